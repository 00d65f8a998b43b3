/*
 * Grid adapter for one of a video section's two item lists. A showImage flag fixed at construction
 * decides whether cells show an ImageView and request thumbnails through the owning VideoCard's
 * loader. Titles are always set and tinted for the current theme. A tap reports the item's source
 * key through reportCustomEvent and posts a Label with the item's link on the default EventBus.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.model.VideoItem;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.events.Label;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

class VideoGridAdapter extends BaseListAdapter<VideoItem> implements AdapterView.OnItemClickListener {
    final VideoCard cardPage;
    /**
     * Set once in the constructor and never changed, which is why image visibility is applied only
     * when a cell is first inflated; recycled cells keep it.
     */
    private boolean showImage;
    public VideoGridAdapter(VideoCard cardPage, Context context, ArrayList list, boolean showImages){
        super(context);
        this.cardPage = cardPage;
        setItems(list);
        this.showImage = showImages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        VideoViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cardpage_video_gv, null);
            holder = new VideoViewHolder(cardPage, convertView);

            if(showImage) {
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }else{
            holder = (VideoViewHolder)convertView.getTag();
        }

        VideoItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        // Title color is read from DashboardCard.isDarkTheme() on every call, so recycled cells
        // follow the current theme.
        if(DashboardCard.isDarkTheme()){
            holder.titleView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
        }else{
            holder.titleView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_content_basic));
        }

        if(showImage){
            // An empty URL still goes through displayImage, with a null URI, so the loader takes
            // over this recycled ImageView rather than leaving the previous item's image or load
            // on it.
            if(TextUtils.isEmpty(item.getImageUrl())) {
                cardPage.imageLoader.displayImage(null, holder.imageView, cardPage.displayOptions);
            }else{
                cardPage.imageLoader.displayImage(item.getImageUrl(), holder.imageView, cardPage.displayOptions);
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
    	// Position i indexes the same item list that getView draws from.
    	UsageEvents.reportCustomEvent(getItem(i).getSource().getKey());
        EventBus.getDefault().post(new Label(getItem(i).getLink()));
    }
}
