/*
 * Names the four sort orders. FileSortFragment maps each _r value to the Desc comparator and each
 * plain value to the Asc one.
 */
package com.bravavo.mercury.ui.activities.filemanager;

enum SortType {
	name, name_r, time, time_r;
}
