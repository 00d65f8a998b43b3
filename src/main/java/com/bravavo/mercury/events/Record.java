/*
 * Groups a Suggestion, an index and a tag given at construction; getSource and getTag read two of
 * them, while the index is stored but has no getter.
 */
package com.bravavo.mercury.events;

import com.bravavo.mercury.suggestion.model.Suggestion;

public class Record {
    private final Suggestion source;
    @SuppressWarnings("unused")
	private final int index;
    private final String tag;
    public Record(Suggestion source, int index, String tag) {
        this.source = source;
        this.index = index;
        this.tag = tag;
    }
    public Suggestion getSource() {
        return source;
    }
    public String getTag() {
        return tag;
    }
}
