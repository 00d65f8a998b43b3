/*
 * Shows the path from a storage root to the current folder as a horizontal row of clickable
 * crumbs. setCurrentFile stores the folder, getCurrentList builds the crumb list from the root
 * (external storage when mounted, otherwise the downloads folder) down to that folder, and
 * addCrumb inflates one view per crumb into the single LinearLayout child that initViews creates.
 * Tapping a crumb hands its file to the listener set through setCallback, if there is one. After
 * each rebuild the view scrolls to its right end so the deepest folder stays visible.
 */
package com.bravavo.mercury.ui.widget.filechooser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BreadCrumbLayout extends HorizontalScrollView {

    /**
     * The only direct child of this HorizontalScrollView, which accepts a single child; every
     * crumb view is added here.
     */
    private LinearLayout crumbContainer;
    private File currentFile;
    
    /**
     * May be null, in which case crumb taps do nothing.
     */
    OnFileSelectListener callback;

    public BreadCrumbLayout(Context context) {
        super(context);
        initViews();
    }

    public BreadCrumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BreadCrumbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BreadCrumbLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Each of the four constructors calls this, so the container exists before setCurrentFile can
     * use it.
     */
    private void initViews() {
        crumbContainer = new LinearLayout(getContext());
        crumbContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(crumbContainer);
    }

    private void addCrumb(final BreadCrumbItem item, boolean needDivider) {
    	// Inflated without a parent; its layout params are supplied when it is added to the
    	// container below.
    	final View crumbView = LayoutInflater.from(getContext()).inflate(R.layout.file_crumb, null);
        final ImageView imageView = (ImageView) crumbView.findViewById(R.id.iv_icon);
        final TextView textView = (TextView) crumbView.findViewById(R.id.tv_name);
        // setCurrentFile passes true for every crumb except the last, so the icon appears on all
        // crumbs but the deepest one.
        imageView.setVisibility(needDivider ? VISIBLE : GONE);
        textView.setText(item.getTitle());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFileSelected(item.getFile());
                }
            }
        });
        crumbContainer.addView(crumbView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds the list root first. Example: with root /sdcard and current /sdcard/a/b, the
     * remainder "a/b" splits into two segments, so crumbs b and then a are made walking upward,
     * then reversed, giving [root, a, b]. Only the root crumb is returned when currentFile is
     * null, equals externalStorageDir, or has a path that does not contain the root path. The list
     * is empty when the root is null.
     */
    private ArrayList<BreadCrumbItem> getCurrentList() {
        final ArrayList<BreadCrumbItem> breadCrumbs = new ArrayList<BreadCrumbItem>();
        final File rootFile = getRootFile();
        if (rootFile != null) {
            final Context context = getContext();
            final BreadCrumbItem first = new BreadCrumbItem(context, rootFile);
            first.setTitle(isExternalStorageMounted() ? context.getString(R.string.filemanager_fragment_local) : context.getString(R.string.filemanager_fragment_download));
            breadCrumbs.add(first);
            if (currentFile != null && !currentFile.equals(MercuryStorage.externalStorageDir)) {
                String root = rootFile.getAbsolutePath();
                String path = currentFile.getAbsolutePath();
                if (path.indexOf(root) != -1) {
                    
                    // +1 means remove the next '/'
                    if (root.length() + 1 < path.length()) {

                        // split the folders with file separator.
                        final String[] segments = path.substring(root.length() + 1).split(File.separator);
                        if (segments != null && segments.length > 0) {
                            final ArrayList<BreadCrumbItem> items = new ArrayList<BreadCrumbItem>();
                            // Moves one parent up per segment, so the walk stops at the first
                            // folder below the root.
                            File current = currentFile;

                            // construct the folders reversely.
                            for (int i = 0; i < segments.length; i++) {
                                final BreadCrumbItem item = new BreadCrumbItem(context, current);
                                item.setTitle(current.getName());
                                current = current.getParentFile();
                                items.add(item);
                            }
                            Collections.reverse(items);
                            breadCrumbs.addAll(items);
                        }
                    }
                }
            }
        }
        return breadCrumbs;
    }

    /**
     * Uses the same mount check as the root crumb's title, so the title and the root file agree.
     */
    private File getRootFile() {
        return isExternalStorageMounted() ? MercuryStorage.externalStorageDir : MercuryStorage.getDownloadsDir();
    }
    
    public void setCallback(OnFileSelectListener callback) {
        this.callback = callback;
    }
    
    /**
     * Rebuilds every crumb from scratch on each call; clearing the container first keeps the old
     * crumbs from piling up.
     */
    public void setCurrentFile(File file) {
        currentFile = file;

        ArrayList<BreadCrumbItem> crumbs = getCurrentList();
        crumbContainer.removeAllViews();
        if (crumbs.size() == 1) {
            addCrumb(crumbs.get(0), false);
        } else {
            for (int i = 0; i < crumbs.size(); i++) {
                addCrumb(crumbs.get(i), i != crumbs.size() - 1);
            }
        }

        // make sure the container scrolls to the path.
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the new crumbs are laid out; FOCUS_RIGHT goes to
                // the end, where the deepest folder sits.
                fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }
}
