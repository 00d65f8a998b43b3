/*
 * Splits a multipart archive into files named part0, part1 and so on, each with an extension taken
 * from its subtype, and decodes base64 and quoted-printable bodies. The whole file is read as
 * ISO-8859-1, which maps each byte to one char, so splitting on the boundary and turning chunks
 * back into bytes keeps binary parts intact. A first pass parses headers and bodies and records
 * each Content-Location with its file name. A second pass writes the files and rewrites those
 * locations only in the first text/html part.
 */
package com.bravavo.mercury.utils.db;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unpacks a web archive (MHT, multipart/related) saved by the WebView: every part goes into its
 * own file in the target folder, and the page's links to the other parts are pointed at those
 * files. Returns the path of the page.
 */
class MimeCodec {

	/**
	 * Quotes are optional: both boundary="abc" and boundary=abc yield abc.
	 */
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";\\r\\n]+)\"?", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)\"?", Pattern.CASE_INSENSITIVE);

	String decode(String filePath, String dirPath) throws IOException {
		String archive = new String(readAll(new File(filePath)), "ISO-8859-1");
		int headerEnd = indexOfBlankLine(archive, 0);
		// Only the outer header block, up to the first blank line, is searched, so a boundary
		// parameter inside a part is not picked up. With no blank line the whole archive is
		// searched.
		Matcher boundaryMatcher = BOUNDARY.matcher(headerEnd < 0 ? archive : archive.substring(0, headerEnd));
		if (!boundaryMatcher.find()) {
			throw new IOException("not a multipart archive: " + filePath);
		}
		String delimiter = "--" + boundaryMatcher.group(1);
		File dir = new File(dirPath);
		dir.mkdirs();

		List<MimePart> parts = new ArrayList<MimePart>();
		List<byte[]> bodies = new ArrayList<byte[]>();
		Map<String, String> locations = new LinkedHashMap<String, String>();
		// chunks[0] is the preamble before the first delimiter and is skipped. A chunk starting
		// with "--" follows the closing delimiter and ends the parsing.
		String[] chunks = archive.split(Pattern.quote(delimiter));
		for (int i = 1; i < chunks.length; i++) {
			String chunk = chunks[i];
			if (chunk.startsWith("--")) {
				break;
			}
			int blank = indexOfBlankLine(chunk, 0);
			// A chunk with no blank line has no body, so it gets no file and no index.
			if (blank < 0) {
				continue;
			}
			MimePart part = new MimePart(this);
			String location = null;
			for (String line : chunk.substring(0, blank).trim().split("\r?\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
				String value = line.substring(colon + 1).trim();
				if ("content-type".equals(name)) {
					String mime = value.split(";")[0].trim().toLowerCase(Locale.US);
					int slash = mime.indexOf('/');
					part.type = slash < 0 ? mime : mime.substring(0, slash);
					part.subtype = slash < 0 ? "" : mime.substring(slash + 1);
					Matcher charset = CHARSET.matcher(value);
					part.charset = charset.find() ? charset.group(1) : null;
				} else if ("content-transfer-encoding".equals(name)) {
					part.encoding = value;
				} else if ("content-location".equals(name)) {
					location = value;
				}
			}
			// The body starts after the blank line. skipLineBreak skips 4 chars for a CRLF pair
			// and 2 for an LF pair.
			byte[] raw = chunk.substring(skipLineBreak(chunk, blank)).getBytes("ISO-8859-1");
			TransferEncoding encoding = MimeDecoder.parseEncoding(part.encoding);
			// Spaces and line breaks are stripped before base64 decoding. A missing or other
			// encoding keeps the raw bytes.
			byte[] body = encoding == TransferEncoding.Base64 ? MimeDecoder.decodeBase64(stripWhitespace(raw))
					: encoding == TransferEncoding.QuotedPrintable ? MimeDecoder.decodeQuotedPrintable(raw) : raw;
			// The name uses parts.size() before the add, so it matches the index i that the second
			// pass uses when writing.
			String fileName = "part" + parts.size() + extension(part);
			if (location != null) {
				locations.put(location, fileName);
			}
			parts.add(part);
			bodies.add(body);
		}

		String pagePath = null;
		for (int i = 0; i < parts.size(); i++) {
			MimePart part = parts.get(i);
			byte[] body = bodies.get(i);
			File out = new File(dir, "part" + i + extension(part));
			if (pagePath == null && "text".equals(part.type) && "html".equals(part.subtype)) {
				String charset = part.charset == null ? "UTF-8" : part.charset;
				// A part without a charset is read as UTF-8 and written back in the same charset.
				String html = new String(body, charset);
				List<Map.Entry<String, String>> ordered = new ArrayList<Map.Entry<String, String>>(locations.entrySet());
				Collections.sort(ordered, new Comparator<Map.Entry<String, String>>() {
					public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
						// Longest location first, so "img/a.png?v=2" is replaced before
						// "img/a.png" and can't be cut short.
						return b.getKey().length() - a.getKey().length();
					}
				});
				for (Map.Entry<String, String> location : ordered) {
					html = html.replace(location.getKey(), location.getValue());
				}
				body = html.getBytes(charset);
				pagePath = out.getAbsolutePath();
			}
			write(out, body);
		}
		if (pagePath == null) {
			// The parts are already written when this is thrown.
			throw new IOException("no page in archive: " + filePath);
		}
		return pagePath;
	}

	private static String extension(MimePart part) {
		if ("html".equals(part.subtype)) {
			return ".html";
		}
		// Subtype "svg+xml" gives ".svgxml", and an empty subtype gives no extension.
		return part.subtype == null || part.subtype.length() == 0 ? "" : "." + part.subtype.replaceAll("[^a-z0-9]", "");
	}

	private static int indexOfBlankLine(String text, int from) {
		int crlf = text.indexOf("\r\n\r\n", from);
		int lf = text.indexOf("\n\n", from);
		// The earlier of the two forms, or -1 when neither occurs.
		return crlf < 0 ? lf : lf < 0 ? crlf : Math.min(crlf, lf);
	}

	private static int skipLineBreak(String text, int blank) {
		return text.startsWith("\r\n\r\n", blank) ? blank + 4 : blank + 2;
	}

	private static byte[] stripWhitespace(byte[] raw) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length);
		for (byte b : raw) {
			if (b != ' ' && b != '\t' && b != '\r' && b != '\n') {
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(File file, byte[] body) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}
}
