package com.solnodex.model;

import android.text.TextUtils;

import com.bravavo.mercury.utils.filter.TrendSource;

/**
 * A trending novel (see TrendingFetcher.parseTrendingJson); its description is shown in the
 * list row's second line.
 */
public class TrendingItem implements MixedItem {

	/**
	 * The keyword is the shown title; isInvalid requires it and the url.
	 */
	private String keyword;
	private String url;
	private String description;
	private String image;
	private TrendSource source;

	/**
	 * Returns the same value as getTitle.
	 */
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setSource(TrendSource source) {
		this.source = source;
	}

	/** An entry without keyword or link cannot be shown. */
	public boolean isInvalid() {
		return TextUtils.isEmpty(keyword) || TextUtils.isEmpty(url);
	}

	@Override
	public String getTitle() {
		return keyword;
	}

	@Override
	public String getTime() {
		// MixedItem has no description getter, so the description is handed out as the time.
		return description;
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
	public TrendSource getSource() {
		return source;
	}
}
