/*
 * Renders the items of one NewsSection inside a NewsCard's list, the first item as a large
 * headline row and all the others as compact rows. Rows reuse NewsViewHolder instances stored as
 * view tags. They take text colours from the dark or light dashboard theme and load thumbnails
 * through the card's image loader and option sets. Clicking a row saves the item's source through
 * CardFacade, reports it, and posts the item's URL on the default EventBus as a Label event.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solnodex.CardFacade;
import com.solnodex.model.NewsItem;
import com.solnodex.model.NewsSection;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.events.Label;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

import de.greenrobot.event.EventBus;

class NewsListAdapter extends BaseListAdapter<NewsItem> implements AdapterView.OnItemClickListener {
    /**
     * The owning card supplies the image loader, the display options and the view whose context
     * and resources are used.
     */
    final NewsCard newsCard;

    public NewsListAdapter(NewsCard newsCard, Context context, NewsSection condition) {
        super(context);
        this.newsCard = newsCard;
        setItems(condition.getNewsItems());
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Only position 0 gets type 1, the big layout; for a section of 5 items, positions 1 to 4
        // are type 0.
        switch (position) {
            case 0:
                viewType = 1;
                break;
            default:
                viewType = 0;
                break;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder;

        if (convertView == null) {
            // The list only passes back a recycled view of the same type, so a row inflated here
            // as big is never reused at a small position.
            int viewType = getItemViewType(position);

            switch (viewType) {
            case 1:
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cardpage_news_list_item_big, null);
                break;
            default:
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cardpage_news_list_item, null);
                break;
            }
            viewHolder = new NewsViewHolder(newsCard, convertView);
            // The holder is stored as the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsViewHolder) convertView.getTag();
        }
        NewsItem newsItem = getItem(position);
        viewHolder.titleView.setText(newsItem.getTitle());
        viewHolder.timeView.setText(newsItem.getTimeText(newsCard.itemView.getContext()));
        // Colours are reset on every call because a recycled row may have been drawn under the
        // other theme.
        if (DashboardCard.isDarkTheme()) {
            if (getItemViewType(position) != 1) {
                viewHolder.titleView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
                viewHolder.timeView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_big_dark));
                viewHolder.timeView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_time_dark));
            } else {
                viewHolder.titleView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_big_dark));
                viewHolder.timeView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_time_dark));
                // Only the big row's title sits on a background colour, which is why it is set
                // only in the type 1 branches.
                viewHolder.titleView.setBackgroundResource(R.color.color_card_item_news_big_name_background_dark);
            }
        } else {
            if (getItemViewType(position) != 1) {
                viewHolder.titleView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_content_basic));
                viewHolder.timeView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_time));
            } else {
                viewHolder.titleView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_big));
                viewHolder.timeView.setTextColor(newsCard.itemView.getResources().getColor(R.color.color_card_item_news_time));
                viewHolder.titleView.setBackgroundResource(R.color.color_card_item_news_big_name_background);
            }
        }
        if (DashboardCard.isDarkTheme()) {
            viewHolder.thumbView.setBackgroundResource(R.color.color_card_item_image_default_background_dark);
        } else {
            viewHolder.thumbView.setBackgroundResource(R.color.color_card_item_image_default_background);
        }
        // The themed background shows behind the placeholder or image, and CENTER_INSIDE keeps the
        // picture from being stretched.
        viewHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (1 == getItemViewType(position)) {
            if (TextUtils.isEmpty(newsItem.getBigImageUrl())) {
                // Cancelling first stops a load started for this view's previous item from
                // finishing later and replacing the placeholder.
                newsCard.imageLoader.cancelDisplayTask(viewHolder.thumbView);
                viewHolder.thumbView.setImageResource(R.drawable.ic_news_placeholder_big);
            } else {
                newsCard.imageLoader.displayImage(newsItem.getBigImageUrl(), viewHolder.thumbView, newsCard.bigImageOptions);
            }
        } else {
            if (TextUtils.isEmpty(newsItem.getSmallImageUrl())) {
                newsCard.imageLoader.cancelDisplayTask(viewHolder.thumbView);
                viewHolder.thumbView.setImageResource(R.drawable.ic_news_placeholder_small);
            } else {
                newsCard.imageLoader.displayImage(newsItem.getSmallImageUrl(), viewHolder.thumbView, newsCard.smallImageOptions);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The source is saved before the event is posted; the channel id becomes a string by
        // concatenation, so channel 7 is reported as "7".
        CardFacade.saveCardSection(getItem(position).getSource());
        UsageEvents.reportFeatureOpen(getItem(position).getSource().getChannelId() + "");
        EventBus.getDefault().post(new Label(getItem(position).getUrl()));
    }
}
