/*
 * Weather card that pages through one entry per city with a ViewPager. When the section has no
 * cities, it hides the pager and shows an add-content area that opens the city-add settings
 * screen. bind builds a new WeatherPagerAdapter and restores the page from the index CardFacade
 * keeps statically. It also installs a page listener that saves each selected page back there and
 * refreshes the prev/next arrows through updateArrows. The arrow click handlers move the pager one
 * page within its bounds, and applyTheme swaps colors and icon selectors for dark or light mode.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.solnodex.model.WeatherItem;
import com.solnodex.model.WeatherSection;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.settings.Settings;

import java.util.ArrayList;

public class WeatherCard extends DashboardCard{
    ViewPager weatherPager;
    private LinearLayout directionBar;
    private LinearLayout addContent;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView emptyAddText;
    private ImageView addButton;
    /**
     * Replaced on every bind with an adapter over that bind's city list.
     */
    private WeatherPagerAdapter pagerAdapter;

    public WeatherCard(Context c, CardFacade cardConfig){
        super(c, cardConfig);
        weatherPager = (ViewPager)itemView.findViewById(R.id.vp_weather);
        directionBar = (LinearLayout)itemView.findViewById(R.id.ll_direction);
        addContent = (LinearLayout)itemView.findViewById(R.id.ll_add_content);
        prevButton = (ImageView)itemView.findViewById(R.id.iv_prev);
        nextButton = (ImageView)itemView.findViewById(R.id.iv_next);
        emptyAddText = (TextView) itemView.findViewById(R.id.tv_empty_add_more);
        addButton = (ImageView)itemView.findViewById(R.id.iv_add);
        cardView.setMoreTitle(R.string.pref_dashboard_weather_settings_city_add);
        cardView.setCardTitle(R.string.text_cardpage_title_weather);

        // Arrow handlers only move the pager; arrow state is refreshed by the page listener bind
        // installs, because changing the current item fires onPageSelected.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the target at 0 or above, so a tap on the first page does nothing.
                if(weatherPager != null && weatherPager.getCurrentItem() -1 >= 0){
                    weatherPager.setCurrentItem(weatherPager.getCurrentItem() - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bounds come from the adapter count, and with no adapter set the tap is ignored.
                // Example: 3 cities on page 2 gives 3 < 3, false, so nothing moves.
                if(weatherPager != null && weatherPager.getAdapter() != null
                        && weatherPager.getCurrentItem() + 1 < weatherPager.getAdapter().getCount()){
                    weatherPager.setCurrentItem(weatherPager.getCurrentItem() + 1);
                }
            }
        });
    }

    @Override
    protected int getLayoutId(){
        return R.layout.list_item_cardpage_weather_pager;
    }

    // Shows the prev/next arrows only when there is more than one city, enabling each as the position allows.
    final void updateArrows(int count, int position) {
        // An out-of-range position hides the bar just as a count of 0 or 1 does. Example with
        // count 3: position 0 shows the bar with prev disabled and next enabled, position 1
        // enables both, position 2 enables prev only.
        if(count > 1 && position < count && position >= 0) {
            this.directionBar.setVisibility(View.VISIBLE);
            if(position > 0) {
                this.prevButton.setEnabled(true);
            } else {
                this.prevButton.setEnabled(false);
            }
            if(position < count - 1) {
                this.nextButton.setEnabled(true);
            } else {
                this.nextButton.setEnabled(false);
            }
        } else {
            this.directionBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void bind(CardSection section){
        super.bind(section);
        // Null or any other section type leaves the pager, adapter and listeners from the previous
        // bind untouched.
        if(section != null && section instanceof WeatherSection){
            final WeatherSection weatherSection = (WeatherSection)section;
            final ArrayList<WeatherItem> list = weatherSection.getWeatherItems();
            // With cities, the add-content area is hidden and the more action opens settings at
            // the city-add preference; with a null or empty list, the more action is cleared and
            // the add-content area itself opens the same screen.
            if(list != null && !list.isEmpty()){
                addContent.setVisibility(View.GONE);
                cardView.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Settings.start(itemView.getContext(), R.id.pref_weather_city_add);
                    }
                });
                weatherPager.setVisibility(View.VISIBLE);
            }else{
                cardView.setMoreClickListener(null);
                addContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Settings.start(itemView.getContext(), R.id.pref_weather_city_add);
                    }
                });
                weatherPager.setVisibility(View.GONE);
                addContent.setVisibility(View.VISIBLE);
            }

            // Built even for a null or empty list; getCount then returns 0, so the pager has no
            // pages.
            pagerAdapter = new WeatherPagerAdapter(this, list);
            weatherPager.setAdapter(pagerAdapter);
            // The saved index is shared through CardFacade and clamped to the current count: a
            // saved 4 with 3 cities falls back to 0, as does any index when there are no cities.
            int index = CardFacade.getUnitIndex();
            if(index < 0 || index >= pagerAdapter.getCount()){
                index = 0;
            }
            weatherPager.setCurrentItem(index);
            // A null list counts as zero cities, which hides the arrow bar.
            if(list != null){
                updateArrows(list.size(), weatherPager.getCurrentItem());
            }else {
                updateArrows(0 , weatherPager.getCurrentItem());
            }
            // The listener captures this bind's list, and each bind installs a new listener in
            // place of the old one, so arrow counts follow the latest list.
            weatherPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Arrows read the pager's current item, and the selected page is stored back
                    // in CardFacade so the next bind can restore it.
                    if(list != null){
                        updateArrows(list.size(), weatherPager.getCurrentItem());
                    }else {
                        updateArrows(0 , weatherPager.getCurrentItem());
                    }
                    CardFacade.setUnitIndex(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }


    @Override
    public void applyTheme(boolean dark){
        super.applyTheme(dark);
        // setRefreshDrawab on cardView gets the same add-city selector as addButton, matched to
        // the theme; pages already built keep the colors WeatherPagerAdapter chose when it created
        // them.
        if(dark){
            emptyAddText.setTextColor(itemView.getContext().getResources().getColor(R.color.color_card_item_city_add_dark));
            prevButton.setImageResource(R.drawable.ic_cardpage_weather_previous_selector_dark);
            nextButton.setImageResource(R.drawable.ic_cardpage_weather_next_selector_dark);
            addButton.setImageResource(R.drawable.ic_cardpage_add_city_selector_dark);
            cardView.setRefreshDrawab(R.drawable.ic_cardpage_add_city_selector_dark);
        }else{
            emptyAddText.setTextColor(itemView.getContext().getResources().getColor(R.color.color_card_item_city_add));
            prevButton.setImageResource(R.drawable.ic_cardpage_weather_previous_selector);
            nextButton.setImageResource(R.drawable.ic_cardpage_weather_next_selector);
            addButton.setImageResource(R.drawable.ic_cardpage_add_city_selector);
            cardView.setRefreshDrawab(R.drawable.ic_cardpage_add_city_selector);
        }
    }
}
