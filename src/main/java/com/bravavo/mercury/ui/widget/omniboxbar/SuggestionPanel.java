/*
 * Lists suggestions for the omnibox text: applyFilter passes text to the SuggestionAdapter's
 * filter, and tapping a row sends that suggestion's URL to SuggestionSelectListener.
 */
package com.bravavo.mercury.ui.widget.omniboxbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SuggestionAdapter;
import com.bravavo.mercury.suggestion.model.Suggestion;

class SuggestionPanel extends FrameLayout {
    private Filter filter;
    SuggestionSelectListener listener;

    public SuggestionPanel(Context context) {
        super(context);
        initViews();
    }

    public SuggestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SuggestionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.omnibox_panel_suggestion, this, true);
        ListView suggestionListView = ((ListView) findViewById(R.id.list));

        SuggestionAdapter adapter = new SuggestionAdapter(getContext());
        suggestionListView.setAdapter(adapter);

        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Only spaces are encoded, as %20, and the rest of the URL is passed
                    // unchanged; each row item must be a Suggestion, and taps are ignored while no
                    // listener is set.
                    String url = ((Suggestion) parent.getItemAtPosition(position)).getUrl().replace(" ", "%20");
                    listener.onSuggestionSelected(url);
                }
            }
        });

        // The filter is taken from the adapter once here, so applyFilter depends on initViews,
        // which every constructor calls.
        filter = adapter.getFilter();
    }

    public void setListener(SuggestionSelectListener listener) {
        this.listener = listener;
    }

    public void applyFilter(CharSequence text) {
        filter.filter(text);
    }
}
