package com.bravavo.mercury.ui.widget.listview;

import android.view.View;

/**
 * Called after a View is moved to the RecycleBin's scrap views.
 */
public interface ScrapViewListener {

    /**
     * Called after the view is in a scrap list and its accessibility delegate has been cleared.
     */
    void onMovedToScrapHeap(View view);

}
