/*
 * News card entry filled field by field through setters, then read through the NewsItem getters.
 * Of the five thumbnail fields, the big image prefers W then H and the small image prefers S then
 * M. Each falls back to the plain thumbnail.
 */
package com.solnodex.model;

import android.content.Context;
import android.text.TextUtils;

import com.bravavo.mercury.utils.filter.NewsChannel;

/**
 * A news entry of the Zaker channel lists (see NewsApi.parseNewsList).
 */
public class ZakerNewsItem implements NewsItem {

	private String author;
	private String date;
	private String title;
	private String category;
	private String thumbnailPic;
	private String thumbnailPicM;
	private String thumbnailPicS;
	private String thumbnailPicW;
	private String thumbnailPicH;
	private String url;
	private NewsChannel channel;

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public void setThumbnailPicM(String thumbnailPicM) {
		this.thumbnailPicM = thumbnailPicM;
	}

	public void setThumbnailPicS(String thumbnailPicS) {
		this.thumbnailPicS = thumbnailPicS;
	}

	public void setThumbnailPicW(String thumbnailPicW) {
		this.thumbnailPicW = thumbnailPicW;
	}

	public void setThumbnailPicH(String thumbnailPicH) {
		this.thumbnailPicH = thumbnailPicH;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setChannel(NewsChannel channel) {
		this.channel = channel;
	}

	/** An entry without title or link cannot be shown. */
	public boolean isInvalid() {
		return TextUtils.isEmpty(title) || TextUtils.isEmpty(url);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getTimeText(Context context) {
		// The context is unused; an empty or null author leaves just the date, and otherwise the
		// date and author are joined by one space.
		return TextUtils.isEmpty(author) ? date : date + " " + author;
	}

	@Override
	public String getBigImageUrl() {
		// Empty strings count as missing, so "" in thumbnailPicW falls through to H; if both are
		// empty the plain thumbnail is returned even when it is empty or null too.
		return !TextUtils.isEmpty(thumbnailPicW) ? thumbnailPicW : !TextUtils.isEmpty(thumbnailPicH) ? thumbnailPicH : thumbnailPic;
	}

	@Override
	public String getSmallImageUrl() {
		// Same fallback as the big image, with S tried before M.
		return !TextUtils.isEmpty(thumbnailPicS) ? thumbnailPicS : !TextUtils.isEmpty(thumbnailPicM) ? thumbnailPicM : thumbnailPic;
	}

	@Override
	public NewsChannel getSource() {
		return channel;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return category + ": " + title;
	}
}
