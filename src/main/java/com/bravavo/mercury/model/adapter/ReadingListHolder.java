/*
 * Holds the subviews of one reading-list row so binding skips repeated lookups; only the
 * thumbnails container's visibility has logic.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.ui.widget.imageview.RLSummaryCacheableImageView;

public class ReadingListHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView summaryView;
        public RLSummaryCacheableImageView thumbnailView;
        public TextView timeView;
        public View thumbnailsContainer;
        public View leftContainer;

        /**
         * GONE rather than INVISIBLE, so a row without a thumbnail gives up the thumbnail's space.
         */
        public void setThumbnailsVisible(boolean visible) {
            if (visible) {
                thumbnailsContainer.setVisibility(View.VISIBLE);
            } else {
                thumbnailsContainer.setVisibility(View.GONE);
            }
        }
    }
