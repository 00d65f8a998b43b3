/*
 * Fills a list of cloud storage folder rows and handles taps on them, acting as both the list's
 * adapter and its item click listener. getView reuses recycled rows through a view holder kept in
 * the view's tag, sets the label from the entry's name and adds a themed icon. onItemClick looks
 * up the item at the same position and asks DriveHelper to open that service's listing, passing
 * the owning fragment's activity.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.ui.activities.filemanager.drive.DriveHelper;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;

/**
 * Each row's icon and click action are chosen by the item's FileType; any type not matched
 * below shows no icon and does nothing when tapped.
 */
class CloudFolderAdapter extends BaseListAdapter<FileItem> implements AdapterView.OnItemClickListener {

    /**
     * The owning fragment, passed on to every view holder; clicks use its current activity to open
     * a cloud listing.
     */
    final CloudFolderListFragment fragment;
    
    public CloudFolderAdapter(CloudFolderListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudFolderViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder stored as the tag. Otherwise the earlier holder is read back, which works because
        // every row this adapter creates carries a CloudFolderViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fm, null);
            holder = new CloudFolderViewHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CloudFolderViewHolder) convertView.getTag();
        }
        
        // Items must be FileEntry instances; any other FileItem makes this cast throw
        // ClassCastException.
        FileEntry folder = (FileEntry) getItem(position);
        holder.label.setText(folder.getName());
        // The icon is resolved from the current theme's attribute
        switch (folder.getType()) {
        case virtual_folder_dropbox:
            // Only the left drawable is set; the three zeros leave top, right and bottom empty.
            holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableHelper.getThemeResourceId(context, R.attr.iconFmAllFilesDropboxFolder), 0, 0, 0);
            break;
        case virtual_folder_googledrive:
            holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableHelper.getThemeResourceId(context, R.attr.iconFmAllFilesGoogledriveFolder), 0, 0, 0);
            break;
        case virtual_folder_box:
            holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableHelper.getThemeResourceId(context, R.attr.iconFmAllFilesBoxFolder), 0, 0, 0);
            break;
        case virtual_folder_onedrive:
            holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableHelper.getThemeResourceId(context, R.attr.iconFmAllFilesOneDriveFolder), 0, 0, 0);
            break;
        default:
            break;
        }
        
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        FileEntry folder = (FileEntry) getItem(position);
        // This switch must list the same types as the one in getView, or a row that shows an icon
        // would open nothing.
        switch (folder.getType()) {
        case virtual_folder_dropbox:
            DriveHelper.openDropboxList(fragment.getActivity());
            break;
        case virtual_folder_googledrive:
            DriveHelper.openGoogleDriveList(fragment.getActivity());
            break;
        case virtual_folder_box:
            DriveHelper.openBoxList(fragment.getActivity());
            break;
        case virtual_folder_onedrive:
            DriveHelper.openOneDriveList(fragment.getActivity());
            break;
        default:
            break;
        }
    }

}
