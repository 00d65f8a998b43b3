package com.bravavo.mercury.ui.widget.listview;

/**
 * Called with the two positions involved and the DropArea where the drop landed.
 */
public interface OnListPositionChangedListener {

    /**
     * item的位置发生变化时回调
     *
     * @param first
     * @param second
     * @param area 放下的区域
     */
    void onPositionChanged(int first, int second,DropArea area);

}
