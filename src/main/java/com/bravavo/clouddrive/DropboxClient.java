package com.bravavo.clouddrive;

import rx.Observable;

import com.bravavo.clouddrive.transfer.TransferProgress;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;

/**
 * CloudApi backed by Dropbox; paths are Dropbox paths. The session also serves the sign-in.
 */
public class DropboxClient extends DropboxAPI<AndroidAuthSession> implements CloudApi {

    /**
     * Package-private; callers get instances from DropboxClientBuilder.
     */
    DropboxClient(AndroidAuthSession session) {
        super(session);
    }

    @Override
    public Observable<TransferProgress> uploadFile(File file, String path) {
        // The remote path is the target folder plus the local file's name; for example "/Docs" and
        // report.pdf give "/Docs/report.pdf".
        return DropboxFiles.uploadFile(this, file, new File(path, file.getName()).getPath());
    }

    @Override
    public Observable<TransferProgress> downloadFile(String remotePath, File localFile, File sourceFile) {
        return DropboxFiles.copyFile(this, remotePath, localFile, sourceFile);
    }

    @Override
    public Observable<TransferProgress> uploadContent(String content, String path) {
        return DropboxFiles.downloadFile(this, content, path);
    }

    @Override
    public Observable<DriveFile> listFiles(String path, boolean foldersOnly) {
        return DropboxFiles.listFiles(this, path, foldersOnly);
    }
}
