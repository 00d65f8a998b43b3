/*
 * Shows a fixed list of four cloud storage entries (Dropbox, Google Drive, Box, OneDrive) in a
 * ListView and leaves tap handling to the adapter. The list view is found in onViewCreated, which
 * the fragment lifecycle runs before onActivityCreated. onActivityCreated then builds the entries
 * and attaches the adapter.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;

import java.util.ArrayList;
import java.util.List;

public class CloudFolderListFragment extends Fragment {

    private ListView listView;
    
    /**
     * Filled again in place by loadCloudFolders on each onActivityCreated, then handed to the
     * adapter.
     */
    private List<FileItem> folders = new ArrayList<FileItem>();
    
    private void loadCloudFolders() {
        // Clearing first keeps the list at four entries if onActivityCreated runs again on the
        // same instance.
        folders.clear();
        folders.add(FileItemFactory.createFileRecord(getActivity(), "Dropbox", FileType.virtual_folder_dropbox));
        folders.add(FileItemFactory.createFileRecord(getActivity(), "Google Drive", FileType.virtual_folder_googledrive));
        folders.add(FileItemFactory.createFileRecord(getActivity(), "Box", FileType.virtual_folder_box));
        folders.add(FileItemFactory.createFileRecord(getActivity(), "OneDrive", FileType.virtual_folder_onedrive));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCloudFolders();
        CloudFolderAdapter adapter = new CloudFolderAdapter(this, getActivity());
        adapter.setItems(folders);
        // The adapter is also the click listener, so opening a service is decided by the item type
        // in CloudFolderAdapter.onItemClick.
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fm_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);
    }
    
}
