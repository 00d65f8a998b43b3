/*
 * Drive implementation of CloudApi that delegates every call to DriveHelper, using the Drive
 * client it was built with. The returned Observables are lazy, so nothing touches Drive until
 * subscription. uploadContent is backed by DriveHelper.downloadFile, which streams the url's
 * content into Drive.
 */
package com.bravavo.clouddrive;

import rx.Observable;

import com.google.api.services.drive.Drive;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

public class DriveTransferService implements CloudApi {
    private final Drive drive;

    DriveTransferService(Drive drive) {
        this.drive = drive;
    }

    @Override
    public Observable<TransferProgress> uploadFile(File localFile, String parentFolderId) {
        // The local file's name becomes the Drive title.
        return DriveHelper.uploadFile(drive, localFile, parentFolderId, localFile.getName());
    }

    @Override
    public Observable<TransferProgress> downloadFile(String remoteFileId, File localFile,File localCache) {
        return DriveHelper.copyFile(drive, remoteFileId, localFile,localCache);
    }

    @Override
    public Observable<TransferProgress> uploadContent(String url, String parentFolderId) {
        return DriveHelper.downloadFile(drive, url, parentFolderId);
    }

    @Override
    public Observable<DriveFile> listFiles(String folderId, boolean directoriesOnly) {
        return DriveHelper.listFiles(drive, folderId, directoriesOnly);
    }
}
