/*
 * Orders suggestions by the position of each one's type key in the given list, smaller index
 * first. A key missing from the list gets -1 and sorts before every listed key.
 */
package com.bravavo.mercury.search;

import com.bravavo.mercury.suggestion.model.Suggestion;

import java.util.Comparator;
import java.util.List;

public class SuggestionOrderComparator implements Comparator {

    private List<String> order = null;

    public SuggestionOrderComparator(List<String> order) {
        super();
        this.order = order;
    }

    public int compareItems(Suggestion b1, Suggestion b2) {
        return order.indexOf(b1.getType().getKey()) - order.indexOf(b2.getType().getKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((Suggestion) o1, (Suggestion) o2);
    }
}
