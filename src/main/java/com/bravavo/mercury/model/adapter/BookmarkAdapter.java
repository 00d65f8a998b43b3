/*
 * Renders bookmark rows from OfflineItem entries in three view types: category headers, folders
 * and bookmarks. getItemViewType picks the type from the item's id and state, getView inflates or
 * reuses a row and fills it for that type, and isEnabled makes headers unclickable. The
 * iconsHidden flag decides whether folder and bookmark rows show their handle view.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;

import java.util.Locale;

public class BookmarkAdapter extends BaseListAdapter2<OfflineItem> {

    /**
     * When true, each folder and bookmark row's handleView is hidden. The flag takes effect on the
     * next bind.
     */
    private boolean iconsHidden = false;

    private int defaultFaviconRes;

    public BookmarkAdapter(Context context) {
        super(context);
        defaultFaviconRes = DrawableHelper.getThemeResourceId(context, R.attr.defaultFavicon);
    }

    private Bitmap decodeFavicon(OfflineItem fs) {
        byte[] byteArray = fs.getThumbnail();
        // A null thumbnail gives null. BitmapFactory also returns null for bytes it cannot decode,
        // and the caller then falls back to the default favicon.
        return (byteArray != null) ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null;
    }

    private void updateIconVisibility(View v) {
        // Only VISIBLE and GONE are switched. A view that is INVISIBLE is left unchanged.
        if (iconsHidden) {
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
            }
        } else if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void setIconsHidden(boolean hidden) {
        setIconsHiddenAndRefresh(hidden, true);
    }

    public void setIconsHiddenAndRefresh(boolean hidden, boolean refresh) {
        iconsHidden = hidden;
        // Passing refresh as false lets a caller change the flag without redrawing at once.
        if (refresh) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        OfflineItem item = (OfflineItem) getItem(position);
        if (item != null) {
            // ids 2 and 3 are the category headers
            if (item.getId() == 2L || item.getId() == 3L) {
                return 0;
            } else switch (item.getState()) {
                case 2:
                    return 1;
                case 1:
                    return 2;
            }
        }
        // Any other state falls back to BaseAdapter's type 0, so such a row is drawn as a category
        // header and is disabled.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;

        ItemHolder holder;
        if (view == null) {
            switch (viewType) {
                case 0:
                    view = getInflater().inflate(R.layout.list_item_bookmark_category, parent, false);
                    break;
                case 1:
                    view = getInflater().inflate(R.layout.list_item_bookmark_folder, parent, false);
                    break;
                case 2:
                    view = getInflater().inflate(R.layout.list_item_bookmark, parent, false);
                    break;
                default:
                    // Types outside 0 to 2 produce no row view.
                    return null;
            }
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        OfflineItem item = (OfflineItem) getItem(position);

        if (item != null) {
            switch (viewType) {
            case 0:
                holder.titleView.setText(item.getTitle());
                // The empty message shows only when the adapter holds exactly two rows.
                holder.emptyView.setVisibility((getCount() == 2) ? View.VISIBLE : View.GONE);
                break;
            case 1:
                updateIconVisibility(holder.handleView);
                holder.iconView.setImageResource(R.drawable.ic_folder_bookmark);
                holder.titleView.setText(item.getTitle());
                break;
            case 2:
                updateIconVisibility(holder.handleView);
                // When the default locale equals Locale.CHINA, the favicon is decoded from the
                // stored thumbnail bytes. Otherwise Picasso loads a "favicon:"-prefixed URI with
                // the default favicon as a placeholder.
                if (Locale.CHINA.equals(Locale.getDefault())) {
                    Bitmap bitmap = decodeFavicon(item);
                    if (bitmap != null) {
                        holder.iconView.setImageBitmap(bitmap);
                    } else {
                        holder.iconView.setImageResource(defaultFaviconRes);
                    }
                } else {
                    MercuryApplication.getInstance().getPicasso()
                        .load("favicon:" + item.getUrl()).placeholder(defaultFaviconRes)
                        .tag("tag:" + "favicon").into(holder.iconView);
                }
                holder.titleView.setText(item.getTitle());
                holder.descView.setText(item.getUrl());
                break;
            default:
                break;
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types that getItemViewType returns, 0 to 2.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Category headers are not clickable, and neither is any row that falls back to type 0.
        return getItemViewType(position) != 0;
    }
}
