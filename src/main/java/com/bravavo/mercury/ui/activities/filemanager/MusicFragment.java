/*
 * Shows the items returned by MediaStoreUtils.getAudioFiles in either a list or a grid child
 * fragment and keeps them sorted by name or by timestamp. onViewCreated finds or adds the two
 * child fragments. onActivityCreated then builds the sorters, loads the items, hands the same list
 * to both adapters, shows the fragment chosen by the ActionStateManager singleton and applies its
 * stored sort. Toolbar actions arrive through onActionChange and either re-sort or switch views.
 * The media scanner is bound in onStart and released in onStop. openItem launches an editor
 * activity whose result updates that item's title.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.FileItemAdapter;
import com.bravavo.mercury.model.adapter.MusicGridAdapter;
import com.bravavo.mercury.model.adapter.MusicListAdapter;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.ui.activities.file.FileEditActivity;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.ui.activities.filemanager.music.FileListFragment;
import com.bravavo.mercury.ui.activities.filemanager.music.GridFragment;
import com.bravavo.mercury.ui.activities.filemanager.music.ListFragment;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaScanner;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.FragmentUtils;
import com.bravavo.mercury.utils.filecategory.MediaStoreUtils;
import com.bravavo.mercury.utils.filecategory.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MusicFragment extends FileSortFragment implements OnActionChangeListener {

    private FragmentManager childFragmentManager;
    private GridFragment gridFragment;
    private ListFragment listFragment;
    /**
     * Whichever of the two child fragments is shown; sorting, selection and editor results all act
     * on its adapter.
     */
    private FileListFragment currentFragment;
    private Marker app;
    /**
     * Sorted in place by the sorters; both adapters receive this list in onActivityCreated, and
     * refreshItems replaces it with a fresh query.
     */
    private ArrayList<CardItem<BaseItem>> items = new ArrayList<CardItem<BaseItem>>();
    private MediaScanner mediaScanner;
    private MusicListAdapter listAdapter;
    private MusicGridAdapter gridAdapter;
    /**
     * Static, so the reverse flag is shared by every MusicFragment instance; each sort copies it
     * into the chosen sorter before sorting.
     */
    private static boolean reverseSort = false;
    private ReversibleComparator<CardItem<BaseItem>> nameSorter;
    private ReversibleComparator<CardItem<BaseItem>> timeSorter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up fragments
        initFragments();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound on each start and released in onStop, so the scanner is held only while the
        // fragment is started.
        mediaScanner = MediaLoader.bindToService(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        MediaLoader.unbindFromService(mediaScanner);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Orders by the file-name part of each item's title using String.compareTo, so uppercase
        // sorts before lowercase: "Zebra" comes before "apple".
        nameSorter = new ReversibleComparator<CardItem<BaseItem>>(new Comparator<CardItem<BaseItem>>() {
            @Override
            public int compare(CardItem<BaseItem> leftObject, CardItem<BaseItem> rightObject) {
                String leftName = FileUtils.getFileName(leftObject.item.getTitle());
                String rightName = FileUtils.getFileName(rightObject.item.getTitle());
                return (leftName).compareTo(rightName);
            }
        });

        timeSorter = new ReversibleComparator<CardItem<BaseItem>>(new Comparator<CardItem<BaseItem>>() {
            @Override
            public int compare(CardItem<BaseItem> leftObject, CardItem<BaseItem> rightObject) {

                // Each timestamp is turned into its decimal string, and the two strings are
                // compared character by character with String.compareTo.
                String leftTimestamp = "" + leftObject.item.getTimestamp();
                String rightTimestamp = "" + rightObject.item.getTimestamp();
                return leftTimestamp.compareTo(rightTimestamp);
            }
        });

        // The application object is cast to Marker, which getAudioFiles takes here and
        // refreshItems reuses later.
        app = (Marker) getActivity().getApplication();
        items = MediaStoreUtils.getAudioFiles(app);

        listAdapter = new MusicListAdapter(getActivity());
        gridAdapter = new MusicGridAdapter(getActivity());
        // Each child fragment gets its own adapter, and both adapters are given the same items
        // list.
        gridFragment.setAdapter2(gridAdapter);
        listFragment.setAdapter2(listAdapter);

        listAdapter.setItems(items);
        gridAdapter.setItems(items);

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The grid or list choice is read from the ActionStateManager singleton, so the shown view
        // follows that shared state.
        if (!ActionStateManager.getInstance().isShowGrid()) {
            FragmentUtils.hideFragment(transaction, gridFragment);
            FragmentUtils.showFragment(transaction, listFragment);
            transaction.commit();
            currentFragment = listFragment;
        } else {
            FragmentUtils.hideFragment(transaction, listFragment);
            FragmentUtils.showFragment(transaction, gridFragment);
            transaction.commit();
            currentFragment = gridFragment;
        }

        ActionStateManager stateManager = ActionStateManager.getInstance();
        // The stored sort is applied only after currentFragment is set, because both sort methods
        // notify its adapter.
        reverseSort = stateManager.isReverse();
        if (stateManager.isTimeSort()) {
            sortByTime2();
        } else {
            sortByName2();
        }
    }

    /**
     * Looks the children up by their ViewMode tags first, so fragments the child manager restores
     * after recreation are reused instead of being added a second time.
     */
    private void initFragments() {
        childFragmentManager = getChildFragmentManager();
        gridFragment = (GridFragment) childFragmentManager.findFragmentByTag(ViewMode.GRID.getLabel());
        listFragment = (ListFragment) childFragmentManager.findFragmentByTag(ViewMode.LIST.getLabel());

        // Create and add our fragments to the fragment manager if they don't exist yet
        if (listFragment == null || gridFragment == null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            if (listFragment == null) {
                listFragment = new ListFragment();
                transaction.add(R.id.container, listFragment, ViewMode.LIST.getLabel());
            }
            if (gridFragment == null) {
                gridFragment = new GridFragment();
                transaction.add(R.id.container, gridFragment, ViewMode.GRID.getLabel());
            }
            transaction.commit();
        }
    }

    private void switchView(ViewMode viewMode) {

        // Clears selection in the outgoing fragment before it is hidden.
        currentFragment.onDeselectAll();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        switch (viewMode) {
            case LIST:
                // Acts only when the target is not already visible, so choosing the current mode
                // does nothing.
                if (!listFragment.isVisible()) {
                    FragmentUtils.hideFragment(transaction, gridFragment);
                    FragmentUtils.showFragment(transaction, listFragment);
                    transaction.commit();

                    // The newly shown adapter copies its items from the one being hidden, so both
                    // show the same data.
                    FileItemAdapter tmp = gridFragment.getAdapter();
                    listFragment.getAdapter().copyItemsFrom(tmp);

                    currentFragment = listFragment;
                }
                break;
            case GRID:
                if (!gridFragment.isVisible()) {
                    FragmentUtils.hideFragment(transaction, listFragment);
                    FragmentUtils.showFragment(transaction, gridFragment);
                    transaction.commit();

                    FileItemAdapter tmp = listFragment.getAdapter();
                    gridFragment.getAdapter().copyItemsFrom(tmp);

                    currentFragment = gridFragment;
                }
                break;
        }
    }

    /**
     * Sets the sorter's direction from reverseSort, sorts items in place and refreshes the shown
     * adapter.
     */
    private void sortByName2() {
        nameSorter.setReverse(reverseSort);
        Collections.sort(items, nameSorter);
        currentFragment.getAdapter().notifyDataSetChanged();
    }

    private void sortByTime2() {
        timeSorter.setReverse(reverseSort);
        Collections.sort(items, timeSorter);
        currentFragment.getAdapter().notifyDataSetChanged();
    }

    /**
     * Queries the items again, re-sorts them with the sort stored in ActionStateManager, then
     * hands the new list to the current fragment's adapter.
     */
    public void refreshItems() {
        items = MediaStoreUtils.getAudioFiles(app);

        ActionStateManager stateManager= ActionStateManager.getInstance();
        reverseSort = stateManager.isReverse();
        if (stateManager.isTimeSort()) {
            sortByTime2();
        } else {
            sortByName2();
        }

        if (currentFragment != null && currentFragment.getAdapter() != null) {
            currentFragment.getAdapter().setItems(items);
            currentFragment.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * position indexes the sorted items list; it is sent to the editor and comes back in the
     * result, so onActivityResult can update the same entry.
     */
    public void openItem(int position) {
        BaseItem item = items.get(position).item;

        Intent i = new Intent(getActivity(), FileEditActivity.class);
        i.putExtra("filename", FileUtils.getBaseName(item.getTitle()));
        i.putExtra("position", position);
        // The path extra is the title up to, but not including, the last slash: "/x/y/a.mp3" gives
        // "/x/y".
        i.putExtra("path", item.getTitle().subSequence(0, item.getTitle().lastIndexOf("/")));
        i.putExtra("extension", FileUtils.getFileExtension(item.getTitle()));
        // Request code 200 is what onActivityResult checks to recognise this editor's reply.
        startActivityForResult(i, 200);
        i.putExtra("dirs", new String[]{});
    }

    @Override
    public void onPageSwitch() {
        // The null check covers a page switch before onActivityCreated has chosen a fragment.
        if (currentFragment != null) {
            currentFragment.onDeselectAll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful reply to request 200; the returned absolute path becomes the
        // new title of the item at the returned position.
        if (200 == requestCode && resultCode == Activity.RESULT_OK) {
            int position = data.getExtras().getInt("position");
            String filename = data.getExtras().getString("absolute_path");
            items.get(position).item.setTitle(filename);
            currentFragment.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActionChange(TypeButton actionType) {
        switch (actionType) {
            case BTN_EDIT:
                currentFragment.getAdapter().onSelectAll();
                break;
            case BTN_TIMESORT:
                // The flag set here holds until the next sort action, or until refreshItems or
                // onActivityCreated reloads it from ActionStateManager.
                reverseSort = false;
                sortByTime2();
                break;
            case BTN_TIMESORT_REVERSE:
                reverseSort = true;
                sortByTime2();
                break;
            case BTN_NAMESORT:
                reverseSort = false;
                sortByName2();
                break;
            case BTN_NAMESORT_REVERSE:
                reverseSort = true;
                sortByName2();
                break;
            case BTN_GRID:
                switchView(ViewMode.GRID);
                break;
            case BTN_LIST:
                switchView(ViewMode.LIST);
                break;
            default:
                break;
        }
    }
}
