/*
 * Inserts remote content into Drive without a temporary file. It opens a response for localPath
 * and derives the file name and MIME type from it. The response body stream then goes to the
 * insert as InputStreamContent of the reported length. Success emits only onCompleted, and
 * failures emit onError.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.squareup.okhttp.Response;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

final class DriveStreamUpload implements OnSubscribe<TransferProgress> {
	final String localPath;
	final String parentId;
	final Drive drive;
	
	DriveStreamUpload(String localPath,String parentId,Drive drive) {
		this.localPath = localPath;
		this.parentId  = parentId;
		this.drive     = drive;
	}

	@Override
	public void call(Subscriber<? super TransferProgress> subscriber) {
		try {
			 Response response = TransferUtils.openResponse(localPath);
			 String fileName = TransferUtils.resolveFileName(localPath, response);
			 String mimeType = TransferUtils.getMimeType(fileName);
			 // OkHttp reports -1 when the response declares no length, and that value is passed on
			 // unchanged.
			 long length = response.body().contentLength();	 
			 
			 File fileMetadata = DriveHelper.buildFileMetadata(fileName, mimeType, parentId);
			 InputStreamContent mediaContent = new InputStreamContent(mimeType,response.body().byteStream(),length);		
			
			 drive.files().insert(fileMetadata, mediaContent).execute();
			 subscriber.onCompleted();
		}
		catch (Exception e) {
		     subscriber.onError(e);
		}
	}
}
