package com.bravavo.mercury.ui.activities.settings;

/**
 * Reload errors are only printed; the grid keeps its previous items.
 */
class PrintErrorAction implements b.c.b_2<Throwable> {
    final SearchEngineOptionsFragment fragment;

    PrintErrorAction(SearchEngineOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
