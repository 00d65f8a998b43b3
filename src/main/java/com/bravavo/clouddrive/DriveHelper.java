/*
 * Static factory for deferred Drive operations, plus the conversions they share. Each transfer
 * method wraps an OnSubscribe in Observable.create, so no request runs until subscription and each
 * subscription repeats the work. Listing chains a child-id stream, a per-id metadata lookup and a
 * null/directory filter. getFile and toDriveFile turn a Drive file into the common DriveFile
 * model.
 */
package com.bravavo.clouddrive;

import rx.Observable;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ParentReference;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

final class DriveHelper {

	static Observable<TransferProgress> uploadFile(Drive drive, File localFile, String parentFolderId, String title) {
        return Observable.create(new DriveFileUpload(localFile, title, parentFolderId, drive));
    }

    static Observable<TransferProgress> copyFile(Drive drive, String remoteFileId, File localFile,File localCache) {
        return Observable.create(new DriveFileCopy(localFile,localCache,drive, remoteFileId));
    }

    /**
     * Builds a DriveStreamUpload, which reads the content at url and inserts it into Drive under
     * parentFolderId.
     */
    static Observable<TransferProgress> downloadFile(Drive drive, String url, String parentFolderId) {
        return Observable.create(new DriveStreamUpload(url, parentFolderId, drive));
    }

    /**
     * Costs one children request plus one metadata request per child. The map runs before the
     * filter so nulls from failed lookups are removed. Example: three children with one failed
     * lookup give at most two DriveFile values.
     */
    static Observable<DriveFile> listFiles(Drive drive, String parentFolderId, boolean directoriesOnly) {
        return listChildIds(drive, parentFolderId)
                .map(new DriveFileMapper(drive))
                .filter(new DriveFileDirectoryFilter(directoriesOnly));
    }

    private static Observable<String> listChildIds(Drive drive, String folderId) {
        return Observable.create(new DriveChildIdLister(drive, folderId));
    }

    static com.google.api.services.drive.model.File buildFileMetadata(String title, String mimeType, String parentFolderId) {
        com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
        body.setTitle(title);
        body.setMimeType(mimeType);
        // A null or empty parent id leaves the parents list unset.
        if (parentFolderId != null && parentFolderId.length() > 0) {
            body.setParents(Arrays.asList(
                    new ParentReference().setId(parentFolderId)));
        }

        return body;
    }

    static DriveFile toDriveFile(com.google.api.services.drive.model.File file) {
        DriveFile driveFile = null;
        if (file != null) {
            DateTime date = file.getModifiedDate();
            // Uses the JVM's default locale and time zone for the displayed text.
            String formattedDate = DateFormat.getDateTimeInstance()
                    .format(new Date(date.getValue()));
            
            driveFile = new DriveFileBuilder()
                    .setDriveType(2)
                    .setId(file.getId())
                    .setName(file.getTitle())
                    .setSize(TransferUtils.formatSize(file.getFileSize()))
                    .setModified(formattedDate)
                    .setDirectory(FOLDER_MIME_TYPE.equals(file.getMimeType()))  
                    .build();
        }

        return driveFile;
    }

    static com.google.api.services.drive.model.File getFile(Drive drive, String remoteFileId) {
		com.google.api.services.drive.model.File file = null;

		try {
			// Any IOException is swallowed and null is returned, so every caller has to handle
			// null.
			file = drive.files().get(remoteFileId).execute();
		} catch (IOException e) {
		}
		return file;
	}

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
}
