package com.bravavo.mercury.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * The five share targets of MercuryShareActivity in its fixed order (Twitter, Facebook, Pocket,
 * QQ, Weibo); a cell is shown as checked while its target is selected.
 */
public class ShareTargetAdapter extends BaseAdapter {

    private static final String[] TARGETS = {"Twitter", "Facebook", "Pocket", "QQ", "Weibo"};

    private final LayoutInflater inflater;
    /**
     * Starts with one false per target, so every cell is unchecked until setTargetStates.
     */
    private boolean[] targetStates = new boolean[TARGETS.length];

    public ShareTargetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's array, so later changes to it show on the next redraw.
     */
    public void setTargetStates(boolean[] states) {
        // The array needs at least TARGETS.length entries, or getView throws for the later
        // positions. Nothing is redrawn here.
        targetStates = states;
    }

    @Override
    public int getCount() {
        return TARGETS.length;
    }

    @Override
    public Object getItem(int position) {
        return TARGETS[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is a stable id because TARGETS never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_share_target, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        nameView.setText(TARGETS[position]);
        // Set on every call, because a recycled cell would otherwise keep the checked state of the
        // target it showed before.
        convertView.setActivated(targetStates[position]);
        return convertView;
    }
}
