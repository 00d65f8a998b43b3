/*
 * Holds one image entry of a Pocket item as filled by PocketGetClient.parseImages. Every value,
 * width and height included, is kept as the raw string, so a reader must parse any number itself.
 */
package com.bravavo.social.pocket;

/**
 * An entry of the "images" object of a Pocket item.
 */
public class PocketImage {
	private String itemId;
	private String imageId;
	private String src;
	private String width;
	private String height;
	private String credit;
	private String caption;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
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

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
