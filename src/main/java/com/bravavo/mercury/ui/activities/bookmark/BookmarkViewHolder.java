package com.bravavo.mercury.ui.activities.bookmark;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * Row of the import-files list: the file name.
 */
class BookmarkViewHolder {
    TextView title;

    BookmarkViewHolder(View view) {
        // Looked up once per row view and then reused.
        title = (TextView) view.findViewById(R.id.tv_title);
    }
}
