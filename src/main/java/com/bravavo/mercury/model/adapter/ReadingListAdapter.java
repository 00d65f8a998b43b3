/*
 * Backs a reading-list screen with a database cursor: rows are built with ReadingListHolder,
 * filled from a ReadingItem read at each row, and can be toggled into a selection of item ids.
 * Fresh cursors come from ItemDao.queryByCategory for the fragment's current list type, both on
 * reload and when the filter asks for a query, and changeCursor then drops selected ids the new
 * rows no longer hold. Thumbnails load through the application's image cache and one Volley queue
 * shared by every instance. A click either toggles selection or opens the item in the viewer
 * activity.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.ui.activities.reading.FilterType;
import com.bravavo.mercury.ui.activities.reading.ReadingFragment;
import com.bravavo.mercury.ui.activities.reading.ReadingListType;
import com.bravavo.mercury.ui.activities.reading.ReadingTextSizePrefs;
import com.bravavo.mercury.ui.activities.reading.ReadingViewerStrengthActivity;
import com.bravavo.mercury.ui.activities.reading.SettingsActivity;
import com.bravavo.mercury.ui.widget.imageview.LoadStateListener;
import com.bravavo.mercury.ui.widget.imageview.RLSummaryCacheableImageView;
import com.bravavo.mercury.ui.widget.layout.SelectionLayoutHelper;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.SpeedTextFormatter;
import com.bravavo.mercury.utils.UrlUtils;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.db.ItemQueries;
import com.bravavo.mercury.utils.db.PageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class ReadingListAdapter extends SelectableCursorAdapter<Long> {
    /**
     * Text of the last constraint that caused a fresh query; with hasQueried it lets
     * runQueryOnBackgroundThread reuse the current cursor for a repeated constraint.
     */
    private String searchText = null;
    private boolean hasQueried = false;
    /**
     * Any value other than EMPTY stops re-querying and makes clicks pass the item uuid instead of
     * its position; NON_EMPTY also keeps isEmpty false.
     */
    private FilterType filterType = FilterType.EMPTY;
    ReadingFragment fragment;
    private ImageCache imageCache;
    private RequestQueue requestQueue;
    private ItemDao dataProvider;
    /**
     * One queue for all instances, created lazily behind the synchronized getter so two adapters
     * built at once do not each create one.
     */
    private static RequestQueue sharedRequestQueue;

    private static synchronized RequestQueue getSharedRequestQueue(Context context) {
        if (sharedRequestQueue == null) {
            // Built from the application context so the static queue does not keep an activity
            // alive.
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    public ReadingListAdapter(Context context, Cursor c, ReadingFragment fragment, ItemDao itemDao) {
        super(context, c);
        this.fragment = fragment;
        imageCache = MercuryApplication.getImageCache2();
        requestQueue = getSharedRequestQueue(context);
        this.dataProvider = itemDao;
    }

    /**
     * Re-reads the rows of the fragment's list type; the constraint text is only remembered, not
     * passed to the query.
     */
    private Cursor queryCursor(CharSequence constraint) {
        Cursor c = dataProvider.queryByCategory(context, fragment.getReadingListType());
        searchText = constraint.toString();
        hasQueried = true;
        return c;
    }

    private ReadingListHolder createViewHolder(View view) {
        ReadingListHolder holder = new ReadingListHolder();
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.sourceView = (TextView) view.findViewById(R.id.tv_source_url);
        holder.summaryView = (TextView) view.findViewById(R.id.tv_summary);
        holder.timeView = (TextView) view.findViewById(R.id.tv_readinglist_time);
        holder.thumbnailView = (RLSummaryCacheableImageView) view.findViewById(R.id.iv_summary_thumbnail_left);
        holder.thumbnailsContainer = view.findViewById(R.id.ll_summary_thumbnails);
        holder.leftContainer = view.findViewById(R.id.rl_left);
        return holder;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c = null;
        String query = constraint.toString();
        // Reuses the cursor once a query has run and the constraint text equals the last one:
        // after a query for "ab", a second "ab" returns getCursor() while "abc" queries again.
        boolean isFilter = hasQueried && (query == null && searchText == null || query != null && query.equals(searchText));

        if (isFilter) {
            c = getCursor();
        } else if (this.filterType != FilterType.EMPTY) {
            //if Filter any data ,don't re-query Data
            c = getCursor();
        } else {
            // The old cursor is closed by changeCursor when the new one replaces it.
            c = queryCursor(constraint);
        }

        return c;
    }

    @Override
    protected void toggleItemAt(int position) {
        Cursor cursor = getCursor();
        // An empty cursor or an out-of-range position changes nothing, but the list is still told
        // to redraw.
        if (cursor != null && cursor.getCount() > 0 && cursor.getCount() > position && position >= 0) {
            cursor.moveToPosition(position);
            ReadingItem readingItem = new ReadingItem(context, cursor);
            if (!getSelectedItems().contains(readingItem.getId())) {
                getSelectedItems().add(readingItem.getId());
            } else {
                getSelectedItems().remove(readingItem.getId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Queries this list's rows again; changeCursor closes the old cursor.
     */
    public void reload() {
        // Goes through the changeCursor override below, so selected ids missing from the new rows
        // are dropped.
        changeCursor(dataProvider.queryByCategory(context, fragment.getReadingListType()));
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setAllSelected(boolean selected) {
        // Clearing first means deselecting leaves an empty selection, and selecting replaces any
        // earlier set with every id in the current cursor.
        clearSelection();
        if (selected) {
            HashSet<Long> ids = new HashSet<Long>();
            List<ReadingItem> content = ItemQueries.readItems(context, getCursor(), false);
            for (ReadingItem item : content) {
                ids.add(item.getId());
            }
            setSelectedItems(ids);
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context mContext, Cursor cursor) {
        // Check mode is set on every bind because recycled rows may have been bound in the other
        // mode.
        SelectionLayoutHelper.setCheckMode(view, isSelectionMode());
        final ReadingListHolder holder = (ReadingListHolder) view.getTag();

        ReadingItem readingItem = new ReadingItem(context, cursor);
        if (isSelectionMode()) {
            SelectionLayoutHelper.setChecked(view, getSelectedItems().contains(readingItem.getId()));
        }

        ReadingListType listType = fragment.getReadingListType();

        // The title falls back to the source URL when the item has none; either way a starred item
        // gets the heart prefix, except in the FAVORIATE list type.
        if (!TextUtils.isEmpty(readingItem.getTitle())) {
            if (readingItem.getStarStatus() == 1 && listType != ReadingListType.FAVORIATE) {
                holder.titleView.setText(SpeedTextFormatter.withHeartPrefix(readingItem.getTitle().trim()));
            } else {
                holder.titleView.setText(readingItem.getTitle().trim());
            }
        } else {
            if (readingItem.getStarStatus() == 1 && listType != ReadingListType.FAVORIATE) {
                holder.titleView.setText(SpeedTextFormatter.withHeartPrefix(readingItem.getSourceUrl().trim()));
            } else {
                holder.titleView.setText(readingItem.getSourceUrl().trim());
            }
        }

        String via = "";
        // The literal text "null", in any case, counts as a missing source, so no "via null" line
        // appears.
        if (!TextUtils.isEmpty(readingItem.getSource()) && !"null".equalsIgnoreCase(readingItem.getSource())) {
            via = "via " + readingItem.getSource();
        }

        holder.sourceView.setText(UrlUtils.getHost(readingItem.getSourceUrl()));
        holder.summaryView.setText(readingItem.getSummary());
        holder.timeView.setText(via);

        String thumbnailUrl = readingItem.getThumbnailUrl();

        // A new listener is set on each bind; the thumbnail container is shown only when the load
        // reports success, and hidden on failure or a Volley error.
        holder.thumbnailView.setErrorListener(new LoadStateListener() {

            @Override
            public void onLoadResult(boolean loaded) {
                if (loaded) {
                    holder.setThumbnailsVisible(true);
                } else {
                    holder.setThumbnailsVisible(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                holder.setThumbnailsVisible(false);
            }
        });

        // Hidden before loading so a recycled row does not keep the previous item's thumbnail
        // area, and it stays hidden when the item has no thumbnail URL.
        holder.setThumbnailsVisible(false);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            holder.thumbnailView.loadImage(thumbnailUrl, readingItem.getTitle(), 400, 400);
        }

    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        List<Long> data = new ArrayList<Long>();
        if (cursor != null) {
            // moveToNext reads every row when the cursor starts before the first row, as a fresh
            // one does; column 0 is taken as the item id.
            while (cursor.moveToNext()) {
                data.add(cursor.getLong(0));
            }
        }
        // Selected ids absent from the new rows are removed through the iterator, e.g. selection
        // {3, 7} with new ids 3 and 5 leaves {3}; a null cursor clears the whole selection.
        Iterator<Long> selected = getSelectedItems().iterator();
        while (selected.hasNext()) {
            if (!data.contains(selected.next())) {
                selected.remove();
            }
        }
    }


    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the id handed to list callbacks for a row equals its adapter
        // position, not its database id.
        return position;
    }

    @Override
    public boolean isEmpty() {
        // NON_EMPTY reports the list as non-empty whatever the cursor holds, so the list's empty
        // view stays hidden.
        if (filterType == FilterType.NON_EMPTY) {
            return false;
        }
        return super.isEmpty();
    }

    @Override
    public View newView(Context mContext, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false so the parent's layout params apply without adding the
        // view; the fragment must be attached to an activity here.
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.list_item_reading_list, parent, false);
        ReadingListHolder holder = createViewHolder(view);

        holder.thumbnailView.setImageCache(imageCache);
        holder.thumbnailView.setRequestQueue(requestQueue);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed through headerAdjustedPosition before it is used as a cursor row.
        position = headerAdjustedPosition(parent, position);
        if (view != null) {
            // A fresh holder is built from the clicked view rather than read from its tag; it is
            // only used to check whether the left container is gone, in which case the click does
            // nothing.
            ReadingListHolder holder = createViewHolder(view);
            if (isSelectionMode()) {
                toggleItemAt(position);
                onSelectionCleared();
            } else {
                if ((holder != null) && (holder.leftContainer != null) && holder.leftContainer.getVisibility() != View.GONE) {
                    Intent intent = new Intent(this.context, ReadingViewerStrengthActivity.class);

                    Cursor cursor = getCursor();
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToPosition(position);
                        ReadingItem item = new ReadingItem(this.context, cursor);

                        // With the wifi-only setting on, an item flagged invalid is not opened
                        // over a mobile connection; a dialog instead offers to open the settings
                        // screen.
                        if (ReadingTextSizePrefs.isWifiOnly(this.context) && item.isInvalid() && PageLoader.getInstance().isConnectedMobile()) {
                            MercuryUtils.showTextDialog(this.context, 0, this.context.getString(R.string.activity_readinglist_toast_attention),
                                    this.context.getString(R.string.activity_readinglist_toast_setting_access_only_wifi), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SettingsActivity.open(fragment.getActivity());
                                        }
                                    });
                        } else {
                            intent.putExtra("reading_type", fragment.getReadingListType().getValue());
                            intent.putExtra("provider_uri", dataProvider.getTableUri());
                            if (filterType != FilterType.EMPTY) {
                                // With a filter set, the viewer gets -10 as the position plus the
                                // item's uuid; otherwise it gets the row position.
                                intent.putExtra("position", -10);
                                intent.putExtra("uuid", item.getUuid());
                            } else {
                                intent.putExtra("position", position);
                            }

                            fragment.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

}
