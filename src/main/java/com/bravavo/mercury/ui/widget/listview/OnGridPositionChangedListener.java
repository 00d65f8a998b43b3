/*
 * Receives the start and end positions when a grid item is moved.
 */
package com.bravavo.mercury.ui.widget.listview;

public interface OnGridPositionChangedListener {

    void onItemMoved(int initialPosition, int newPosition);

}
