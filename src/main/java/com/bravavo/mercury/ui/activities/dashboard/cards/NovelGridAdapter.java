/*
 * Grid adapter for a novel section's grid items. Each cell shows only the item's title, colored
 * for the current dark or light theme. A tap reports the item's source key and posts a Label
 * carrying its link on the default EventBus. Cells reuse a NovelViewHolder stored in the view's
 * tag.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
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

class NovelGridAdapter extends BaseListAdapter<MixedItem> implements AdapterView.OnItemClickListener {
    /**
     * Owning card; its itemView supplies the Resources used for text colors, and it is handed on
     * to each holder.
     */
    final NovelCard cardPage;

    public NovelGridAdapter(NovelCard cardPage, Context context, NovelSection novelSection){
        super(context);
        this.cardPage = cardPage;
        setItems(novelSection.getGridItems());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        NovelViewHolder holder;
        // Only a fresh inflation creates a holder; a recycled convertView already carries one in
        // its tag, which the cast below depends on.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cardpage_novel_gv, null);
            holder = new NovelViewHolder(cardPage, convertView);
            convertView.setTag(holder);
        }else{
            holder = (NovelViewHolder)convertView.getTag();
        }

        MixedItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        // Color is decided on every call from DashboardCard.isDarkTheme(), so recycled cells pick
        // up a theme change the next time they are drawn.
        if(DashboardCard.isDarkTheme()){
            holder.titleView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_content_basic_dark));
        }else{
            holder.titleView.setTextColor(cardPage.itemView.getResources().getColor(R.color.color_card_item_content_basic));
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
    	// Position i indexes the same item list that getView draws from.
    	UsageEvents.reportDetailedClick(getItem(i).getSource().getKey());
        EventBus.getDefault().post(new Label(getItem(i).getLink()));
    }
}
