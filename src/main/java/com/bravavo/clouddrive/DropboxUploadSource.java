package com.bravavo.clouddrive;

import b.b_2;
import b.h_2;

import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads one local file to remotePath and reports progress until done.
 */
final class DropboxUploadSource implements b_2<TransferProgress> {
	final File localFile;
	final DropboxClient client;
	final String remotePath;
	
    DropboxUploadSource(File localFile, DropboxClient client, String remotePath) {
        this.localFile = localFile;
        this.client = client;
        this.remotePath = remotePath;
    }

	@Override
	public void a(h_2<? super TransferProgress> subscriber) {
		FileInputStream in = null;
		
        try {
        	// A missing file fails through the subscriber instead of putFile, so no stream is
        	// opened.
        	if (localFile.exists()) {
				in = new FileInputStream(localFile);
			}
        	else {
        		throw new Exception("File not Exist!");
        	}
        	
			// The length is read right before the upload. If the file changes size after that, the
			// sizes disagree.
			client.putFile(remotePath, in, localFile.length(), null, new UploadProgressListener(this, subscriber));	
			subscriber.b_();
        }
        catch (Exception e) {
			subscriber.a(e);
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
