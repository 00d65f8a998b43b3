/*
 * Lists audio files as rows with a name, a date-added line, a fixed-size thumbnail and an
 * add-to-playlist button. Rows are recycled through MusicListHolder and then passed to
 * FileItemAdapter.getView. In selection mode a tap toggles selection; otherwise it clears any
 * multiple-choice check on the row and plays just that file.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaLoader;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ScreenUtils;

import java.util.Date;

public class MusicListAdapter extends FileItemAdapter {

    /**
     * 60 density-independent pixels, converted to pixels once at construction; for example,
     * density 2.0 gives 120 px.
     */
    private final int thumbSize;

    public MusicListAdapter(Context context) {
        super(context);
        thumbSize = (int) (60 * ScreenUtils.getDensity(context));
    }

    private MusicListHolder createHolder(View view) {
        MusicListHolder holder = new MusicListHolder();
        holder.thumbnail = (LocalCacheableImageView) view.findViewById(R.id.iv_thumb);
        holder.fileName = (TextView) view.findViewById(R.id.tv_filename);
        holder.addIcon = (ImageView) view.findViewById(R.id.iv_music_add);
        holder.createTime = (TextView) view.findViewById(R.id.tv_createtime);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicListHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_file_all_music, null);
            holder = createHolder(convertView);
            holder.thumbnail.setImageCache(imageLoader);
            convertView.setTag(holder);
        } else {
            holder = (MusicListHolder) convertView.getTag();
        }
        final AudioItem mediaFile = (AudioItem) getItemWrapper(position).item;
        holder.fileName.setText(FileUtils.getBaseName(mediaFile.getPath()));
        // Set again on each getView so the listener captures the item a recycled row now shows.
        holder.addIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaLoader.addToPlaylist(context, new String[] { mediaFile.getPath() });
                MercuryUtils.showToastId(R.string.fragment_music_add_a_track_success);
            }
        });

        // Above API level 13 the date-added value is read as seconds and multiplied by 1000 to get
        // milliseconds, so 1,500,000,000 becomes 1,500,000,000,000 ms. On older levels it is used
        // as is.
        if (Build.VERSION.SDK_INT > 13)
            holder.createTime.setText(DateUtils.formatDateTime(new Date(mediaFile.getDateAdded() * 1000L)));
        else
            holder.createTime.setText(DateUtils.formatDateTime(new Date(mediaFile.getDateAdded())));
        holder.thumbnail.setDefaultImageResource(DrawableHelper.getThemeResourceId(context, R.attr.iconFmMusicBig));
        // The thumbnail is a square of thumbSize pixels, keyed by file name and album id.
        holder.thumbnail.loadAudio(FileUtils.getFileName(mediaFile.getPath()), thumbSize, thumbSize, (int) mediaFile.getAlbumId());

        return super.getView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the parent's position, which counts header rows, into an index into this
        // adapter's items.
        int adjustedPosition = headerAdjustedPosition(parent, position);

        if (isSelectionMode()) {
            toggleSelection(adjustedPosition);
            // In selection mode the tap toggles only this row and then calls onSelectionCleared,
            // and nothing plays.
            onSelectionCleared();
        } else {
            // clear the check that multiple choice mode leaves on the clicked row
            ListView listView = (ListView) parent;
            if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                listView.setItemChecked(adjustedPosition, false);
            }

            final AudioItem mediaFile = (AudioItem) getItemWrapper(adjustedPosition).item;
            MediaLoader.playAll(context, new String[] { mediaFile.getPath() }, 0);
        }
    }
}
