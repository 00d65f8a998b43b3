/*
 * Holds one video entry of a Pocket item as filled by PocketGetClient.parseVideos. All seven
 * values, width and height included, stay raw strings and are empty when the reply lacked the key.
 */
package com.bravavo.social.pocket;

/**
 * An entry of the "videos" object of a Pocket item.
 */
public class PocketVideo {
	private String itemId;
	private String videoId;
	private String src;
	private String width;
	private String height;
	private String type;
	private String vid;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
