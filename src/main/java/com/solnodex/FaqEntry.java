/*
 * Mutable FAQ item with a title, subtitle and summary. Only title and subtitle are trimmed, and
 * only when non-empty, so null and "" are kept as given.
 */
package com.solnodex;

import android.text.TextUtils;

import com.solnodex.model.FaqItem;

public class FaqEntry implements FaqItem {

	private String title;
	private String subtitle;
	private String summary;

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// For example, "  Help " is stored as "Help".
		this.title = !TextUtils.isEmpty(title)? title.trim() : title;
	}
	
	@Override
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = !TextUtils.isEmpty(subtitle)? subtitle.trim() : subtitle;
	}

	@Override
	public String getSummary() {
		return summary;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
