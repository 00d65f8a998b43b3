/*
 * Error step of the engine reload; it only prints the stack trace and leaves the grid as it was.
 */
package com.bravavo.mercury.ui.activities.settings;

class PrintErrorAction implements rx.functions.Action1<Throwable> {
    final SearchEngineOptionsFragment fragment;

    PrintErrorAction(SearchEngineOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
