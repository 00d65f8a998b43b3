/*
 * Shows search engines in a grid under sticky category headers, where items sharing a category id
 * share one header and the favourites header gets a smaller top margin. Each cell is bound through
 * a holder in the view's tag; items with a zero row id draw as blank cells, and the others load
 * their icon with Picasso, either a bundled drawable or the site's favicon. Text colour in headers
 * and cells follows MercuryUtils.isSettingFourEnabled.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UrlUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class SearchEngineAdapter extends BaseListAdapter2<SearchEngineItem> implements StickyGridHeadersSimpleAdapter {

    public SearchEngineAdapter(Context context) {
        super(context);
    }

    /**
     * When set, the top margin is made equal to the bottom one; when cleared, an equal top margin
     * is doubled, e.g. bottom 8 gives top 8 when set and 16 when cleared. A cleared view whose
     * margins already differ, or one without margin params, is left alone, and layout is requested
     * only on a change.
     */
    public static void setTopMarginCompensated(View view, boolean set) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (set) {
                if (lp.topMargin != lp.bottomMargin) {
                    lp.topMargin = lp.bottomMargin;
                    view.requestLayout();
                }
            } else if (lp.topMargin == lp.bottomMargin) {
                lp.topMargin = lp.bottomMargin * 2;
                view.requestLayout();
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The grid starts a new header wherever this id changes between neighbouring items, so
        // items of one category need to sit together.
        SearchEngineItem item = (SearchEngineItem) getItem(position);
        return item.getCategory().getId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SearchEngineHeaderHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_search_engine_header, parent, false);
            holder = new SearchEngineHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchEngineHeaderHolder) convertView.getTag();
        }

        SearchEngineItem item = (SearchEngineItem) getItem(position);
        holder.titleView.setText(item.getCategory().getLabelRes());
        // Only the favourites header gets equal margins; any other recycled header gets its
        // doubled top margin back.
        setTopMarginCompensated(holder.titleView, item.getCategory() == SearchEngineCategory.FAV);
        // Light text (239, 239, 244) when the setting is on, grey (109, 106, 106) otherwise; cells
        // below use the same pair.
        if (MercuryUtils.isSettingFourEnabled()) {
        	holder.titleView.setTextColor(Color.argb(255, 239, 239, 244));
        } else {
        	holder.titleView.setTextColor(Color.argb(255, 109, 106, 106));
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchEngineItemHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_search_engine, parent, false);
            holder = new SearchEngineItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchEngineItemHolder) convertView.getTag();
        }

        SearchEngineItem searchEngineItem = (SearchEngineItem) getItem(position);
        // A zero row id marks a blank cell: no title, the primary background, and a transparent
        // image loaded into the icon so a recycled cell loses its old icon.
        if (SearchEngineUtils.hasZeroRowId(searchEngineItem)) {
            holder.titleView.setText(null);
            holder.selectorView.setBackgroundResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.backgroundPrimary));
            MercuryApplication.getInstance().getPicasso().load(R.color.transparent).into(holder.iconView);
        } else {
            holder.titleView.setText(searchEngineItem.getTitle());
            holder.selectorView.setBackgroundResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.itemSelectorSolid));

            int res = SearchEngineUtils.getIconResId(getContext(), searchEngineItem);
            if (res == R.drawable.ic_search_engine_default) // no bundled icon: load the site's favicon
            {
                // The favicon is requested by host from Google's favicon service, with the default
                // icon shown while it loads.
                String url = String.format("http://www.google.com/s2/favicons?domain=%s", UrlUtils.getHost(searchEngineItem.getUrl()));
                MercuryApplication.getInstance().getPicasso().load(url).placeholder(R.drawable.ic_search_engine_default).transform(SearchEngineUtils.createIconTransform(getContext(), url)).into(holder.iconView);
            } else {
                MercuryApplication.getInstance().getPicasso().load(res).into(holder.iconView);
            }
        }
        
        // Reset on every bind because cells are recycled.
        if (MercuryUtils.isSettingFourEnabled()) {
        	holder.titleView.setTextColor(Color.argb(255, 239, 239, 244));
        } else {
        	holder.titleView.setTextColor(Color.argb(255, 109, 106, 106));
        }  

        return convertView;
    }
}
