/*
 * Caches the label TextView of one inflated row, together with the owning fragment, so a recycled
 * row needs no further findViewById.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class CloudFolderViewHolder {
    
    final CloudFolderListFragment fragment;
    TextView label;
    
    CloudFolderViewHolder(CloudFolderListFragment fragment, View root) {
        this.fragment = fragment;
        label = (TextView) root.findViewById(R.id.text);
    }
    
}
