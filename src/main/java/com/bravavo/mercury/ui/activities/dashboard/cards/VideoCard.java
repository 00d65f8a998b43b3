/*
 * Dashboard card for a video section, split across two GridViews: one for the section's items with
 * images and one for items without. bind gives each grid its own VideoGridAdapter, with a flag
 * telling it whether to show thumbnails, and that adapter also handles taps. The adapters use this
 * card's package-private ImageLoader and DisplayImageOptions. The more action on cardView
 * invalidates the VIDEO card through pageConfig.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.solnodex.model.CardType;
import com.solnodex.model.VideoSection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.utils.ApiLevelFlags;

public class VideoCard extends DashboardCard{
    private GridView imageGrid;
    private GridView noImageGrid;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public VideoCard(Context c, CardFacade cardConfig){
        super(c, cardConfig);
        noImageGrid= (GridView)itemView.findViewById(R.id.gl_no_image_container);
        imageGrid= (GridView)itemView.findViewById(R.id.gl_image_container);
        cardView.setCardTitle(R.string.text_cardpage_title_video);
        cardView.setMoreTitle(R.string.text_cardpage_more_content);
        cardView.setMoreClickListener(null);
        // Tapping more asks pageConfig to invalidate the VIDEO card, then reports a video refresh
        // to usage analytics.
        cardView.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageConfig.invalidateCard(CardType.VIDEO);
                UsageEvents.reportVideoRefresh();
            }
        });
        imageLoader = ImageLoader.getInstance();
        // Thumbnails loaded with these options are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected int getLayoutId(){
        return R.layout.list_item_cardpage_video;
    }

    @Override
    public void bind(CardSection section){
        super.bind(section);
        attachTag();
        // Any other section type, or null, leaves both grids' previous adapters in place.
        if(section instanceof VideoSection && section != null) {
            VideoSection videoSection = (VideoSection) section;
            // getWithImages feeds the image grid with the flag true and getWithoutImages feeds the
            // text-only grid with false; the flag, not the list, decides whether a cell shows its
            // ImageView.
            VideoGridAdapter imageAdapter = new VideoGridAdapter(this, itemView.getContext(), videoSection.getWithImages(), true);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(imageAdapter);
            VideoGridAdapter noImageAdapter = new VideoGridAdapter(this, itemView.getContext(), videoSection.getWithoutImages(), false);
            noImageGrid.setAdapter(noImageAdapter);
            noImageGrid.setOnItemClickListener(noImageAdapter);
        }
    }

    @Override
    public void applyTheme(boolean dark){
        super.applyTheme(dark);
        // Selectors change only when ApiLevelFlags.hasHoneycomb is set; otherwise both grids keep
        // their current selector.
        if(ApiLevelFlags.hasHoneycomb) {
            if (dark) {
                imageGrid.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector_dark));
                noImageGrid.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector_dark));
            } else {
                imageGrid.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector));
                noImageGrid.setSelector(itemView.getResources().getDrawable(R.drawable.item_selector));
            }
        }
    }
}
