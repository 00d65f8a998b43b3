/*
 * Video card entry filled through setters; the VideoItem getters return the stored fields
 * unchanged, with the category serving as the source.
 */
package com.solnodex.model;

import android.text.TextUtils;

import com.bravavo.mercury.utils.filter.SokuCategory;

/**
 * A video of the Soku top lists (see SearchApi.parseSokuItems).
 */
public class SokuVideoItem implements VideoItem {

	private String url;
	private String image;
	private String title;
	private SokuCategory category;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCategory(SokuCategory category) {
		this.category = category;
	}

	/** An entry without title or link cannot be shown. */
	public boolean isInvalid() {
		// TextUtils.isEmpty treats null and "" alike, so an entry never given a title or url
		// counts as invalid.
		return TextUtils.isEmpty(title) || TextUtils.isEmpty(url);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getImageUrl() {
		return image;
	}

	@Override
	public String getLink() {
		return url;
	}

	@Override
	public SokuCategory getSource() {
		return category;
	}
}
