/*
 * Callback through which the search engine options grid reports the position whose action button
 * was tapped.
 */
package com.bravavo.mercury.model.adapter;

public interface SearchEngineOptionListener {
    public void onOptionSelected(int position);
}
