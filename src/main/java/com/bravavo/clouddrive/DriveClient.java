/*
 * Implements CloudApi by passing the stored Live client and each call's arguments to the matching
 * DriveRequests factory. Every returned Observable therefore does its work only when subscribed.
 */
package com.bravavo.clouddrive;

import com.microsoft.live.LiveConnectClient;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

public class DriveClient implements com.bravavo.clouddrive.CloudApi {
    private final LiveConnectClient client;

    DriveClient(LiveConnectClient client) {
        this.client = client;
    }

    @Override
    public rx.Observable<TransferProgress> uploadFile(File file, String path) {
        // The remote name is always the local file's own name.
        return DriveRequests.uploadFile(client, file, path, file.getName());
    }

    @Override
    public rx.Observable<TransferProgress> downloadFile(String remotePath, File localFile, File sourceFile) {
        return DriveRequests.downloadFileFromPath(client, remotePath, localFile, sourceFile);
    }

    @Override
    public rx.Observable<TransferProgress> uploadContent(String content, String path) {
        // content is used as the URL to fetch, and path as the target folder.
        return DriveRequests.uploadContentToFolder(client, content, path);
    }

    @Override
    public rx.Observable<DriveFile> listFiles(String path, boolean foldersOnly) {
        return DriveRequests.listFolderFiles(client, path, foldersOnly);
    }
}
