/*
 * Uploads an existing local file into Drive as a new file under parentId. It emits only
 * onCompleted on success and onError otherwise, with no progress events.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;

final class DriveFileUpload implements OnSubscribe<TransferProgress> {
	final File localFile;
	final String mimeType;
	final String parentId;
	final Drive drive;
	
	DriveFileUpload(File localFile, String mimeType, String parentId, Drive drive) {
		this.localFile = localFile;
		this.mimeType = mimeType;
		this.parentId = parentId;
		this.drive = drive;
	}

	@Override
	public void call(Subscriber<? super TransferProgress> subscriber) {
        try {
        	// A missing file becomes an onError before any Drive request is made.
        	if (localFile.exists()) {
				String type = TransferUtils.getMimeType(mimeType);
				// The field named mimeType holds the title passed by DriveHelper.uploadFile, which
				// is localFile.getName(). That value becomes the Drive title, and the type derived
				// from it is used as the MIME type.
				com.google.api.services.drive.model.File fileMetadata = DriveHelper.buildFileMetadata(mimeType, type, parentId);
				FileContent mediaContent = new FileContent(type, localFile);
				drive.files().insert(fileMetadata, mediaContent).execute();
				subscriber.onCompleted();
			}
        	else {
        		throw new Exception("File not Exist");
        	}
		
		} catch (Exception e) {
            subscriber.onError(e);
		}
	}
}
