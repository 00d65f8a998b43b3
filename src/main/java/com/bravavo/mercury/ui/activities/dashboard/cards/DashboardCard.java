/*
 * Common base for framed dashboard cards: the card's existing itemView is placed inside a
 * DashboardCardView frame, and the frame then becomes itemView. The frame's settings button opens
 * the dashboard card preferences. bind reapplies the dark or light look to the frame and then,
 * through the applyTheme hook, to the subclass content.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.card.DashboardCardView;
import com.bravavo.mercury.utils.MercuryUtils;

public abstract class DashboardCard extends BaseCardHolder {
    protected DashboardCardView cardView;
    private View divider;

    protected CardFacade pageConfig;

    public DashboardCard(Context context, CardFacade condition) {
        super(context);
        // Wrap the card's own content in the shared card frame
        DashboardCardView cardView = (DashboardCardView) LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.list_item_cardpage_card, null);
        cardView.setContent(itemView);
        // From here on itemView is the frame, so later findViewById calls in subclasses search the
        // frame and its content together.
        itemView = cardView;
        this.cardView = cardView;
        pageConfig = condition;
        cardView.setSettingClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Settings.start(itemView.getContext(), R.id.pref_dashboard_card_page);
            }

        });
        divider = itemView.findViewById(R.id.view_divider);
    }

    public static boolean isDarkTheme() {
        // Dark only when no theme is applied and the setting checked by
        // MercuryUtils.isSettingFourEnabled is on.
        return ThemeManager.getInstance().hasNoTheme() && MercuryUtils.isSettingFourEnabled();
    }

    @Override
    public void bind(CardSection item) {
        cardView.applyTheme(isDarkTheme());
        applyTheme(isDarkTheme());
    }

    public void applyTheme(boolean isDarkTheme) {
    }

    protected void attachTag() {
        if (divider != null) {
            divider.setBackgroundResource(getDividerColorRes());
        }
    }

    protected int getDividerColorRes() {
        return isDarkTheme() ? R.color.color_stroke_dashboard_card_dark : R.color.color_stroke_dashboard_card;
    }

}
