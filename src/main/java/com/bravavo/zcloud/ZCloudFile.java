package com.bravavo.zcloud;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bravavo.zcloud.exception.ExceptionHandler;
import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.FileUtils$FileHandle;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZCloudFile is a local representation of file data that can be saved to and
 * retrieved from the ZCloud.
 * <p/>
 * ZCloudFile handles the data in both synced and unsynced states.
 */

public class ZCloudFile {
	private String name;
	private String url;
	private String mimeType;
	private byte[] data;
	private boolean dirty;

	private String taskId;

	/**
	 * Creates an ZCloudFile from an existing ZCloud url.
	 */
	public ZCloudFile(String name, String url) {
		this.name = name;
		this.url = url;
	}

	/**
	 * Creates a new file from a byte array.
	 * 
	 * @param data
	 *            The data to store in this ZCloudFile.
	 */
	public ZCloudFile(String name, byte[] data) {
		this(name, data, null);
	}

	/**
	 * Creates a new file from a byte array and a MIME type.
	 * 
	 * @param data
	 *            The data to store in this ZCloudFile.
	 * @param mimeType
	 *            the MIME type for this data
	 */
	public ZCloudFile(String name, byte[] data, String mimeType) {
		// at most 100 MB
		if (data.length > 104857600) {
			throw new IllegalArgumentException(String.format(getClass().getSimpleName()
					+ " must be less than %d bytes", 104857600));
		}

		this.name = name;
		// The array is copied, so later changes by the caller do not alter the data to be saved.
		this.data = Arrays.copyOf(data, data.length);
		this.mimeType = mimeType;
		// Only files built from data start dirty. Files built from a url do not.
		this.dirty = true;
	}

	public ZCloudFile(byte[] data) {
		this(null, data, null);
	}

	public ZCloudFile(byte[] data, String mimeType) {
		this(null, data, mimeType);
	}

	private static FileUtils$FileHandle getPrivateFilesDir() {
		return ZCloudConfig.getPrivateDir("files");
	}

	private static FileUtils$FileHandle getCacheFilesDir() {
		return ZCloudConfig.getCacheDir("files");
	}

	/**
	 * Accepts only a bare name with no directory part, and not "." or "..". This keeps server
	 * names inside the files directory.
	 */
	private static boolean isPlainFileName(String fileName) {
		return fileName != null && !".".equals(fileName) && !"..".equals(fileName)
				&& fileName.equals(new File(fileName).getName());
	}

	/**
	 * Returns the Mime type.
	 */
	public String getMimeType() {
		return mimeType;
	}

	public void setTaskId(String taskId) {
		// cancel the previous task of this file first
		ZCloudFileManager.cancel(this);
		this.taskId = taskId;
	}

	/**
	 * Updates name and url from the server response and writes the data to
	 * the local file.
	 */
	public void updateFromJson(JSONObject json) {
		if (json.has("name")) {
			try {
				String value = json.getString("name");
				// A name with a path part is treated as a parse error and leaves the old name in
				// place.
				if (!isPlainFileName(value)) {
					throw new JSONException("Invalid file name: " + value);
				}
				name = value;
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}

		if (json.has("url")) {
			try {
				url = json.getString("url");
			} catch (JSONException e) {
				throw ExceptionHandler.parseJsonError(e);
			}
		}

		// reset states
		this.dirty = false;
		this.taskId = null;
		FileUtils$FileHandle localFile = FileUtils.absoulte(getPrivateFilesDir(), this.name);
		localFile.writeBytes(data);
	}

	/**
	 * Sets the data for this object.
	 *
	 * @param data
	 *            The data to be set.
	 */
	public void setData(byte[] data) {
		// The array is kept as given, not copied, unlike in the constructor.
		this.data = data;
		// reset states
		this.dirty = false;
		this.taskId = null;
		FileUtils$FileHandle localFile = FileUtils.absoulte(getPrivateFilesDir(), name);
		localFile.writeBytes(this.data);
	}

	/**
	 * Returns the data for this object.
	 * 
	 * @return The data or null if there is no data in memory.
	 */
	public byte[] getData() {
		return data;
	}

	public FileUtils$FileHandle getLocalFile() {
		FileUtils$FileHandle localFile = null;
		// Without a name, the last path segment of the url is used as the file name. For
		// "a/b/c.png" that is "c.png". With neither a name nor a url, the result is null.
		if (TextUtils.isEmpty(getName())) {
			if (!TextUtils.isEmpty(getUrl())) {
				String[] urlSplits = getUrl().split("/");
				localFile = FileUtils.absoulte(getPrivateFilesDir(), urlSplits[urlSplits.length - 1]);
			}
		} else {
			localFile = FileUtils.absoulte(getPrivateFilesDir(), getName());
		}
		return localFile;
	}

	public FileUtils$FileHandle getCacheFile() {
		FileUtils$FileHandle localFile = null;
		if (TextUtils.isEmpty(getName())) {
			if (!TextUtils.isEmpty(getUrl())) {
				String[] urlSplits = getUrl().split("/");
				localFile = FileUtils.absoulte(getCacheFilesDir(), urlSplits[urlSplits.length - 1]);
			}
		} else {
			localFile = FileUtils.absoulte(getCacheFilesDir(), getName());
		}
		return localFile;
	}

	public String resolveMimeType() {
		String mimeType = getMimeType();
		// Used only when no MIME type was given. The type is guessed from the text after the last
		// dot. A null name skips the guess.
		if (TextUtils.isEmpty(mimeType) && getName() != null && getName().lastIndexOf(".") != -1) {
			String extension = getName().substring(getName().lastIndexOf(".") + 1);
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		if (TextUtils.isEmpty(mimeType)) {
			// Falls back to a generic binary type when no type can be found.
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}

	/**
	 * Return the taskId linked to the running task.
	 * 
	 * @return String taskId
	 */
	String getTaskId() {
		return taskId;
	}

	/**
	 * Return this remote FileObject's name.
	 *
	 * @return The name of this file on the server.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return the remote fileObject's URL
	 * 
	 * @return The URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Return whether the content of the file is available.
	 * 
	 * @return true if the content of the file is available, otherwise false.
	 */
	public boolean isDataAvailable() {
		// Throws a NullPointerException when there is no data and getLocalFile returns null.
		return data != null || getLocalFile().exist();
	}

	public boolean isDirty() {
		return dirty;
	}
}
