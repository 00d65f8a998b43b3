/*
 * Image recommendation that holds a list of Photo results. Its title is always empty. Its URL is
 * built only from the search key, not from the photos.
 */
package com.bravavo.mercury.suggestion.model;

import android.net.Uri;

import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.parser.Photo;

import java.util.List;

public class Intelli500pxSuggestion extends GenericSuggestion<List<Photo>> {

	public Intelli500pxSuggestion(String key, List<Photo> keywords) {
		super(key, keywords);
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getUrl() {
		// For example, the key "red car" produces a URL whose path ends in
		// search/keywords=red%20car. The space becomes %20 through Uri.encode.
		StringBuilder builder = new StringBuilder();
		builder.append("https://prime.500px.com/");
		builder.append("search/");
		// The search key goes into the path, percent-encoded by Uri.encode.
		builder.append("keywords=").append(Uri.encode(getKey()));
		return builder.toString();
	}

	@Override
	public SuggestionType getType() {
		return SuggestionType.INTELLI_RECOMMEND_IMAGE_500PX;
	}

	public List<Photo> getKeywords() {
		return value;
	}

}
