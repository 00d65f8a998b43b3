package com.bravavo.mercury.ui.activities.filemanager.music;

/**
 * A list entry with its selection flag (selectable lists, card and suggestion settings).
 */
public class CardItem<T> {

	public T item;
	public boolean selected;

	public CardItem(T item) {
		this.item = item;
	}
}
