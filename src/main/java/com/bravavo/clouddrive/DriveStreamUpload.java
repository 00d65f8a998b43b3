package com.bravavo.clouddrive;

import b.b_2;
import b.h_2;

import com.e.a.ah;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

/**
 * Streams the body fetched from localPath into a new Drive file, without writing it to disk first.
 */
final class DriveStreamUpload implements b_2<TransferProgress> {
	final String localPath;
	final String parentId;
	final Drive drive;
	
	DriveStreamUpload(String localPath,String parentId,Drive drive) {
		this.localPath = localPath;
		this.parentId  = parentId;
		this.drive     = drive;
	}

	@Override
	public void a(h_2<? super TransferProgress> subscriber) {
		try {
			 ah response = TransferUtils.openResponse(localPath);
			 String fileName = TransferUtils.resolveFileName(localPath, response);
			 // The MIME type is derived from the resolved name, not from the response.
			 String mimeType = TransferUtils.getMimeType(fileName);
			 long length = response.h().b();	 
			 
			 File fileMetadata = DriveHelper.buildFileMetadata(fileName, mimeType, parentId);
			 // The response body is used directly as the upload content, with the response's own
			 // length.
			 InputStreamContent mediaContent = new InputStreamContent(mimeType,response.h().d(),length);		
			
			 drive.files().insert(fileMetadata, mediaContent).execute();
			 subscriber.b_();
		}
		catch (Exception e) {
		     subscriber.a(e);
		}
	}
}
