/*
 * Plain holder for the title, URL, type and visit count of one suggestion. The visit count has no
 * getter and appears only in toString.
 */
package com.bravavo.mercury.suggestion.model;

import com.bravavo.mercury.search.SuggestionType;

public class SuggestionData {

	private String url;
	private SuggestionType type;
	private String title;
	private int visits;

	public SuggestionData(String title, String url, SuggestionType type, int visits) {
		this.url = url;
		this.type = type;
		this.visits = visits;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public SuggestionType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		String result = "";
		result += " title:" + title + " ";
		result += " url:" + url + " ";
		result += " visits:" + visits + " ";
		result += " type:" + type + " ";
		return result;
	}

}
