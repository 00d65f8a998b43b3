/*
 * Renders a page's source text as an HTML document for viewing. toHtml reads the source line by
 * line, turning each line into a table row with a line number cell and a code cell. In the code
 * cell, href attribute values become HTML-encoded links and everything else is escaped text. The
 * rows go into a monospace table, and wrapHtml adds a head with UTF-8 and viewport meta tags, the
 * highlight.js stylesheet and script, and a viewer template read from a raw resource.
 */
package com.bravavo.mercury.utils.db;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bravavo.mercury.R;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Locale;

public class SourceViewerHtml {
	private final String source;
	private final Context context;
	
	public SourceViewerHtml(Context context, String source) {
		this.source = source;
		this.context = context;
	}
	
	private String lineNumberCell(int lineNumber) {
		// The number comes from LineNumberReader, which reports 1 after the first line is read, so
		// rows are numbered from 1.
		return String.format(
				Locale.US,
				"<td class=\"line-number\" value=\"%s\">%s</td>",
				"style=\"-webkit-user-select:none\"",
				lineNumber);
	}
	
	private String wrapHtml(String body) {
		return String.format(Locale.US,
				"<html><head>%s%s%s%s</head><body>%s</body></html>",
				"<meta charset=\"utf-8\">",
				"<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">",
				"<link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/8.4/styles/default.min.css\">\n" +
				"<script src=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/8.4/highlight.min.js\"></script>\n" +
				"<script>hljs.initHighlightingOnLoad();</script>",
				loadViewerTemplate(),
				body);
	}
	
	// Turns every value of the given attribute into a clickable link.
	private String linkifyAttribute(String src, String attribute) {
	   // Empty or null input yields an empty string.
	   if (!TextUtils.isEmpty(src)) {
	      StringBuilder linkified = new StringBuilder();

	      String link_start = attribute + "=\"";
	      while (true) {
	         // Each pass copies the escaped text before the next href=" and then the link value,
	         // so src holds only the unprocessed rest.
	         int last_found = src.indexOf(link_start);
	         if (last_found == -1) {
	            return linkified.append(TextUtils.htmlEncode(src)).toString();
	         }
	         linkified.append(TextUtils.htmlEncode(src.substring(0, last_found)));
	         src = src.substring(last_found + link_start.length());
	         linkified.append(TextUtils.htmlEncode(link_start));

	         int find_link_end = src.indexOf("\"");
	         if (find_link_end != -1) {
	            linkified.append(formatLink(src.substring(0, find_link_end)));
	            // The closing quote stays in src and is escaped with the following text on the
	            // next pass. For the line <a href="x">, pass one emits the escaped <a href=", then
	            // the link for x, and pass two emits the escaped ">. Without a closing quote the
	            // rest cannot contain another href=" either, so the next pass escapes it and ends.
	            src = src.substring(find_link_end);
	         }
	      }
	   }
	   return "";
	}
	
	private String renderSource() {
		String formattedSource = "";
		// Empty or null source still yields a full page with an empty body.
		if (TextUtils.isEmpty(source)) {
			formattedSource = wrapHtml("");
		} else {
			StringBuilder buffer = new StringBuilder();
			LineNumberReader reader = new LineNumberReader(new StringReader(source));
			String line;
			try {
				while((line = reader.readLine())!=null) {
					buffer.append(formatRow(
							lineNumberCell(reader.getLineNumber())+
							formatCell(linkifyAttribute(line, "href"))));
				}
			} catch (IOException e) {
				// A read failure keeps the rows built so far.
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			formattedSource = wrapTable(buffer.toString());
			formattedSource = wrapHtml(formattedSource);
		}
		return formattedSource;
	}
	private String wrapTable(String body) {
		return String.format(Locale.US, 
				"<table %s ><tbody>%s</tbody></table>",
				"style=\"width: 100%; border-spacing: 0px; margin: 0px; word-break: break-word; font-size: initial; font-family: monospace; white-space: pre-wrap;\"",
				body);
	}
	
	private String loadViewerTemplate() {
		return PatternUtils.readRawResource(context, R.raw.mercury_page_resource_viewer);
	}
	
	private String formatCell(String body) {
		return String.format(Locale.US,
				"<td>%s</td>", formatSpan(body));
	}
	
	private String formatRow(String body) {
		return String.format(Locale.US,
				"<tr>%s</tr>", body);
	}
	
	private String formatSpan(String body) {
		return String.format(Locale.US,
				"<span>%s</span>",
				formatCode(body));
	}
	
	private String formatCode(String body) {
		return String.format(Locale.US,
				"<pre style=\"margin:0px; border-spacing:0px;white-space:normal;\"><code class=\"html\" style=\"padding:0px;background:none;\">%s</code></pre>",
				body);
	}
	
	private String formatLink(String url) {
		String text = TextUtils.htmlEncode(url);
		// Values whose scheme is not http or https, such as javascript: or mailto:, stay plain
		// escaped text. Relative values without a scheme become links, as do http and https
		// values, and all links open in a new window.
		if (Uri.parse(url).getScheme() != null && !URLUtil.isNetworkUrl(url)) {
			return text;
		}
		// The same escaped text serves as both href and label.
		return String.format(Locale.US, "<a target=\"_blank\" href=\"%s\">%s</a>", text, text);
	}
	
	public String toHtml() {
		return renderSource();
	}
}
