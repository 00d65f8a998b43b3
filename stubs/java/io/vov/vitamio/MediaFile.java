// Stand-in for Vitamio's MediaFile (the Vitamio video SDK is not served by any registry): tells
// the kind of media of a path from the platform's MIME type of its extension.
package io.vov.vitamio;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MediaFile {

	/** 1 for a video, 2 for an audio file, 0 for anything else. */
	public static int getFileTypeValue(String path) {
		int dot = path == null ? -1 : path.lastIndexOf('.');
		if (dot < 0) {
			return 0;
		}
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				path.substring(dot + 1).toLowerCase(Locale.US));
		if (mimeType == null) {
			return 0;
		}
		if (mimeType.startsWith("video/")) {
			return 1;
		}
		return mimeType.startsWith("audio/") ? 2 : 0;
	}
}
