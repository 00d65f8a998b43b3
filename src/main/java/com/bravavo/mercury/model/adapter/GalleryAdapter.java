/*
 * Shows image paths as square grid cells, with selection support inherited from
 * SelectableListAdapter. getView sizes each cell from the screen width and the grid's column
 * count, then asks the Universal Image Loader singleton to display the path, driving a per-cell
 * progress button from its callbacks. A click either toggles selection or opens the image viewer
 * at the clicked position. Cells moved to the scrap heap have their pending load cancelled and are
 * cleared.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.image.viewer.ImageViewerV2Activity;
import com.bravavo.mercury.ui.widget.CustomGridView;
import com.bravavo.mercury.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class GalleryAdapter extends SelectableListAdapter<String> implements AbsListView.RecyclerListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int columnWidth = 0, padding = 0;

    private ArrayList<String> paths;

    public GalleryAdapter(Context context, ArrayList<String> paths) {
        super(context, paths);

        // A separate copy is kept for the viewer intent, so the viewer gets the list as it was
        // passed to this constructor.
        this.paths = new ArrayList<String>(paths);

        imageLoader = ImageLoader.getInstance();
        // Both an empty URI and a failed load show the theme's broken-picture icon; results are
        // cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(DrawableHelper.getThemeResourceId(
                        context, R.attr.ic_gallery_item_broken_pic))
                .showImageOnFail(DrawableHelper.getThemeResourceId(
                        context, R.attr.ic_gallery_item_broken_pic))
                .cacheInMemory(true).cacheOnDisk(true).build();

        padding = ScreenUtils.dpToPx(context, 4.0f);

        recalculateColumnWidth();
    }

    /**
     * Adds the mask to the superclass's selection rendering: in selection mode it is shown for
     * selected cells and invisible for unselected ones, so the cell keeps its layout, and outside
     * selection mode it is removed with GONE.
     */
    @Override
    protected View applySelectionState(View itemView,
                                       int position) {
        super.applySelectionState(itemView, position);

        GalleryViewHolder holder = (GalleryViewHolder) itemView.getTag();
        if (holder != null) {
            if (isSelectionMode()) {
                boolean selected = getItemWrapper(position).selected;
                holder.maskView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
            }
        }

        return itemView;
    }

    /**
     * The width is computed only here and in the constructor, so this must be called again after
     * the screen width changes for cells to resize.
     */
    public void recalculateColumnWidth() {
        columnWidth = ScreenUtils.getScreenWidth(context) - padding * 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GalleryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_gallery_image_grid, null);

            holder = new GalleryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // Cells are square and use integer division: a 1080 px screen at density 3 gives 12 px
        // padding, a 1056 px width and 352 px cells in three columns. The parent must be a
        // CustomGridView for this cast to succeed.
        int numColumns = ((CustomGridView) parent).getNumColumnsCompat();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                columnWidth / numColumns, columnWidth / numColumns);

        holder.contentView.setLayoutParams(layoutParams);
        holder.contentView.setPadding(padding, padding, padding, padding);

        final String path = getItemWrapper(position).item;
        // Clearing to transparent first keeps a recycled cell from showing its previous image
        // while the new one loads.
        holder.image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageLoader.displayImage(getItemWrapper(position).item,
                holder.image,
                displayOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Each callback compares the reported URI with the path captured for this
                        // bind, so a callback for a different path does not hide the progress of
                        // the current one.
                        if (!TextUtils.isEmpty(imageUri) && imageUri.equals(path)) {
                            holder.progressButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                        if (!TextUtils.isEmpty(imageUri) && imageUri.equals(path)) {
                            holder.progressButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (!TextUtils.isEmpty(imageUri) && imageUri.equals(path)) {
                            holder.progressButton.setVisibility(View.GONE);
                        }
                    }

                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                  int current, int total) {
                        if (!TextUtils.isEmpty(imageUri) && imageUri.equals(path)) {
                            if (holder.progressButton.getVisibility() != View.VISIBLE) {
                                holder.progressButton.setVisibility(View.VISIBLE);
                            }
                            // Percentage from the reported counts: 512 of 2048 gives 0.25 times
                            // 100, so 25.
                            holder.progressButton
                                    .setProgress((int) (current
                                            / (total * 1.0f) * 100));
                        } else {
                            holder.progressButton.setVisibility(View.GONE);
                        }
                    }
                });

        // The bound view is passed through the superclass's getView, and its result is returned.
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is corrected for list headers first. In selection mode it toggles that item
        // and then calls onSelectionCleared; otherwise it starts ImageViewerV2Activity with the
        // path list and the corrected index.
        int headerAdjustedPosition = headerAdjustedPosition(parent, position);
        if (isSelectionMode()) {
            toggleSelection(headerAdjustedPosition);
            onSelectionCleared();
        } else {
            Intent intent = new Intent(context, ImageViewerV2Activity.class);
            intent.putStringArrayListExtra("paths", paths);
            intent.putExtra("position", headerAdjustedPosition);
            context.startActivity(intent);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        GalleryViewHolder holder = (GalleryViewHolder) view.getTag();
        // Cancelling the pending display keeps a late result from landing in the reused cell, and
        // the progress and image are reset for its next bind.
        imageLoader.cancelDisplayTask(holder.image);
        holder.progressButton.setVisibility(View.GONE);
        holder.image.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
