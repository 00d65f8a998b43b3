/*
 * Feeds a sticky-header grid of search engines grouped by category. The header id of a position is
 * its category id, so neighbouring items of one category share a header. setItems also records the
 * favorite count, which the FAV header shows. Item cells are either blank placeholders or real
 * engines, and a real engine's action button reports its position to the listener. Icons come from
 * a bundled resource or, when only the default icon applies, from a favicon fetched for the
 * engine's domain.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;
import com.bravavo.mercury.utils.UrlUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class SearchEngineOptionsAdapter extends BaseListAdapter2<SearchEngineItem> implements StickyGridHeadersSimpleAdapter {

    /**
     * May be null, in which case button taps do nothing.
     */
    SearchEngineOptionListener selectionListener;

    /**
     * The three theme attributes are resolved once in the constructor and reused on every bind.
     */
    private final int addFavoriteIcon;
    private final int removeFavoriteIcon;
    private final int placeholderIcon;

    private int favoriteCount = 0;

    public SearchEngineOptionsAdapter(Context context) {
        super(context);
        addFavoriteIcon = DrawableHelper.getThemeResourceId(context, R.attr.btnAddFavorite);
        removeFavoriteIcon = DrawableHelper.getThemeResourceId(context, R.attr.btnRemoveFavorite);
        placeholderIcon = DrawableHelper.getThemeResourceId(context, R.attr.searchEnginePlaceholder);
    }

    /**
     * The count is stored before delegating, so any redraw the delegate triggers already reads the
     * new value.
     */
    public void setItems(int favoriteCount, List<SearchEngineItem> items) {
        this.favoriteCount = favoriteCount;
        super.setItems(items);
    }

    public void setSelectionListener(SearchEngineOptionListener listener) {
        selectionListener = listener;
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getCategory().getId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SearchEngineOptionsHeaderHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_search_engine_options_header, parent, false);
            holder = new SearchEngineOptionsHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchEngineOptionsHeaderHolder) convertView.getTag();
        }

        // get data
        SearchEngineCategory category = getItem(position).getCategory();
        if (category == SearchEngineCategory.FAV) {
            // The label is followed by the count over a fixed 4, so a count of 3 gives "(3/4)"
            // after the category label.
            holder.titleView.setText(getContext().getString(category.getLabelRes())+String.format("(%d/%d)", favoriteCount, 4));
        } else {
            holder.titleView.setText(category.getLabelRes());
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchEngineOptionsItemHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_item_search_engine_options, parent, false);
            holder = new SearchEngineOptionsItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchEngineOptionsItemHolder) convertView.getTag();
        }

        // get data
        SearchEngineItem item = getItem(position);

        // Views are recycled, so the placeholder has to clear the background, text, button image
        // and listener left over from an earlier item.
        if (SearchEngineUtils.hasZeroRowId(item)) {
            // placeholder slot without title or action
            holder.selectorView.setBackgroundResource(0);
            holder.titleView.setText("");
            holder.actionButton.setImageResource(0);
            holder.actionButton.setOnClickListener(null);
            MercuryApplication.getInstance().getPicasso().load(placeholderIcon).into(holder.iconView);
        } else {
            holder.selectorView.setBackgroundResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.itemSelector));
            holder.titleView.setText(item.getTitle());
            holder.actionButton.setImageResource(item.getCategory() == SearchEngineCategory.FAV ? removeFavoriteIcon : addFavoriteIcon);
            // The button is disabled only for engines outside FAV whose getFavorite() value is 1.
            holder.actionButton.setEnabled(item.getCategory() == SearchEngineCategory.FAV || item.getFavorite() != 1);
            // The listener captures the position from this bind, and that position is what the
            // listener receives.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onOptionSelected(position);
                    }
                }
            });

            int icon = SearchEngineUtils.getIconResId(getContext(), item);
            // The default icon means there is no bundled icon, so the engine's favicon is fetched
            // from Google's favicon service and the default icon is shown until it loads.
            if (icon == R.drawable.ic_search_engine_default) {
                String faviconGoogle = String.format("http://www.google.com/s2/favicons?domain=%s", UrlUtils.getDomain(item.getUrl()));
                MercuryApplication.getInstance().getPicasso()
                        .load(faviconGoogle)
                        .placeholder(R.drawable.ic_search_engine_default)
                        .transform(SearchEngineUtils.createIconTransform(getContext(), faviconGoogle))
                        .into(holder.iconView);
            } else {
                MercuryApplication.getInstance().getPicasso().load(icon).into(holder.iconView);

            }
        }
        return convertView;
    }

}
