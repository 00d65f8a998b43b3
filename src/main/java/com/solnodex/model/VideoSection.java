package com.solnodex.model;

import java.util.ArrayList;

/**
 * The first page of videos is shown with pictures, the second as titles only.
 */
public class VideoSection extends CardSection {

	private final ArrayList<VideoItem> withImages;
	private final ArrayList<VideoItem> withoutImages;

	/**
	 * The first list is the page with pictures, the second the titles-only page. Both are stored
	 * as passed, not copied.
	 */
	public VideoSection(ArrayList<VideoItem> withImages, ArrayList<VideoItem> withoutImages) {
		super(CardType.VIDEO);
		this.withImages = withImages;
		this.withoutImages = withoutImages;
	}

	public ArrayList<VideoItem> getWithImages() {
		return withImages;
	}

	public ArrayList<VideoItem> getWithoutImages() {
		return withoutImages;
	}
}
