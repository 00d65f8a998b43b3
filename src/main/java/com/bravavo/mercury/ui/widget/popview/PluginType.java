/*
 * Identifies each plugin by a numeric value and carries the icon and title Dimension that
 * PluginItemFactory last stored. The item stays null until it is set. Because the constants are
 * singletons, every reader shares it.
 */
package com.bravavo.mercury.ui.widget.popview;

import com.bravavo.mercury.model.items.Dimension;

public enum PluginType {
	
	EMPTY(-1),
	ADBLOCK(100),						//去除广告
	TRANSLATE(200),						//翻译
	READER(300),						//阅读模式
	WIFI_FILE_MANAGER(500),				//WIFI文件管理
	SEARCH_PAGE(1000),					//页内查找
	DOWNLOADER(1100),					//下载
	IMAGE_GALLERY_MODE(1200),			//图片浏览
	SCREENSHOT_AND_DOODLE(1400),		//截屏涂鸦
	PAGE_SOURCE_VIEWER(1500),			//查看网页源代码
	LINKFY_MODE(1600);					//链接模式
	
	private int value;
	
	private Dimension item;

	private PluginType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public void setItem(Dimension item) {
		this.item = item;
	}

	public Dimension getItem() {
		return this.item;
	}

}
