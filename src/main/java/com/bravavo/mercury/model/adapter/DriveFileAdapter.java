/*
 * Binds a list of DriveFile entries to list or grid rows, choosing one of six layouts from the
 * entry kind (placeholder, folder or file) crossed with the list or grid mode. getView asks
 * getItemViewType for the type, inflates and tags a DriveFileViewHolder on first use, then fills
 * name, icons, date and size. For files it also binds the checkbox, download progress and a cached
 * image thumbnail. Selection is a set of paths shared by the checkbox binding and the selection
 * query methods, and each setter ends with notifyDataSetChanged so visible rows are rebound.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bravavo.clouddrive.DriveFile;
import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.ui.activities.filemanager.drive.DriveHelper;
import com.bravavo.mercury.ui.activities.filemanager.helper.FileItemFactory;
import com.bravavo.mercury.ui.activities.filemanager.items.FileType;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.SpeedTextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DriveFileAdapter extends BaseListAdapter2<DriveFile> {
    private static final int TYPE_FILE = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_PLACEHOLDER = 2;
    private static final int TYPE_FILE_LIST = 3;
    private static final int TYPE_FOLDER_LIST = 4;
    private static final int TYPE_PLACEHOLDER_LIST = 5;

    /**
     * Only this value gives the list layouts; any other mode passed to setViewMode selects the
     * grid types 0 to 2.
     */
    private static final int MODE_LIST = 1;

    private int viewMode = MODE_LIST;
    private boolean selectionMode = false;
    /**
     * Selection is kept by path rather than by position, so it survives scrolling and view
     * recycling, and two entries with the same path share one checked state.
     */
    private final Set<String> selectedPaths = new HashSet<String>();
    private final int thumbnailSize;
    private final int rowHeight;

    /**
     * Sizes are converted from dp to pixels once; with a density of 2.0 the grid thumbnail is 256
     * px square and the list thumbnail 120 px.
     */
    public DriveFileAdapter(Context context) {
        super(context);
        float density = ScreenUtils.getDensity(context);
        this.thumbnailSize = (int) (128 * density);
        this.rowHeight = (int) (60 * density);
    }

    /**
     * Maps the file's category to a theme attribute and resolves it to a drawable id; grid true
     * picks the Small variant and false the Big one, and any category not listed falls back to the
     * unknown-file icon.
     */
    private int iconResourceFor(String fileName, boolean grid) {
        FileType kind = FileItemFactory.getFileCategory(fileName);
        int attr;
        switch (kind) {
            case xls:
            case xlsx:
            case csv:
                attr = grid ? R.attr.icFmDocumentSmallXls : R.attr.icFmDocumentBigXls;
                break;
            case ppt:
            case pps:
            case pptx:
                attr = grid ? R.attr.iconFmPptSmall : R.attr.iconFmPptBig;
                break;
            case doc:
            case docx:
            case document:
            case txt:
                attr = grid ? R.attr.icFmDocumentSmallTxt : R.attr.icFmDocumentBigTxt;
                break;
            case pdf:
                attr = grid ? R.attr.iconFmPdfSmall : R.attr.iconFmPdfBig;
                break;
            case image:
                attr = grid ? R.attr.iconFmImgSmall : R.attr.iconFmImgBig;
                break;
            case music:
                attr = grid ? R.attr.iconFmMusicSmall : R.attr.iconFmMusicBig;
                break;
            case video:
                attr = grid ? R.attr.iconFmVideoSmall : R.attr.iconFmVideoBig;
                break;
            default:
                attr = grid ? R.attr.iconFmAllFilesSmallUnknown : R.attr.iconFmAllFilesBigUnknown;
        }
        return DrawableHelper.getThemeResourceId(getContext(), attr);
    }

    /**
     * The null check matters because a layout that lacks a child leaves the matching holder field
     * null.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Outside selection mode the box is taken out of the layout with GONE rather than just hidden.
     * Inside it, the checked state is read from selectedPaths on every bind, so a recycled row
     * never keeps another file's state.
     */
    private void updateCheckBox(CheckBox checkBox, DriveFile file) {
        if (selectionMode) {
            setViewVisibility(checkBox, View.VISIBLE);
            checkBox.setChecked(selectedPaths.contains(file.getPath()));
        } else {
            setViewVisibility(checkBox, View.GONE);
        }
    }

    /**
     * A thumbnail appears only for image files that already have a copy in the drive cache
     * directory, under the name DriveHelper builds for the file. Nothing is fetched here, and
     * every other case hides the view so a recycled row does not show a stale image.
     */
    private void loadThumbnail(LocalCacheableImageView thumb, DriveFile file, int size) {
        FileType kind = FileItemFactory.getFileCategory(file.getName());
        if (kind != FileType.image) {
            setViewVisibility(thumb, View.GONE);
            return;
        }
        File cached = new File(MercuryStorage.getDriveCacheDir(), DriveHelper.buildFileName(file));
        if (cached.exists()) {
            setViewVisibility(thumb, View.VISIBLE);
            thumb.loadImage(cached.getAbsolutePath(), size, size);
        } else {
            setViewVisibility(thumb, View.GONE);
        }
    }

    // Shows the progress button in place of the size while the attached download task is in that state;
    // otherwise drops a stale task from the file.
    private void bindTransferState(DriveFileViewHolder holder, DriveFile file, boolean grid) {
        Object task = file.getTag();
        // The transfer state is shown only when the tag is a DownloadTask2 that is not paused;
        // every other case takes the plain size path.
        if (task != null && task instanceof DownloadTask2 && !((DownloadTask2) task).isPaused()) {
            // Grid cells also hide the badge icon during a transfer; list rows leave it as it is.
            if (grid) {
                setViewVisibility(holder.badgeIcon, View.GONE);
            }
            setViewVisibility(holder.sizeText, View.GONE);
            setViewVisibility(holder.progressButton, View.VISIBLE);
            DownloadTask2 download = (DownloadTask2) task;
            holder.progressButton.setProgress((int) download.getProgress());
            holder.progressButton.setText(SpeedTextFormatter.formatSpeedSpanned((int) download.getSpeed()));
        } else {
            if (grid) {
                setViewVisibility(holder.badgeIcon, View.VISIBLE);
            }
            setViewVisibility(holder.sizeText, View.VISIBLE);
            setViewVisibility(holder.progressButton, View.GONE);
            // Clearing the tag means a paused task is forgotten on the next bind.
            if (task != null) {
                file.setTag(null);
            }
        }
    }

    /**
     * Changing the mode changes every item's view type, so after notifyDataSetChanged the list
     * inflates the other set of layouts instead of reusing the old ones.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Positions with no item are ignored; adding a path that is already checked, or removing one
     * that is absent, leaves the set unchanged.
     */
    public void setItemChecked(int position, boolean checked) {
        DriveFile file = getItem(position);
        if (file == null) {
            return;
        }
        if (checked) {
            selectedPaths.add(file.getPath());
        } else {
            selectedPaths.remove(file.getPath());
        }
        notifyDataSetChanged();
    }

    /**
     * The selection is emptied both on entering and on leaving selection mode.
     */
    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isItemChecked(int position) {
        DriveFile file = getItem(position);
        return file != null && selectedPaths.contains(file.getPath());
    }

    /**
     * Counts distinct paths, so it can differ from getCheckedItems().size(): two listed entries
     * sharing one checked path count as 1 here, but both are returned there.
     */
    public int getCheckedCount() {
        return selectedPaths.size();
    }

    /**
     * Walks the adapter in order and keeps each item whose path is in the set, so the result
     * follows list order rather than the order of checking, and checked paths no longer in the
     * list are skipped.
     */
    public ArrayList<DriveFile> getCheckedItems() {
        ArrayList<DriveFile> result = new ArrayList<DriveFile>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            DriveFile item = getItem(i);
            for (String id : selectedPaths) {
                if (id.equals(item.getPath())) {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder is tested before folder, so a placeholder folder still gets a placeholder
        // type; a normal folder in list mode yields TYPE_FOLDER_LIST, 4.
        DriveFile file = getItem(position);
        if (file.isPlaceholder()) {
            return viewMode == MODE_LIST ? TYPE_PLACEHOLDER_LIST : TYPE_PLACEHOLDER;
        }
        if (file.isFolder()) {
            return viewMode == MODE_LIST ? TYPE_FOLDER_LIST : TYPE_FOLDER;
        }
        return viewMode == MODE_LIST ? TYPE_FILE_LIST : TYPE_FILE;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all six type ids 0 to 5, because the list keeps one recycle pool per type and
        // requires each type to be below this count.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        DriveFileViewHolder holder;
        // A recycled convertView always comes from the pool of the same type, so its tagged holder
        // matches the layout chosen here.
        if (convertView == null) {
            int layout = 0;
            switch (type) {
                case TYPE_FILE:
                    layout = R.layout.list_item_drive_file_grid;
                    break;
                case TYPE_FOLDER:
                    layout = R.layout.list_item_drive_folder_grid;
                    break;
                case TYPE_PLACEHOLDER:
                    layout = R.layout.list_item_drive_placeholder_grid;
                    break;
                case TYPE_FILE_LIST:
                    layout = R.layout.list_item_drive_file;
                    break;
                case TYPE_FOLDER_LIST:
                    layout = R.layout.list_item_drive_folder;
                    break;
                case TYPE_PLACEHOLDER_LIST:
                    layout = R.layout.list_item_drive_placeholder;
                    break;
            }
            convertView = getInflater().inflate(layout, parent, false);
            holder = new DriveFileViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DriveFileViewHolder) convertView.getTag();
        }

        if (type == TYPE_PLACEHOLDER || type == TYPE_PLACEHOLDER_LIST) {
            // Placeholders keep their slot but draw nothing; placeholder views are reused only for
            // placeholder types, so other rows never need to be made visible again.
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }

        DriveFile file = getItem(position);
        String name = file.getName();
        holder.nameText.setText(name);
        // Folders get only a theme folder icon and the name, plus date and size in list mode;
        // checkbox, transfer state and thumbnail are bound for files only.
        switch (type) {
            case TYPE_FILE:
                holder.icon.setImageResource(iconResourceFor(name, true));
                holder.badgeIcon.setImageResource(iconResourceFor(name, false));
                updateCheckBox(holder.checkBox, file);
                bindTransferState(holder, file, true);
                // Grid cells load the thumbnail at the dp-derived thumbnail size, list rows at the
                // row height.
                loadThumbnail(holder.thumbnail, file, thumbnailSize);
                break;
            case TYPE_FILE_LIST:
                holder.badgeIcon.setImageResource(iconResourceFor(name, false));
                holder.dateText.setText(file.getDate());
                holder.sizeText.setText(file.getSize());
                updateCheckBox(holder.checkBox, file);
                bindTransferState(holder, file, false);
                loadThumbnail(holder.thumbnail, file, rowHeight);
                break;
            case TYPE_FOLDER:
                holder.icon.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesFolder_Small));
                break;
            case TYPE_FOLDER_LIST:
                holder.icon.setImageResource(DrawableHelper.getThemeResourceId(getContext(), R.attr.iconFmAllFilesFolder));
                holder.dateText.setText(file.getDate());
                holder.sizeText.setText(file.getSize());
                break;
        }
        return convertView;
    }
}
