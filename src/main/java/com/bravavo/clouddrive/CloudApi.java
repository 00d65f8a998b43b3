package com.bravavo.clouddrive;

import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

/**
 * Uploads files to and downloads files from a cloud drive.
 */
public interface CloudApi {

    /**
     * Uploads the local file into the folder at path, keeping the local file's own name. Fails
     * before any client call when the local file does not exist. Note that uploadContent's content
     * is a URL, not data.
     */
    public abstract rx.Observable<TransferProgress> uploadFile(File file, String path);

    /**
     * Downloads a cloud drive file into a local file. Fails if the local file already exists.
     *
     * @param remotePath the path of the cloud drive file to read
     * @param localFile  the local file to write to
     * @param sourceFile if not null and existing, it is copied instead of the remote file
     */
    public abstract rx.Observable<TransferProgress> downloadFile(String remotePath, File localFile, File sourceFile);

    /**
     * Downloads the given URL and uploads the response into the folder at the given path.
     */
    public abstract rx.Observable<TransferProgress> uploadContent(String content, String path);

    /**
     * Lists the direct children of the folder at the given path. Completes once all of them
     * have been emitted.
     *
     * @param path        The path of the folder to list
     * @param foldersOnly If true, only folders are emitted
     * @return The observable that emits the files.
     */
    public abstract rx.Observable<DriveFile> listFiles(String path, boolean foldersOnly);

}
