/*
 * Settings screen that shows search engines in a header grid, with favorites first padded to four
 * slots. It lets the user add, edit, delete, favorite and reset engines. Each change goes through
 * the shared SearchEngineManager and is followed by reloadEngines, which reads items on the io
 * thread, counts favorites into favoriteCount and fills the adapter on the main thread. Add and
 * edit happen in SearchEngineEditActivity and return through onActivityResult. Reset replaces
 * everything with the asset defaults while a progress dialog is shown.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SearchEngineOptionListener;
import com.bravavo.mercury.model.adapter.SearchEngineOptionsAdapter;
import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.model.searchengine.SearchEngineUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class SearchEngineOptionsFragment extends Fragment implements AdapterView.OnItemClickListener, SearchEngineOptionListener {
    /**
     * Request codes that tell onActivityResult whether a result came from adding or from editing.
     */
    static final int REQUEST_ADD = 1;
    static final int REQUEST_EDIT = 2;

    SearchEngineOptionsAdapter adapter;
    private SearchEngineManager searchEngineManager;
    private StickyGridHeadersGridView gridView;
    /**
     * Count of real favorites from the last load. Each reload sets it to 0 and AddItemAction
     * raises it, so it is only current once a reload has finished.
     */
    int favoriteCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        searchEngineManager = SearchEngineManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_engine_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid);
        gridView.setAreHeadersSticky(false);

        adapter = new SearchEngineOptionsAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Grid taps open the editor, while favorite toggles arrive from the adapter through
        // onOptionSelected.
        adapter.setSelectionListener(this);

        // The adapter must exist before this, because the reload's completion step writes to it.
        reloadEngines();

        view.findViewById(R.id.btn_add).setOnClickListener(new AddEngineClickListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_engine_options_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
        case R.id.action_reset:
            resetEngines();
            ret = true;
            break;

        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SearchEngineItem item = (SearchEngineItem) adapter.getItem(position);
        // Items with a zero row id open nothing.
        if (!SearchEngineUtils.hasZeroRowId(item)) {
            SearchEngineItem itemToEdit = item;
            // A favorite is swapped for the stored item looked up by its row id, so the editor
            // gets that item rather than the favorite-tagged one.
            if (item.getCategory() == SearchEngineCategory.FAV) {
                itemToEdit = searchEngineManager.getItemById(item.getRowId());
            }

            Intent intent = new Intent(getActivity(), SearchEngineEditActivity.class);
            intent.putExtra("extra:edit_mode", true);
            intent.putExtra("extra:show_fav", false);
            intent.putExtra("extra:item", itemToEdit);
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    private rx.Observable<Integer> buildSaveObservable(final SearchEngineManager searchEngineManager) {
        // Loads the asset defaults, then flatMaps them into a save that replaces all stored
        // engines; nothing runs until it is subscribed.
        return rx.Observable.create(new LoadEnginesOnSubscribe(this, searchEngineManager)).flatMap(new SaveEnginesMapper(this, searchEngineManager));
    }

    final void reloadEngines() {
        // A zero counter and a fresh list on every reload keep earlier loads from adding to them.
        this.favoriteCount = 0;
        final ArrayList list = new ArrayList();

        // Reading runs on io, while AddItemAction, PrintErrorAction and NotifyUpdateAction run on
        // the main thread, so the list and the counter are touched from one thread only.
        rx.android.app.AppObservable.bindFragment(this, loadFavoriteItems(searchEngineManager)).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new AddItemAction(this, list), new PrintErrorAction(this), new NotifyUpdateAction(this, list));

    }

    private rx.Observable<SearchEngineItem> loadFavoriteItems(final SearchEngineManager searchEngineManager) {
        return rx.Observable.create(new FavoritesOnSubscribe(this, searchEngineManager));
    }

    private void resetEngines() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        final SearchEngineManager searchEngineManager = this.searchEngineManager;

        // On success the dialog closes and the grid reloads. On error the dialog only closes, and
        // the emitted count is ignored.
        final rx.Subscription subscription =
                rx.android.app.AppObservable.bindFragment(this, buildSaveObservable(searchEngineManager))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new IgnoreResultAction(this), new DismissErrorAction(this, dialog), new DismissAndRefreshAction(this, dialog));

        // Set after subscribing, because the listener needs the subscription. Dismissing the
        // dialog by any route unsubscribes the job if it is still running.
        dialog.setOnDismissListener(new CancelOnDismissListener(this, subscription));
        dialog.show();
    }

    @Override
    public void onOptionSelected(int position) {
        final SearchEngineItem item = (SearchEngineItem) adapter.getItem(position);
        // A tap on a non-favorite asks to add it, and a tap on a favorite asks to remove it.
        boolean isSetFavorite = item.getCategory() != SearchEngineCategory.FAV;

        // Removal is always allowed, and adding is refused only when exactly 4 favorites are
        // counted. For example, a count of 3 adds the favorite and a count of 4 shows the limit
        // dialog.
        if (!isSetFavorite || (isSetFavorite && favoriteCount != 4)) {
            searchEngineManager.setFavorite(item, isSetFavorite);
            reloadEngines();
        } else {
            new AlertDialog.Builder(getActivity())
            .setMessage(R.string.msg_reach_max_favorite_limit)
            .setPositiveButton(android.R.string.ok, null)
            .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_EDIT:
            // RESULT_OK saves the edited item and result code 2 deletes it. Any other code changes
            // nothing, and each change is followed by a reload.
            if (resultCode == Activity.RESULT_OK) {
                SearchEngineItem item = (SearchEngineItem) data.getParcelableExtra("extra:item");
                searchEngineManager.updateItem(item);
                reloadEngines();
            } else if (resultCode == 2) {
                // the engine was deleted in the edit screen
                SearchEngineItem item = (SearchEngineItem) data.getParcelableExtra("extra:item");
                searchEngineManager.deleteItem(item);
                reloadEngines();
            }
            break;

        case REQUEST_ADD:
            // A cancelled add changes nothing and skips the reload.
            if (resultCode == Activity.RESULT_OK) {
                SearchEngineItem item = (SearchEngineItem) data.getParcelableExtra("extra:item");
                searchEngineManager.insertItem(item);
                reloadEngines();
            }
            break;

        default:
            break;
        }
    }

}
