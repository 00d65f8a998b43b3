/*
 * Carries one saved Pocket entry as parsed by PocketGetClient.parseItem. Nearly every field is the
 * raw string from the reply; status is an int, and images and videos are lists. Values are written
 * through setters during parsing and read back through getters or the toString dump. The class
 * does no validation or conversion of its own.
 */
package com.bravavo.social.pocket;

import java.util.ArrayList;

public class PocketItem {
	private String id;
	/**
	 * Text form of the reply-wide complete value, so every item from one reply holds the same
	 * string.
	 */
	private String complete;
	/**
	 * Times are kept exactly as the reply gave them, without parsing into numbers or dates.
	 */
	private String timeAdded;
	private String timeFavorited;
	private String timeUpdated;
	private String timeRead;
	private String isIndex;
	private String sortId;
	private String itemId;
	private String resolvedId;
	private String givenUrl;
	private String givenTitle;
	private String favorite;
	/**
	 * The only numeric field. parseItem fills it from the item or, failing that, from the reply
	 * status; a fresh object holds 0 until it is set.
	 */
	private int status;
	private String resolvedTitle;
	private String resolvedUrl;
	private String excerpt;
	private String isArticle;
	private String hasVideo;
	private String hasImage;
	private String wordCount;
	/**
	 * Lists built by parseItem are never null, though they are empty when the reply had no images
	 * or videos. A PocketItem created any other way starts with null here.
	 */
	private ArrayList<PocketImage> images;
	private ArrayList<PocketVideo> videos;

	public String getItemId() {
		return itemId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setImages(ArrayList<PocketImage> images) {
		this.images = images;
	}

	public String getResolvedId() {
		return resolvedId;
	}

	public void setResolvedId(String resolvedId) {
		this.resolvedId = resolvedId;
	}

	public void setVideos(ArrayList<PocketVideo> videos) {
		this.videos = videos;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setGivenUrl(String givenUrl) {
		this.givenUrl = givenUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setGivenTitle(String givenTitle) {
		this.givenTitle = givenTitle;
	}

	public String getResolvedTitle() {
		return resolvedTitle;
	}

	/**
	 * Holds the reply's raw favorite flag text, which is empty when the key was absent.
	 */
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getResolvedUrl() {
		return resolvedUrl;
	}

	public void setResolvedTitle(String resolvedTitle) {
		this.resolvedTitle = resolvedTitle;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setResolvedUrl(String resolvedUrl) {
		this.resolvedUrl = resolvedUrl;
	}

	public String getTimeAdded() {
		return timeAdded;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getId() {
		return id;
	}

	public void setIsArticle(String isArticle) {
		this.isArticle = isArticle;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void setHasImage(String hasImage) {
		this.hasImage = hasImage;
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public void setTimeAdded(String timeAdded) {
		this.timeAdded = timeAdded;
	}

	public void setTimeFavorited(String timeFavorited) {
		this.timeFavorited = timeFavorited;
	}

	public void setTimeUpdated(String timeUpdated) {
		this.timeUpdated = timeUpdated;
	}

	public void setTimeRead(String timeRead) {
		this.timeRead = timeRead;
	}

	public void setIsIndex(String isIndex) {
		this.isIndex = isIndex;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	/**
	 * Prints each scalar field as label:value separated by spaces. id, images and videos are left
	 * out, and null fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Each segment starts and ends with a space, so neighbouring segments are separated by two
		// spaces.
		stringBuilder.append(" complete:").append(complete).append(" ");
		stringBuilder.append(" timeAdded:").append(timeAdded).append(" ");
		stringBuilder.append(" timeFavorited:").append(timeFavorited)
				.append(" ");
		stringBuilder.append(" timeUpdated:").append(timeUpdated).append(" ");
		stringBuilder.append(" timeRead:").append(timeRead).append(" ");
		stringBuilder.append(" isIndex:").append(isIndex).append(" ");
		stringBuilder.append(" sortId:").append(sortId).append(" ");
		stringBuilder.append(" itemId:").append(itemId).append(" ");
		stringBuilder.append(" resolvedId:").append(resolvedId).append(" ");
		stringBuilder.append(" givenUrl:").append(givenUrl).append(" ");
		stringBuilder.append(" givenTitle:").append(givenTitle).append(" ");
		stringBuilder.append(" favorite:").append(favorite).append(" ");
		stringBuilder.append(" status:").append(status).append(" ");
		stringBuilder.append(" resolvedTitle:").append(resolvedTitle)
				.append(" ");
		stringBuilder.append(" resolvedUrl:").append(resolvedUrl).append(" ");
		stringBuilder.append(" excrept:").append(excerpt).append(" ");
		stringBuilder.append(" isArticle:").append(isArticle).append(" ");
		stringBuilder.append(" hasVideo:").append(hasVideo).append(" ");
		stringBuilder.append(" hasImage:").append(hasImage).append(" ");
		stringBuilder.append(" wordCount:").append(wordCount).append(" ");
		return stringBuilder.toString();
	}

}
