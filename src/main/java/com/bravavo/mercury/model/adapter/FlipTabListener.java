/*
 * Callback that FlipTabAdapter calls with the position of a tab whose close button was clicked.
 */
package com.bravavo.mercury.model.adapter;

public interface FlipTabListener {

    public void onTabSelected(int position);
}
