package com.bravavo.clouddrive;

import rx.Observable;

import com.bravavo.clouddrive.box.BoxClient;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

/**
 * CloudApi backed by Box; paths are Box folder and file ids. Box keeps no local cache, so
 * downloadFile always reads the remote file.
 */
public class BoxApi implements CloudApi {
    private final BoxClient client;

    /**
     * Package-private; callers get instances from BoxApiBuilder.
     */
    BoxApi(BoxClient client) {
        this.client = client;
    }

    @Override
    public Observable<TransferProgress> uploadFile(File file, String path) {
        return client.uploadFile(file, path);
    }

    @Override
    public Observable<TransferProgress> downloadFile(String remotePath, File localFile, File sourceFile) {
        // sourceFile is not used here; the file always comes from Box.
        return client.downloadFile(remotePath, localFile);
    }

    @Override
    public Observable<TransferProgress> uploadContent(String content, String path) {
        return client.uploadFromUrl(content, path);
    }

    @Override
    public Observable<DriveFile> listFiles(String path, boolean foldersOnly) {
        // listItems can only skip folders, so folders are kept there and filtered after mapping.
        return client.listItems(path, false)
                .map(new BoxItemMapper())
                .filter(new FolderFilter(foldersOnly));
    }
}
