/*
 * Backs a drag-sortable list of open tabs with a snapshot of TabManager's tabs and marks the tab
 * that was current when the adapter was built. Each drop reorders the snapshot, hands the whole
 * list back to TabManager with the current tab's new index, and redraws. Rows show the page title,
 * URL and favicon. When a tab shows no real page, the row falls back to a themed default icon and
 * an empty-page title.
 */
package com.bravavo.mercury.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.mobeta.android.dslv.DragSortListView;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.ui.widget.webview.ContentView;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.List;

class SortTabAdapter extends BaseListAdapter<ContentView> implements DragSortListView.DropListener {

    final SortTabActivity activity;
    /**
     * Captured once in the constructor; drops move it within the list but never replace it.
     */
    private ContentView currentTab;

    public SortTabAdapter(SortTabActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setItems(TabManager.getInstance().getTabsCopy());
        this.currentTab = TabManager.getInstance().getCurrentContentView();
    }

    private int indexOfCurrentTab() {
        List<ContentView> items = getItems();
        // Returns -1 when there are no items or no current tab; indexOf also gives -1 if that tab
        // is absent from the snapshot.
        return (items == null) || (items.isEmpty()) || (this.currentTab == null) ? -1 : items.indexOf(this.currentTab);
    }

    public void drop(int from, int to) {
        // Remove-then-insert shifts indices: moving from 0 to 2 in [A, B, C] removes A, leaving
        // [B, C], then inserts it at 2, giving [B, C, A].
        getItems().add(to, getItems().remove(from));
        // The current tab's index is recomputed after the move; in the example above, a current
        // tab A goes from 0 to 2.
        TabManager.getInstance().restoreTabs(getItems(), indexOfCurrentTab());
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SortTabViewHolder holder;
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.list_item_sort_tab, null);
            holder = new SortTabViewHolder(this.activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SortTabViewHolder) convertView.getTag();
        }
        ContentView contentView = getItem(position);
        
        
        String url = null;
        String title = null;
        Bitmap favicon = null;
        CustomWebView webView = (CustomWebView) contentView.getWebView();
        // URL, title and favicon come only from a displayed web view whose URL is not an
        // empty-page URL; otherwise url stays null and the row shows the empty-page title and a
        // blank URL.
        if (webView != null && webView.isWebViewDisplay()) {
        	url = webView.getStoreUrl();
            if (!CustomWebView.isEmptyPageUrl(url)) {
                title = webView.getTitle();
                favicon = webView.getFavicon();
            } else {
                url = null;
            }
        }

        if (favicon == null) {
            favicon = BitmapFactory.decodeResource(this.context.getResources(),
                    DrawableHelper.getThemeResourceId(this.context, R.attr.defaultFavicon));
        }
        if (title == null) {
            title = this.context.getString(R.string.recents_activity_title_empty_page);
        }

        holder.titleView.setText(title);
        holder.urlView.setText(url);
        holder.thumbnailView.setImageBitmap(favicon);

        // -1 is opaque white as an ARGB int; the other values are packed ARGB colours for each
        // state of the isSettingFourEnabled flag.
        if (MercuryUtils.isSettingFourEnabled()) {
            holder.titleView.setTextColor(-1);
            holder.urlView.setTextColor(-8026747);
        } else {
            holder.titleView.setTextColor(-11711155);
            holder.urlView.setTextColor(-6710887);
        }

        // Compares by identity, so only the exact ContentView captured at construction is tagged;
        // INVISIBLE rather than GONE keeps every row's layout the same.
        if (contentView == this.currentTab) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
