/*
 * Accumulates exported bookmark HTML text together with the number of bookmark links it contains.
 */
package com.bravavo.mercury.utils.bookmarks;

/**
 * 导出书签时使用的HTML内容
 */
class BookmarkHtml {
    String html = "";
    int count = 0;
}
