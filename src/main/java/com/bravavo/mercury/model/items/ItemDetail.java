/*
 * Mutable holder of five string fields with no validation; any of them may be null.
 */
package com.bravavo.mercury.model.items;

public class ItemDetail {

	/**
	 * Assigns through the setters, so any check later added to a setter also applies at
	 * construction.
	 */
	public ItemDetail(String name, String url, String image, String note,
			String extra) {
		setName(name);
		setUrl(url);
		setImage(image);
		setNote(note);
		setExtra(extra);
	}

	private String name;
	private String url;
	private String image;
	private String note;
	private String extra;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
