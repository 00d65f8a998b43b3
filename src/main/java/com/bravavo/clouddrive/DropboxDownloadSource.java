/*
 * Moves content from a fetched response into Dropbox. remotePath is opened through TransferUtils,
 * and its body stream goes to client.putFile under localFolder with the resolved file name.
 * DownloadProgressListener relays progress during that call, and onCompleted follows once putFile
 * returns.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.squareup.okhttp.Response;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class DropboxDownloadSource implements OnSubscribe<TransferProgress>{
	
	final String remotePath;
	final String localFolder;
	final DropboxClient client;
	
	DropboxDownloadSource(String remotePath, String localFolder, DropboxClient client) {
		this.remotePath = remotePath;
		this.localFolder = localFolder;
		this.client = client;
	}

	// Streams the response opened for remotePath into localFolder on Dropbox.
	@Override
	public void call(Subscriber<? super TransferProgress> subscriber) {
		 InputStream in = null;
         try 
         {
			 Response response = TransferUtils.openResponse(remotePath);
			 in = response.body().byteStream();
			 String fileName = TransferUtils.resolveFileName(remotePath, response);
			 // OkHttp gives -1 when the response declares no length, and that value reaches
			 // putFile unchanged.
			 long length = response.body().contentLength();
			 // getAbsolutePath resolves against the local working directory, so a relative
			 // localFolder such as "Photos" gains the process's current path.
			 String targetPath = new File(localFolder, fileName).getAbsolutePath();
			 
			 client.putFile(targetPath, in, length, null, new DownloadProgressListener(this, subscriber));
			 subscriber.onCompleted();
         }
         catch (Exception e) {
             subscriber.onError(e);
         }
         finally 
         {
             if (in != null) {
				 try {
					in.close();
				 } catch (IOException e) {
					e.printStackTrace();
				 }
             }
         }		
	}
	
}
