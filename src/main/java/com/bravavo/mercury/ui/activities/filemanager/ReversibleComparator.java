/*
 * Wraps a comparator of card items and can flip the sign of its result, so one ordering serves
 * both ascending and descending sorts. The raw Object compare casts both arguments to card items
 * and delegates to the typed overload.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;

import java.util.Comparator;

class ReversibleComparator<T> implements Comparator {

    private boolean reverse;
    private Comparator<CardItem<BaseItem>> comparator;

    public ReversibleComparator(Comparator<CardItem<BaseItem>> comparator) {
        reverse = false;
        this.comparator = comparator;
    }

    public int compare(CardItem<BaseItem> leftObject, CardItem<BaseItem> rightObject) {
        int ret = comparator.compare(leftObject, rightObject);
        if (reverse) {
            ret = -ret;
        }
        return ret;
    }

    /**
     * Takes effect on the next compare call, so it must be set before sorting.
     */
    public void setReverse(boolean b) {
        reverse = b;
    }

	@Override
	public int compare(Object lhs, Object rhs) {
		return compare((CardItem<BaseItem>) lhs, (CardItem<BaseItem>) rhs);
	}
}
