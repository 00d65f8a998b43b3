/*
 * Lists directories for a folder picker, drawing position 0 as a "new folder" row and every later
 * position as a folder named after its File. getView reuses row views through a tagged holder and
 * restyles each row by its view type. onItemClick uses the same view type to either open the
 * tapped folder or create a new one in the activity's current directory. Each click is first
 * checked against the activity's excluded directories, and the activity's adapter is told to
 * refresh after a click that passes.
 */
package com.bravavo.mercury.ui.activities.file;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;

class FileChooseAdapter extends BaseListAdapter<File> implements OnItemClickListener {
    /**
     * Owning activity; the click handler reads its excludedDirs and adapter and calls its
     * openDirectory, createFile and getCurrentDirectory.
     */
    final FileCategoryChooseActivity activity;

    public FileChooseAdapter(FileCategoryChooseActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is reserved for the new-folder action, so position 0 gives type 0 and, for
        // example, position 3 gives type 1.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileChooseViewHolder holder = null;
        // Both view types share one layout, so any recycled row and its holder can be restyled for
        // either type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_file_category_choose, null);
            holder = new FileChooseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileChooseViewHolder) convertView.getTag();
        }

        int type = getItemViewType(position);
        if (type == 1) {
            holder.iconView.setImageResource(DrawableHelper.getThemeResourceId(context, R.attr.icFileChooseFolder));
            // Icon and background are set on both branches because a recycled row may last have
            // shown the other type.
            convertView.setBackgroundColor(Color.TRANSPARENT);

            File file = getItem(position);
            holder.nameView.setText(file.getName());
        } else {
            holder.iconView.setImageResource(DrawableHelper.getThemeResourceId(context, R.attr.icFileChooseAddFolder));
            convertView.setBackgroundColor(Color.parseColor("#14000000"));
            holder.nameView.setText(R.string.action_new_folder);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String f_path = getItem(position).getAbsolutePath();
        if (activity.excludedDirs != null && activity.excludedDirs.length > 0) {
            for (String path : activity.excludedDirs) {
                // A substring match is used, so any item whose absolute path contains an excluded
                // path, such as its subfolders, shows a toast and the click goes no further.
                if (f_path.contains(path)) {
                    MercuryUtils.showToastId(R.string.file_category_choose_activity_java_toast_copy_item);
                    return;
                }
            }
        }

        int type = getItemViewType(position);
        if (type == 1) {
            activity.openDirectory(getItem(position));
        } else {
            activity.createFile(activity.getCurrentDirectory());
        }
        activity.adapter.notifyDataSetChanged();
    }
}
