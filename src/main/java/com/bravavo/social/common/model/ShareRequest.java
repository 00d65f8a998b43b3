package com.bravavo.social.common.model;

/**
 * What one share sends: a page's title and URL, the user's text and the name of the sending app;
 * any of them may be null.
 */
public class ShareRequest {
	private final String title;
	private final String url;
	private final String content;
	private final String source;

	public ShareRequest(String title, String url, String content, String source) {
		this.title = title;
		this.url = url;
		this.content = content;
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	/**
	 * The text of a status post: the user's text followed by the URL.
	 */
	public String getStatusText() {
		StringBuilder text = new StringBuilder();
		if (content != null && content.length() > 0) {
			text.append(content);
		}
		if (url != null && url.length() > 0) {
			text.append(text.length() > 0 ? " " : "").append(url);
		}
		return text.toString();
	}
}
