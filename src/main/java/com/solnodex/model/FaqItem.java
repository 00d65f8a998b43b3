/*
 * The three texts, title, subtitle and summary, of one FAQ entry.
 */
package com.solnodex.model;

public interface FaqItem {

	String getTitle();

	String getSubtitle();

	String getSummary();
}
