/*
 * Fills a local file with a Drive file's content. It reads a local cache copy when one exists, and
 * otherwise looks up the file's metadata and streams its download URL. Progress flows from
 * TransferUtils.copyStream through DriveCopyProgressListener, followed by onCompleted, and any
 * failure ends in onError.
 */
package com.bravavo.clouddrive;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.google.api.client.http.GenericUrl;
import com.google.api.services.drive.Drive;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DriveFileCopy implements OnSubscribe<TransferProgress> {
	final File sourceFile;
	final File cacheFile;
	final Drive drive;
	final String fileId;

	DriveFileCopy(File localFile, File localCache, Drive drive, String fileId) {
		this.sourceFile = localFile;
		this.cacheFile = localCache;
		this.drive = drive;
		this.fileId = fileId;
	}

	// Writes sourceFile from the cache when present, otherwise from the file's download URL.
	@Override
	public void call(Subscriber<? super TransferProgress> subscriber) {
		InputStream in = null;
		OutputStream out = null;
		com.google.api.services.drive.model.File file;
		long length = 0l;
		
		try {
			if (!sourceFile.exists()) {
				if (cacheFile != null && cacheFile.exists()) {
					in = new FileInputStream(cacheFile);
					length = cacheFile.length();
				}
				else {
					// DriveHelper.getFile returns null on an IOException, and the dereference on
					// the next line then throws into the catch, so the error still reaches
					// onError.
					file = DriveHelper.getFile(drive, fileId);
					in = drive.getRequestFactory().buildGetRequest(new GenericUrl(file.getDownloadUrl())).execute().getContent();
					length = file.getFileSize();
				}

				// Opened only after the input side succeeded, so a failed lookup leaves no new
				// sourceFile behind.
				out = new FileOutputStream(sourceFile);
				TransferUtils.copyStream(in, out, length,new DriveCopyProgressListener(this,subscriber));
				subscriber.onCompleted();
				
			} 
			else {
				throw new Exception("File Exist");
			}

		} catch (Exception e) {
			subscriber.onError(e);
		}
		finally {
			// Runs after onCompleted or onError, so the subscriber is told before the streams
			// close, and close failures are only printed.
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
