/*
 * Fragment base that inflates its layout once and hands back the same view on later calls, reusing
 * the view hierarchy instead of rebuilding it.
 */
package com.bravavo.mercury.ui.activities.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    private View contentView;
    protected boolean isInitialized = false;
    
    public View createView(LayoutInflater inflater, ViewGroup container, int layoutRes) {
        
        if (contentView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView = inflater.inflate(layoutRes, container, false);
        } else {
            // reuse the cached view, detaching it from its previous parent
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }
}
