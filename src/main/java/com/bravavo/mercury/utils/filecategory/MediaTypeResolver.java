package com.bravavo.mercury.utils.filecategory;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FilenameUtils;

import java.util.Locale;

/**
 * Tells the file manager's category of a path from its extension.
 */
public class MediaTypeResolver {

	/**
	 * These are checked before MimeTypeMap, so they count as documents whatever their MIME type.
	 */
	public static final String[] DOCUMENT_EXTENSIONS = {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "csv", "rtf", "htm", "html", "xml", "epub"};

	/** Files of no other category that the file manager still lists (packages and archives). */
	public static final String[] UNKNOWN_EXTENSIONS = {"apk", "zip", "rar", "7z", "gz", "tar", "bin"};

	/** The extension of a url or path, lower case, without query; "" when there is none. */
	public static String getExtension(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return FilenameUtils.getExtension(path).toLowerCase(Locale.US);
	}

	/**
	 * Same result as resolve.
	 */
	public static FileType getFileType(String path) {
		return resolve(path);
	}

	public static FileType resolve(String path) {
		String extension = getExtension(path);
		for (String doc : DOCUMENT_EXTENSIONS) {
			if (doc.equals(extension)) {
				return FileType.TYPE_DOC;
			}
		}
		// Extensions without a known image, video or audio type end up unknown. UNKNOWN_EXTENSIONS
		// is not consulted here.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (mimeType != null) {
			if (mimeType.startsWith("image/")) {
				return FileType.TYPE_IMAGE;
			} else if (mimeType.startsWith("video/")) {
				return FileType.TYPE_VIDEO;
			} else if (mimeType.startsWith("audio/")) {
				return FileType.TYPE_AUDIO;
			}
		}
		return FileType.TYPE_UNKNOWN;
	}
}
