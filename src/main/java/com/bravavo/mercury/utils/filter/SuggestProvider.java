/*
 * Suggestion sources; selectSuggestUrl returns only BAIDU, NAVER or GOOGLE.
 */
package com.bravavo.mercury.utils.filter;

public enum SuggestProvider {
    DEFAULT,
    BAIDU,
    YAHOO_JP,
    NAVER,
    YANDEX,
    GOOGLE;
}
