/*
 * Names the list kinds that getListType maps URIs to, with UNKOWN for every other URI.
 */
package com.bravavo.mercury.providers;

public enum ReadingListType {

	UNKOWN, READINGLIST, POCKET_LIST
}
