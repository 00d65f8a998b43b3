/*
 * An unframed card used for any card type the adapter does not list; its title opens the settings
 * screen at the dashboard card preferences.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnodex.model.CardSection;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.settings.Settings;

public class ManagerCard extends BaseCardHolder {
    private TextView titleView;

    public ManagerCard(Context context) {
        super(context);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Settings.start(itemView.getContext(), R.id.pref_dashboard_card_page);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_cardpage_manger;
    }

    @Override
    public void bind(CardSection item) {
    }

}
