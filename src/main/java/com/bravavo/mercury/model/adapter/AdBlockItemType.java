/*
 * Ad-block row kinds: group kinds are coded 0-3 and child kinds 0-5, so codes repeat across kinds
 * and serve as adapter view types.
 */
package com.bravavo.mercury.model.adapter;

public enum AdBlockItemType {
    DATA_USAGE(0),
    CUSTOM_FILTER_LIST(1),
    CURRENT_PAGE_ADS(2),
    HOST_ADS(3),
    CHILD_EMPTY(0),
    CHILD_MORE(1),
    CUSTOM_FILTER_LIST_CHILD(2),
    CUSTOM_FILTER_LIST_CHILD_ADD(3),
    CURRENT_PAGE_ADS_CHILD(4),
    HOST_ADS_CHILD(5);

    private int code;

    AdBlockItemType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
