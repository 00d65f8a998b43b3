/*
 * URL entry with a title, icon URL and integer count; only the icon URL can change after
 * construction.
 */
package com.bravavo.mercury.model.items;

public class UrlItem {

	private String title;
	private String url;
	private String iconUrl;
	private int count;

	public UrlItem(String title, String url, String iconUrl, int count) {
		this.title = title;
		this.url = url;
		this.iconUrl = iconUrl;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}
}
