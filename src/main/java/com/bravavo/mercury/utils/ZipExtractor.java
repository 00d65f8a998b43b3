/*
 * Writes each entry of a ZIP stream under a destination directory, creating folders as needed.
 * Entries whose canonical path falls outside that directory are skipped. One buffer, and the byte
 * count read into it, are kept per instance and reused for every entry and every unzip call.
 */
package com.bravavo.mercury.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the entries of a ZIP stream into a destination directory.
 */
public class ZipExtractor {
	/**
	 * Sized by the constructor, 512 bytes by default; bytesRead holds the count from the latest
	 * read into it.
	 */
	private byte[] buffer;
	private int bufferSize;
	private int bytesRead;

	public ZipExtractor() {
		this(512);
	}

	public ZipExtractor(int bufferSize) {
		this.bufferSize = bufferSize;
		this.buffer = new byte[this.bufferSize];
	}

	/**
	 * An IOException is printed and ends the extraction, keeping the entries already written. The
	 * zip stream, and so the caller's stream, is closed in finally either way.
	 */
	public void unzip(InputStream stream, String destination) {
		ZipInputStream zipInputStream = new ZipInputStream(stream);

		ZipEntry zipEntry = null;
		try {
			// The base is made canonical once so that isInside compares resolved paths on both
			// sides.
			File baseDir = new File(destination + File.separator)
					.getCanonicalFile();
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				File center = new File(destination + File.separator
						+ zipEntry.getName());

				// Entries such as ../x resolve outside the base, so they are not written.
				if (!isInside(baseDir, center)) {
					continue;
				}

				if (zipEntry.isDirectory()) {
					center.mkdirs();
				} else {
					File parentFile = center.getParentFile();

					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}

					FileOutputStream fileOutputStream = new FileOutputStream(
							center);

					// Copies the current entry until getNextEntry's stream reports its end, at
					// most bufferSize bytes per write.
					while ((bytesRead = zipInputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, bytesRead);
					}

					fileOutputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				zipInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The separator is appended before the prefix test, so with base /data/out a file /data/out2/a
	 * is rejected while /data/out/a passes.
	 */
	private static boolean isInside(File baseDir, File file) throws IOException {
		String basePath = baseDir.getPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
