/*
 * Site entry with name, URL, icon URL, host, and visible and enabled flags. The empty constructor
 * leaves every string null, and both constructors leave the flags false. Name and icon URL have no
 * setters, so they are fixed at construction.
 */
package com.bravavo.mercury.model.items;

public class SiteInfo {

	private String name;
	private String url;
	private String iconUrl;
	private String host;
	private boolean visible;
	private boolean enabled;

	public SiteInfo() {

	}

	public SiteInfo(String name, String url, String iconUrl, String host) {
		this.name = name;
		this.url = url;
		this.iconUrl = iconUrl;
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getUrl() {
		return url;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getHost() {
		return host;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}
}
