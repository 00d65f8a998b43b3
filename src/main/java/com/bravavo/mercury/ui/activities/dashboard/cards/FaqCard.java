/*
 * A framed card showing one FAQ entry: a question, its answer and an optional link to more
 * details. The frame's more button asks CardFacade to invalidate the FAQ card. bind fills the
 * three text views from a FaqSection after the base class has applied the theme. Opening the
 * details link is left to whatever handles Label events on the default EventBus.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardSection;
import com.solnodex.model.CardType;
import com.solnodex.model.FaqItem;
import com.solnodex.model.FaqSection;
import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Label;
import com.bravavo.mercury.ui.widget.ButtonDrawables;

import de.greenrobot.event.EventBus;

public class FaqCard extends DashboardCard {

    private TextView questionView;
    private TextView answerView;
    private TextView moreView;

    public FaqCard(Context context, CardFacade condition) {
        super(context, condition);
        cardView.setCardTitle(R.string.text_cardpage_title_faq);
        cardView.setMoreTitle(R.string.text_cardpage_more_one_content);

        cardView.setMoreClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pageConfig.invalidateCard(CardType.FAQ);
            }
        });
        questionView = (TextView) itemView.findViewById(R.id.tv_question);
        answerView = (TextView) itemView.findViewById(R.id.tv_answer);
        moreView = (TextView) itemView.findViewById(R.id.tv_more_details);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_cardpage_faq;
    }

    @Override
    public void bind(CardSection item) {
        super.bind(item);
        // Any item that is not a FaqSection, including null, hides the details link; a FaqSection
        // without a FaqItem changes nothing, so a recycled row keeps the text it showed before.
        if (item != null && item instanceof FaqSection) {
            FaqSection faqSection = (FaqSection) item;
            FaqItem data = faqSection.getFaq();
            if (data != null) {
                questionView.setText(data.getTitle());
                answerView.setText(data.getSubtitle());
                // The item's summary is used as the details URL.
                final String detailUrl = data.getSummary();
                // The link shows only for a non-empty http or https URL; for example a summary of
                // "faq/12" is not a network URL, so the link is hidden.
                if (!TextUtils.isEmpty(detailUrl) && URLUtil.isNetworkUrl(detailUrl)) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The URL is captured as a final local, so each bind installs a
                            // listener tied to the current entry's link.
                            EventBus.getDefault().post(new Label(detailUrl));
                        }
                    });
                } else {
                    moreView.setVisibility(View.GONE);
                }
            }
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            questionView.setTextColor(itemView.getResources().getColor(
                    R.color.color_card_item_faq_question_dark));
            answerView.setTextColor(itemView.getResources().getColor(R.color.color_card_item_faq_answer_dark));
            moreView.setTextColor(itemView.getResources().getColorStateList(
                    R.color.color_faq_more_detail_selector_dark));
        } else {
            questionView.setTextColor(itemView.getResources().getColor(R.color.color_card_item_faq_question));
            answerView.setTextColor(itemView.getResources().getColor(R.color.color_card_item_faq_answer));
            moreView.setTextColor(itemView.getResources().getColorStateList(R.color.color_faq_more_detail_selector));
        }

        // The stroked background is rebuilt on every theme pass, using the card border width for
        // both themes.
        moreView.setBackgroundDrawable(ButtonDrawables.createStrokedButtonBackground(itemView.getContext(),
                itemView.getResources().getDimensionPixelSize(R.dimen.item_card_page_border_width),
                isDarkTheme));
    }
}
