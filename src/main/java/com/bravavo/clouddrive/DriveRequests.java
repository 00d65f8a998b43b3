/*
 * Static factories that wrap each drive operation in an Observable whose OnSubscribe class does
 * the blocking work, plus the JSON-to-DriveFile parser used by folder listing. Listing chains the
 * data-array fetch, the mapper and the folder filter, so each child object becomes one DriveFile
 * before filtering.
 */
package com.bravavo.clouddrive;

import com.microsoft.live.LiveConnectClient;

import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

final class DriveRequests {
    /**
     * Parses service timestamps that end in a numeric zone offset, which the Z letter accepts in
     * forms such as +0000.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    static rx.Observable<TransferProgress> uploadFile(LiveConnectClient client, File file, String path,
            String fileName) {
        return rx.Observable.create(new UploadSubscriber(file, client, path, fileName));
    }

    private static rx.Observable<JSONObject> fetchJsonArray(LiveConnectClient client, String path) {
        return rx.Observable.create(new DataArraySubscriber(client, path));
    }

    static rx.Observable<TransferProgress> downloadFileFromPath(LiveConnectClient client, String remotePath, File localFile, File sourceFile) {
        return rx.Observable.create(new DownloadToFileSubscriber(localFile, sourceFile, client, remotePath));
    }

    static rx.Observable<TransferProgress> uploadContentToFolder(LiveConnectClient client, String content, String path) {
        return rx.Observable.create(new DownloadSubscriber(content, client, path));
    }

    static rx.Observable<DriveFile> listFolderFiles(LiveConnectClient client, String path, boolean foldersOnly) {
        return fetchJsonArray(client, path + "/files")
                .map(new JsonToDriveFileMapper())
                .filter(new FolderFilter(foldersOnly));
    }

    static DriveFile parseDriveFile(JSONObject object) {
        String updateAt = object.optString("updated_time");
        try {
            // A timestamp that fails to parse is kept as its raw text. A successful parse is
            // reformatted in the default locale's date-time style.
            updateAt = DateFormat.getDateTimeInstance().format(DATE_FORMAT.parse(updateAt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String file_type = object.optString("type");
        // Both folder and album types count as folders, so albums appear in folders-only listings.
        boolean isDir = "folder".equals(file_type) || "album".equals(file_type);
        // A missing size reads as 0, and sizes become display strings; for example, 1536 becomes
        // 1.50 KB.
        return new DriveFileBuilder()
                .setDriveType(3)
                .setId(object.optString("id"))
                .setName(object.optString("name"))
                .setSize(TransferUtils.formatSize(Long.valueOf(object.optLong("size"))))
                .setModifiedTime(updateAt)
                .setFolder(isDir)
                .build();
    }
}
