/*
 * List variant of FileListFragment: it inflates the music list layout and binds the inherited
 * adapter to a ListView, using that adapter as the click and long-click listener.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.MusicListAdapter;
import com.bravavo.mercury.ui.widget.EmptyViews;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class ListFragment extends FileListFragment {

    public ListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_music_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must be set before this runs and must be a MusicListAdapter or null, because
        // of the listener casts below.
        listView = (ListView) view.findViewById(R.id.lv_music);
        ((ListView) listView).setEmptyView(EmptyViews.createEmptyView(getActivity(), listView));
        ((ListView) listView).setAdapter(adapter);
        ((ListView) listView).setOnItemClickListener((MusicListAdapter) adapter);
        ((ListView) listView).setOnItemLongClickListener((MusicListAdapter) adapter);
    }

    /**
     * After the base class turns selection mode off, clears the ListView's checked positions and
     * requests a layout so previously checked rows are redrawn unchecked.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        ((ListView) listView).clearChoices();
        ((ListView) listView).requestLayout();
    }
}
