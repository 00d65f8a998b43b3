/*
 * Plain holder for one photo's page link, image link, name and description.
 */
package com.bravavo.mercury.parser;

public class Photo {
	String url;
	String imageUrl;
	String name;
	String description;

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
