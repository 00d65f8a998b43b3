/*
 * Uploads a local file to remotePath on Dropbox through client.putFile and reports progress via
 * UploadProgressListener, then onCompleted. A missing file or any exception ends in onError.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class DropboxUploadSource implements OnSubscribe<TransferProgress> {
	final File localFile;
	final DropboxClient client;
	final String remotePath;
	
    DropboxUploadSource(File localFile, DropboxClient client, String remotePath) {
        this.localFile = localFile;
        this.client = client;
        this.remotePath = remotePath;
    }

	@Override
	public void call(Subscriber<? super TransferProgress> subscriber) {
		FileInputStream in = null;
		
        try {
        	// The existence check runs before opening, so a missing file is reported with a plain
        	// message instead of a FileNotFoundException.
        	if (localFile.exists()) {
				in = new FileInputStream(localFile);
			}
        	else {
        		throw new Exception("File not Exist!");
        	}
        	
			// The size passed to putFile is read from localFile at call time.
			client.putFile(remotePath, in, localFile.length(), null, new UploadProgressListener(this, subscriber));	
			subscriber.onCompleted();
        }
        catch (Exception e) {
			subscriber.onError(e);
		}
        finally {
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
