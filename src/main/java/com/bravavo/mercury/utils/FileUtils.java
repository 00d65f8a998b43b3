package com.bravavo.mercury.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.bravavo.clouddrive.transfer.TransferUtils;
import com.bravavo.mercury.download.DownloadFiles;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File helpers of the browser: names, sizes, types, copying and deleting, download targets.
 */
public class FileUtils {

	/** "report.pdf" for "/a/b/report.pdf". */
	public static String getFileName(String path) {
		return FilenameUtils.getName(path);
	}

	/** "report" for "/a/b/report.pdf". */
	public static String getBaseName(String path) {
		return FilenameUtils.getBaseName(path);
	}

	/** "pdf" for "/a/b/report.pdf", "" without an extension. */
	public static String getFileExtension(String path) {
		// null gives "", so getMimeType can lowercase it safely.
		return path == null ? "" : FilenameUtils.getExtension(path);
	}

	public static String getMimeType(String path) {
		String extension = getFileExtension(path).toLowerCase(Locale.US);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return mimeType == null ? "*/*" : mimeType;
	}

	public static String formatFileSize(long size) {
		// Zero and negative sizes both print "0 B".
		if (size <= 0) {
			return "0 B";
		}
		// Under 1024 is shown in bytes here; larger sizes go to TransferUtils.
		if (size < 1024) {
			return size + " B";
		}
		return TransferUtils.formatSize(size);
	}

	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean exists(String path) {
		return fileExists(path);
	}

	public static String appendSeparator(String path) {
		// path must not be null.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public static void deleteRecursive(File file) {
		// listFiles is null for a plain file or an unreadable folder; children go first because a
		// folder must be empty to delete. Results of delete are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * Copies a file into the folder target, or a folder to the path target; false when it failed.
	 */
	public static boolean copy(String src, String target) {
		File source = new File(src);
		try {
			if (source.isDirectory()) {
				// The folder's contents are copied to target, which becomes the copy.
				org.apache.commons.io.FileUtils.copyDirectory(source, new File(target));
			} else {
				// The file keeps its name inside target, which is created when missing.
				org.apache.commons.io.FileUtils.copyFileToDirectory(source, new File(target));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(String src, String dest) {
		try {
			// Unlike copy, dest is the full path of the new file.
			org.apache.commons.io.FileUtils.copyFile(new File(src), new File(dest));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Adds the path of every file under dir (or dir itself when it is a file) to paths. */
	public static ArrayList<String> listFilesRecursive(File dir, ArrayList<String> paths) {
		File[] children = dir.listFiles();
		// A file has no children, so it adds itself; a folder that cannot be listed adds nothing.
		if (children == null) {
			if (dir.isFile()) {
				paths.add(dir.getAbsolutePath());
			}
			return paths;
		}
		for (File child : children) {
			listFilesRecursive(child, paths);
		}
		return paths;
	}

	/** Writes dir/key.png, the file MercuryUtils.loadScreenshot reads. */
	public static void saveBitmapAsPng(Bitmap bitmap, String key, String dir) {
		if (bitmap == null) {
			return;
		}
		// If the folder cannot be made, opening the file fails and is only logged.
		new File(dir).mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, key + ".png"));
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed even when compress throws.
			closeQuietly(out);
		}
	}

	public static File writeStringToFile(File dir, String name, String content) {
		File file = new File(dir, name);
		try {
			org.apache.commons.io.FileUtils.writeStringToFile(file, content, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is returned even when writing failed.
		return file;
	}

	/**
	 * A free file in dir for a download: the name the server gives, else the url's name, with the
	 * extension taken from the content type when the name has none.
	 */
	public static File getDownloadFile(File dir, String contentDisposition, String extension, String contentType, String url) {
		String name = URLUtil.guessFileName(url, contentDisposition, contentType);
		String ext = getFileExtension(name);
		// guessFileName falls back to "bin" when the type is unknown; the caller's extension is
		// used instead.
		if (TextUtils.isEmpty(ext) || "bin".equals(ext)) {
			ext = extension;
		}
		String base = getBaseName(name);
		if (TextUtils.isEmpty(base)) {
			// With no usable base name, the url is passed in its place.
			return DownloadFiles.generateUniqueFile(dir, url, ext);
		}
		return DownloadFiles.generateUniqueFile(dir, base, ext);
	}

	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
