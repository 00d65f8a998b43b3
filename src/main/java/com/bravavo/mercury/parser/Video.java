/*
 * Mutable record of one video's details. Only id, title, image URL and view count have accessors,
 * and those four are what VideoParser fills.
 */
package com.bravavo.mercury.parser;

public class Video {

	private String id;
	private String title;
	private String artistName;
	private String imageUrl;
	private String duration;
	/**
	 * The view count is kept as the text read from JSON, not as a number.
	 */
	private String viewCount;
	private String playUrl;
	private boolean added;
	private int numLikes;
	private int numDislikes;
	private String description;
	private String uploadedTime;
	private boolean isPlaying;
	private String editUrl;
	private String genre;
	private String iTuneId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * Prints all sixteen fields, including those that have no accessor.
	 */
	@Override
	public String toString() {
		return "Video [Id=" + id + ", title=" + title + ", artistName=" + artistName + ", imageUrl="
				+ imageUrl + ", duration=" + duration + ", viewCount=" + viewCount + ", playUrl="
				+ playUrl + ", added=" + added + ", numLikes=" + numLikes + ", numDislikes="
				+ numDislikes + ", description=" + description + ", uploadedTime=" + uploadedTime
				+ ", isPlaying=" + isPlaying + ", editUrl=" + editUrl + ", genre=" + genre
				+ ", iTuneId=" + iTuneId + "]";
	}

}
