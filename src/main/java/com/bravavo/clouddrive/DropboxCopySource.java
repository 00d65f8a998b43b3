/*
 * Produces a local file from a Dropbox path. It copies the cached targetFile when that exists, and
 * otherwise has the client fetch remotePath into the same output stream. Each branch uses its own
 * listener wrapping the same subscriber, so both emit TransferProgress events, then onCompleted.
 * Any exception ends in onError.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DropboxCopySource implements OnSubscribe<TransferProgress> {
    /**
     * sourceFile is the file being written; DropboxFiles.copyFile passes its sourceCache here.
     */
    final File sourceFile;
    final File targetFile;
    final DropboxClient client;
    final String remotePath;

    DropboxCopySource(File sourceFile, File targetFile, DropboxClient client, String remotePath) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.client = client;
        this.remotePath = remotePath;
    }

    // Writes sourceFile from the cached targetFile when present, otherwise from Dropbox.
    @Override
    public void call(Subscriber<? super TransferProgress> subscriber) {
    	InputStream in = null;
    	FileOutputStream out = null;
    	long length = 0l;
    	
    	try {
    		if (!sourceFile.exists()) {			
				if (targetFile != null && targetFile.exists()) {
					in = new FileInputStream(targetFile);
					length = targetFile.length();
				}
				// Opened before choosing the branch so both paths write into the same stream. An
				// existing sourceFile never gets this far.
				out = new FileOutputStream(sourceFile);
				
				if (in != null) {
					TransferUtils.copyStream(in, out, length, new CopyProgressListener(this, subscriber));
				}
				else {
					client.getFile(remotePath, null, out, new DropboxCopyProgressListener(this, subscriber));
				}
				
				subscriber.onCompleted();
			}
			else {
				throw new Exception("File Exist!");
			}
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
    		if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
    }
    
}
