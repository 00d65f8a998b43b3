/*
 * Shows search suggestions in a filterable list. Typing drives the Filter, whose performFiltering
 * only hands the query to a SearchSuggestionPresenter. The presenter later posts results to
 * uiHandler, which replaces the adapter's items. Each suggestion type maps both to a view type and
 * to a ListItemAdapter class that builds and binds the row, so getItemViewType and getView must
 * agree. Clicks are posted to the default EventBus as Record events rather than handled here.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.events.Record;
import com.bravavo.mercury.search.SearchSuggestionPresenter;
import com.bravavo.mercury.adapter.FileListItemAdapter;
import com.bravavo.mercury.adapter.ListItemAdapter;
import com.bravavo.mercury.adapter.ReadingListAdapter;
import com.bravavo.mercury.adapter.SearchImageAdapter;
import com.bravavo.mercury.adapter.SearchTagView;
import com.bravavo.mercury.adapter.SearchVideoAdapter;
import com.bravavo.mercury.adapter.SpeedDialGridAdapter;
import com.bravavo.mercury.adapter.UrlSuggestionView;
import com.bravavo.mercury.suggestion.model.Suggestion;

import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

public class SuggestionAdapter extends BaseListAdapter<Suggestion> implements OnItemClickListener, Filterable {
    /**
     * The Handler binds to the looper of the thread that builds the adapter, so setItems runs
     * there. Message code 0 carries a CopyOnWriteArrayList; null payloads and other codes leave
     * the current items unchanged.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // suggestion results delivered by the presenter
                case 0:
                    CopyOnWriteArrayList<Suggestion> list = (CopyOnWriteArrayList<Suggestion>) msg.obj;
                    if (list != null) {
                        setItems(list);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passed unchanged to every bindView call; setMode replaces it.
     */
    private int mode = 0;
    SearchSuggestionPresenter loader;
    private ImageCache imageCache;
    private RequestQueue requestQueue;
    /**
     * One Volley queue serves all instances. It is created lazily from the application context, so
     * it does not hold on to an activity.
     */
    private static RequestQueue sharedRequestQueue;

    public SuggestionAdapter(Context context) {
        super(context);
        loader = new SearchSuggestionPresenter(context, uiHandler);
        imageCache = MercuryApplication.getImageCache2();
        // Only the first adapter built creates the queue; later ones reuse it.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue = sharedRequestQueue;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Filter getFilter() {

        return suggestionFilter;
    }

    private Filter suggestionFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Suggestion) resultValue).getUrl();
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // This runs on the Filter's worker thread. Returning null leaves publishResults with
            // nothing to do, because results arrive through uiHandler instead.
            loader.setQuery(constraint.toString());
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Codes 0-6 must stay below getViewTypeCount (7) and must group types exactly as getView's
        // switch does, so a recycled row always holds the right ListItemAdapter class. Example:
        // BOOKMARK and HISTORY both give 1, and both use UrlSuggestionView.
        switch (getItem(position).getType()) {
            case KEY_WORD:
            case BOOKMARK:
            case HISTORY:
                return 1;
            case READINGLIST:
                return 2;
            case FILE_MANAGER:
                return 3;
            case INTELLI_RECOMMEND_VIDEO_YOUTUBE:
            case INTELLI_RECOMMEND_VIDEO_YOUKU:
                return 4;
            case INTELLI_RECOMMEND_IMAGE_500PX:
                return 5;
            case SPEEDDIAL:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemAdapter suggestionView = null;
        Suggestion suggestion = getItem(position);
        // A fresh row gets a new ListItemAdapter for its type, and that adapter supplies the row
        // view.
        if (convertView == null) {
            switch (suggestion.getType()) {
                case KEY_WORD:
                case BOOKMARK:
                case HISTORY:
                    suggestionView = new UrlSuggestionView(context);
                    break;
                case FILE_MANAGER:
                    suggestionView = new FileListItemAdapter(context, imageCache);
                    break;
                case READINGLIST:
                    suggestionView = new ReadingListAdapter(context, imageCache, requestQueue);
                    break;
                case SPEEDDIAL:
                    suggestionView = new SpeedDialGridAdapter(context);
                    break;
                case INTELLI_RECOMMEND_IMAGE_500PX:
                    suggestionView = new SearchImageAdapter(context);
                    break;
                case INTELLI_RECOMMEND_VIDEO_YOUTUBE:
                case INTELLI_RECOMMEND_VIDEO_YOUKU:
                    suggestionView = new SearchVideoAdapter(context);
                    break;
                default:
                    suggestionView = new SearchTagView(context);
                    break;
            }
            convertView = suggestionView.getItemView();
        } else {
            // A recycled row relies on its tag holding the ListItemAdapter that built it.
            suggestionView = (ListItemAdapter) convertView.getTag();
        }
        suggestionView.bindView(suggestion, mode, parent);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions past the end return false instead of reaching getItem.
        if (position >= getCount()) {
            return false;
        }
        // Types not listed here fall to SearchTagView in getView and are not clickable.
        switch (getItem(position).getType()) {
            case KEY_WORD:
            case BOOKMARK:
            case HISTORY:
            case FILE_MANAGER:
            case INTELLI_RECOMMEND_IMAGE_500PX:
            case INTELLI_RECOMMEND_VIDEO_YOUTUBE:
            case INTELLI_RECOMMEND_VIDEO_YOUKU:
            case SPEEDDIAL:
            case READINGLIST:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Suggestion suggestion = getItem(position);
        // The position goes into the event along with the suggestion, and the third argument is
        // always null.
        EventBus.getDefault().post(new Record(suggestion, position, null));
    }
}
