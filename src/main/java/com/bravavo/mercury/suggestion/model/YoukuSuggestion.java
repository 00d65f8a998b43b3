/*
 * Video recommendation built on a VideoResult, with type INTELLI_RECOMMEND_VIDEO_YOUKU. The title
 * is taken from the result's id, and the URL from the result's title.
 */
package com.bravavo.mercury.suggestion.model;

import android.text.TextUtils;

import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.utils.filter.VideoResult;

public class YoukuSuggestion extends GenericSuggestion<VideoResult> {

	public YoukuSuggestion(String key, VideoResult video) {
		super(key, video);
	}
	
	@Override
	public String getSummary() {
		String description = value.getSummary();
		if (TextUtils.isEmpty(description)) {
			description = value.getSummary();
		}
		return description;
	}

	@Override
	public String getTitle() {
		return value.getId();
	}

	@Override
	public String getUrl() {
		return value.getTitle();
	}

	@Override
	public SuggestionType getType() {
		return SuggestionType.INTELLI_RECOMMEND_VIDEO_YOUKU;
	}
	
	public String getVideoPath() {
		// Joins image, thumbnail and duration with slashes. For example, "a", "b" and "3" give
		// "a/b/3". A null part prints as the text null.
		return value.getImage() + "/" + value.getThumbnail() + "/" + value.getDuration();
	}

}
