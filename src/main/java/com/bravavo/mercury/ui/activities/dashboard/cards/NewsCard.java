/*
 * A framed card listing news items inside a nested ListView. It sets up the shared image loader
 * and two display option sets, which NewsListAdapter reads from this card's package-level fields
 * when it renders rows. Each bind swaps in a new NewsListAdapter for the section and styles the
 * list's dividers, and the more button invalidates the news card in CardFacade and records a
 * refresh event.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.solnodex.model.CardType;
import com.solnodex.model.NewsSection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.utils.ApiLevelFlags;

public class NewsCard extends DashboardCard {
    private ListView newsList;
    ImageLoader imageLoader;
    DisplayImageOptions bigImageOptions;
    DisplayImageOptions smallImageOptions;

    public NewsCard(Context context, CardFacade condition) {
        super(context, condition);
        newsList = (ListView) itemView.findViewById(R.id.lv_image_container);
        cardView.setCardTitle(R.string.text_cardpage_title_news);
        cardView.setMoreTitle(R.string.text_cardpage_more_content);

        cardView.setMoreClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pageConfig.invalidateCard(CardType.NEWS);
                UsageEvents.reportNewsRefresh();
            }
        });
        imageLoader = ImageLoader.getInstance();
        imageLoader = ImageLoader.getInstance();

        // Both option sets cache in memory and on disk and show the same placeholder while loading
        // and after a failure; the big set serves the first row and the small set the rest.
        bigImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_news_placeholder_big)
                .showImageOnFail(R.drawable.ic_news_placeholder_big).build();

        smallImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_news_placeholder_small)
                .showImageOnFail(R.drawable.ic_news_placeholder_small).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_cardpage_news;
    }

    @Override
    public void bind(CardSection item) {
        super.bind(item);
        if (item instanceof NewsSection && item != null) {
            // A new adapter is made on each bind, since the section's items are handed over only
            // in the adapter's constructor; the same adapter also handles item clicks.
            NewsListAdapter adapter = new NewsListAdapter(this, itemView.getContext(),
                    (NewsSection) item);
            newsList.setAdapter(adapter);
            newsList.setOnItemClickListener(adapter);

            // Dividers take the card's themed stroke colour, and their height is the card border
            // width.
            newsList.setDivider(itemView.getContext().getResources().getDrawable(getDividerColorRes()));
            newsList.setDividerHeight(itemView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.item_card_page_border_width));
        }
    }

    @Override
    public void applyTheme(boolean isDarkTheme) {
        super.applyTheme(isDarkTheme);
        // Selectors are themed only when ApiLevelFlags.hasHoneycomb is set; otherwise the list
        // keeps its current selector.
        if (ApiLevelFlags.hasHoneycomb) {
            if (isDarkTheme) {
                newsList.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector_dark));
            } else {
                newsList.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector));
            }
        }

    }
}
