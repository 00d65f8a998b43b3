package com.bravavo.mercury.ui.activities.settings;

/**
 * The saved count is not used; only completion or error matters.
 */
class IgnoreResultAction implements b.c.b_2<Integer> {
    final SearchEngineOptionsFragment fragment;

    IgnoreResultAction(SearchEngineOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Integer integer) {
        //ignored
    }
}
