/*
 * Video recommendation that wraps a parsed Video, with type INTELLI_RECOMMEND_VIDEO_YOUTUBE. The
 * URL is a watch link built from the video's id. getSummary returns the image URL.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.parser.Video;

public class YoutubeSuggestion extends GenericSuggestion<Video> {

	public YoutubeSuggestion(String key, Video video) {
		super(key, video);
	}

	@Override
	public String getSummary() {
		return value.getImageUrl();
	}

	@Override
	public String getTitle() {
		return value.getTitle();
	}

	@Override
	public String getUrl() {
		// For id "abc123" the URL ends in watch?v=abc123. The id is appended without any encoding.
		return "https://www.youtube.com/watch?v=" + value.getId();
	}

	@Override
	public SuggestionType getType() {
		return SuggestionType.INTELLI_RECOMMEND_VIDEO_YOUTUBE;
	}

	public String getViewCount() {
		return value.getViewCount();
	}
}
