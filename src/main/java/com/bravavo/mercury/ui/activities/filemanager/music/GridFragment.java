/*
 * Grid variant of FileListFragment: it inflates the music grid layout and binds the inherited
 * adapter to a GridView, using that adapter as the click and long-click listener.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.MusicGridAdapter;
import com.bravavo.mercury.ui.widget.EmptyViews;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class GridFragment extends FileListFragment {

    public GridFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_grid, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must be set before the view is created and must be a MusicGridAdapter or
        // null; a null adapter leaves only the empty view showing, and any other type fails the
        // casts.
        listView = (GridView) view.findViewById(R.id.gv_music);
        ((GridView) listView).setEmptyView(EmptyViews.createEmptyView(getActivity(), listView));
        ((GridView) listView).setAdapter(adapter);
        ((GridView) listView).setOnItemLongClickListener((MusicGridAdapter) adapter);
        ((GridView) listView).setOnItemClickListener((MusicGridAdapter) adapter);
    }


}
