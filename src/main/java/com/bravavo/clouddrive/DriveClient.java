package com.bravavo.clouddrive;

import com.c.a.ai;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

/**
 * Holds only the client given at construction and passes it, with the arguments, to the matching
 * DriveRequests method.
 */
public class DriveClient implements com.bravavo.clouddrive.CloudApi {
    private final ai client;

    DriveClient(ai client) {
        this.client = client;
    }

    @Override
    public b.a_2<TransferProgress> uploadFile(File file, String path) {
        // The remote name is always the local file's name; another name needs
        // DriveRequests.uploadFile directly.
        return DriveRequests.uploadFile(client, file, path, file.getName());
    }

    @Override
    public b.a_2<TransferProgress> downloadFile(String remotePath, File localFile, File sourceFile) {
        return DriveRequests.downloadFileFromPath(client, remotePath, localFile, sourceFile);
    }

    @Override
    public b.a_2<TransferProgress> uploadContent(String content, String path) {
        return DriveRequests.uploadContentToFolder(client, content, path);
    }

    @Override
    public b.a_2<DriveFile> listFiles(String path, boolean foldersOnly) {
        return DriveRequests.listFolderFiles(client, path, foldersOnly);
    }
}
