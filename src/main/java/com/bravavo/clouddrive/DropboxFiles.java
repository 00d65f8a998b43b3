/*
 * Each transfer or listing factory defers to an OnSubscribe class. toDriveFile is the shared
 * conversion from a Dropbox Entry into the DriveFile model. Listing filters out nulls and
 * non-directories before mapping, so toDriveFile only sees entries kept by DirectoryEntryFilter.
 */
package com.bravavo.clouddrive;

import rx.Observable;

import com.dropbox.client2.DropboxAPI.Entry;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds deferred Dropbox operations; each one runs only when the returned Observable is subscribed, and
 * reports failures through the subscriber.
 */
final class DropboxFiles {
	
	static Observable<TransferProgress> uploadFile(DropboxClient client, File localFile, String remotePath) {
        return Observable.create(new DropboxUploadSource(localFile, client, remotePath));
    }
	
	private static Observable<Entry> listEntries(DropboxClient client, String path) {
        return Observable.create(new DropboxEntryLister(client, path));
    }

    /**
     * Passes sourceCache as the file to write and targetFile as the cache to read, matching the
     * (sourceFile, targetFile) order of DropboxCopySource.
     */
    static Observable<TransferProgress> copyFile(
        DropboxClient client, String remotePath, File sourceCache, File targetFile) {        
        return Observable.create(new DropboxCopySource(sourceCache, targetFile, client, remotePath));
    }

    static Observable<TransferProgress> downloadFile(
            DropboxClient client, String remotePath, String localFolder) {
        return Observable.create(new DropboxDownloadSource(remotePath, localFolder, client));
    }

    static Observable<DriveFile> listFiles(DropboxClient client, String path, boolean directoriesOnly) {
        return listEntries(client, path).filter(new DirectoryEntryFilter(directoriesOnly)).map(new EntryToDriveFile());
    }

    static DriveFile toDriveFile(Entry entry) {
        DriveFile file = null;

        if (entry != null) {
        	String formattedDate = entry.modified;
        	try {
        		// A value with a short day name, day, short month name, year, time and numeric
        		// zone parses with the US-locale pattern and is shown in the default style. An
        		// unparsable value stays as received.
        		formattedDate = DateFormat.getDateTimeInstance().format(dateFormat.parse(formattedDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
            file = new DriveFileBuilder()
                    .setDriveType(1)
                    .setPath(entry.path)
                    .setName(entry.fileName())
                    .setSize(entry.size)
                    .setModified(formattedDate)
                    .setDirectory(entry.isDir)
                    .build(); 
        }

        return file;
    }
    
    /**
     * One instance is shared by every call, and its US locale makes parsing expect English day and
     * month names whatever the device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.US);
}
