/*
 * List adapter for a novel section's list items. Each row shows title and time, tinted for the
 * current theme, plus an optional thumbnail loaded through the owning NovelCard's shared
 * ImageLoader and options. Rows are recycled through a NovelViewHolder kept in the row's tag. A
 * tap reports the item's source key to analytics and posts a Label with the item's link on the
 * default EventBus.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.model.MixedItem;
import com.solnodex.model.NovelSection;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.events.Label;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

import de.greenrobot.event.EventBus;

class NovelListAdapter extends BaseListAdapter<MixedItem> implements AdapterView.OnItemClickListener{
    final NovelCard cardPage;


    public NovelListAdapter(NovelCard cardPage, Context ctx, NovelSection novelSection){
        super(ctx);
        this.cardPage = cardPage;
        setItems(novelSection.getListItems());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        NovelViewHolder holder;
        // A fresh row gets a new holder stored in its tag; a recycled row reuses the holder found
        // there.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cardpage_novel_list_item, null);
            holder = new NovelViewHolder(cardPage, convertView);
            convertView.setTag(holder);
        }else{
            holder = (NovelViewHolder)convertView.getTag();
        }

        MixedItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(item.getTime());
        // Title and time colors are picked per call from DashboardCard.isDarkTheme(), so recycled
        // rows follow the current theme.
        if(DashboardCard.isDarkTheme()) {
            holder.titleView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
            holder.timeView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_news_time_dark));
        }else{
            holder.titleView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_content_basic));
            holder.timeView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_news_time));
        }

        // A null or empty image URL hides the thumbnail and cancels any load still pending for
        // that ImageView; without the cancel, a recycled row could later receive the image
        // requested for the item it showed before.
        if(!TextUtils.isEmpty(item.getImageUrl())){
            // Visibility must be reset here because a recycled row may have been hidden by an
            // earlier item without an image.
            holder.imageView.setVisibility(View.VISIBLE);
            cardPage.imageLoader.displayImage(item.getImageUrl(), holder.imageView, cardPage.displayOptions);
        }else{
            holder.imageView.setVisibility(View.GONE);
            cardPage.imageLoader.cancelDisplayTask(holder.imageView);
        }

        holder.timeView.setText(item.getTime());

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // Position i indexes the same item list that getView draws from.
        UsageEvents.reportDetailedClick(getItem(i).getSource().getKey());
        EventBus.getDefault().post(new Label(getItem(i).getLink()));
    }


}
