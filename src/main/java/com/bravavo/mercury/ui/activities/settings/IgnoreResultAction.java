/*
 * Discards the Integer emitted by the save job; the reset flow reacts only to completion and
 * errors.
 */
package com.bravavo.mercury.ui.activities.settings;

class IgnoreResultAction implements rx.functions.Action1<Integer> {
    final SearchEngineOptionsFragment fragment;

    IgnoreResultAction(SearchEngineOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Integer integer) {
        //ignored
    }
}
