/*
 * Fills one card per open tab in a tab-switcher list, using the web view of each ContentView item
 * for the stored URL, title and favicon, with a theme default favicon and an empty-page title as
 * fallbacks. A page thumbnail is loaded asynchronously, and the running load task is kept in the
 * holder so it can be cancelled when the card is rebound to another URL. Clicks on the close
 * button are reported to the registered FlipTabListener, and the card at TabManager's current
 * index is drawn selected.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.webview.ContentView;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.FlipTabHelper;

public class FlipTabAdapter extends BaseListAdapter2<ContentView> {

    public FlipTabAdapter(Context context) {
        super(context);
    }

    FlipTabListener listener;

    public void setListener(FlipTabListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FlipTabViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_flip_tab,
                    parent, false);
            holder = new FlipTabViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FlipTabViewHolder) convertView.getTag();
        }

        CustomWebView webView = (CustomWebView) getItem(position).getWebView();
        String storeUrl = null;
        String title = null;
        Bitmap icon = null;
        // Title and favicon are read only from a displayed web view on a non-empty page; an empty
        // page is treated like no page, with storeUrl reset to null.
        if (webView != null && webView.isWebViewDisplay()) {
            storeUrl = webView.getStoreUrl();
            if (!CustomWebView.isEmptyPageUrl(storeUrl)) {
                title = webView.getTitle();
                icon = webView.getFavicon();
            } else {
                storeUrl = null;
            }
        }

        if (icon == null) {
            icon = BitmapFactory.decodeResource(
                    getContext().getResources(),
                    DrawableHelper.getThemeResourceId(getContext(),
                            R.attr.defaultFavicon));
        }

        if (title == null) {
            title = getContext().getString(
                    R.string.recents_activity_title_empty_page);
        }

        String oldStoreUrl = holder.thumbnailView.getBoundUrl();
        // The thumbnail reloads only when the view has no image or the URL changed: bound a, now b
        // reloads; a to a with an image keeps it; a to null reloads with null.
        if (holder.thumbnailView.getDrawable() == null
                || (storeUrl != null && !storeUrl.equals(oldStoreUrl))
                || (storeUrl == null && oldStoreUrl != null)) {
            if (holder.thumbnailTask != null) {
                holder.thumbnailTask.cancel(true);
            }

            holder.thumbnailView.setBoundUrl(storeUrl);
            holder.thumbnailTask = FlipTabHelper.getInstance()
                    .loadTabBackground(holder.thumbnailView, storeUrl);
        }

        holder.favicon.setImageBitmap(icon);
        holder.titleText.setText(title);
        // A new listener is set on each bind so a recycled card reports its current position; with
        // no listener registered the click does nothing.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabSelected(position);
                }
            }
        });

        if (position == TabManager.getInstance().getCurrentIndex()) {
            holder.thumbnailView.setSelected(true);
            holder.header.setSelected(true);
        } else {
            holder.thumbnailView.setSelected(false);
            holder.header.setSelected(false);
        }

        return convertView;
    }
}
