/*
 * Dashboard card that shows one novel section in two views: a ListView fed by the section's list
 * items and a GridView fed by its grid items. The constructor looks up both views, sets the card's
 * titles and wires the more action on cardView. Each bind builds a fresh NovelListAdapter and
 * NovelGridAdapter. Those adapters reach back into this card for its itemView resources, and the
 * list adapter also uses the shared image loader and display options. applyTheme only swaps item
 * selectors; item text colors are chosen by the adapters when rows are drawn.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.solnodex.model.CardType;
import com.solnodex.model.NovelSection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.utils.ApiLevelFlags;

public class NovelCard extends DashboardCard{
    private ListView  novelList;
    private GridView novelGrid;

    /**
     * Package-private so NovelListAdapter loads row images through this card's loader and options
     * instead of building its own.
     */
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public NovelCard(Context c, CardFacade cardConfig) {
        super(c, cardConfig);
        novelList = (ListView) itemView.findViewById(R.id.lv_image_container);
        novelGrid = (GridView) itemView.findViewById(R.id.gl_novel_container);
        cardView.setCardTitle(R.string.text_cardpage_title_novel);
        cardView.setMoreTitle(R.string.text_cardpage_more_content);
        // Tapping more asks pageConfig to invalidate the NOVEL card, then reports the refresh to
        // usage analytics.
        cardView.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	pageConfig.invalidateCard(CardType.NOVEL);
                UsageEvents.reportNovelRefresh();
            }
        });
        imageLoader = ImageLoader.getInstance();
        imageLoader = ImageLoader.getInstance();
        // Images fetched with these options are cached both in memory and on disk, so rows shown
        // again after scrolling or a rebind can reuse them.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected int getLayoutId(){
        return R.layout.list_item_cardpage_novel;
    }

    @Override
    public void bind(CardSection section){
        super.bind(section);
        attachTag();
        // Any other section type, or null, leaves the previous adapters in place; only the base
        // bind and attachTag run.
        if(section instanceof NovelSection && section != null) {
            NovelSection novelSection = (NovelSection) section;
            NovelListAdapter novelListAdapter = new NovelListAdapter(this, itemView.getContext(), novelSection);
            novelList.setAdapter(novelListAdapter);
            // Each adapter doubles as its view's click listener, so a tap resolves the item from
            // the same list that drew the row.
            novelList.setOnItemClickListener(novelListAdapter);
            NovelGridAdapter novelGridAdapter = new NovelGridAdapter(this, itemView.getContext(), novelSection);
            novelGrid.setAdapter(novelGridAdapter);
            novelGrid.setOnItemClickListener(novelGridAdapter);
            novelList.setDivider(itemView.getContext().getResources().getDrawable(getDividerColorRes()));
            novelList.setDividerHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.item_card_page_border_width));
        }
    }

    @Override
    public void applyTheme(boolean dark){
        super.applyTheme(dark);
        // Selectors are swapped only when ApiLevelFlags.hasHoneycomb is set; otherwise both views
        // keep whatever selector they already had.
        if(ApiLevelFlags.hasHoneycomb) {
            if (dark) {
                novelList.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector_dark));
                novelGrid.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector_dark));
            } else {
                novelList.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector));
                novelGrid.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector));
            }
        }
    }

}
