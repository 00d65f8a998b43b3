package com.bravavo.mercury.ui.widget.listview;

/**
 * item从上到下，则分为三个部分 TOP : 上区域 <br>
 * MIDDLE：中间区域 <br>
 * BOTTOM：下区域 <br>
 * NONE : 不进行归类
 * 
 */
public enum DropArea {
	/**
	 * Passed to onPositionChanged to tell where on the target item the drop landed.
	 */
	TOP, MIDDLE, BOTTOM, NONE;
}
