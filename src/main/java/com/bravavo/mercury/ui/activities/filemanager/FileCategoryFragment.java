/*
 * Lists the primary file categories in a ListView. onViewCreated finds the list view, and
 * onActivityCreated, which the fragment lifecycle calls after it, builds the adapter, fills it and
 * also makes it the item click listener.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravavo.mercury.R;

public class FileCategoryFragment extends Fragment {

    private ListView listView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FileCategoryAdapter adapter = new FileCategoryAdapter(this, getActivity());
        adapter.setItems(FileCategory.primaryCategories);
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fm_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);
    }
}
