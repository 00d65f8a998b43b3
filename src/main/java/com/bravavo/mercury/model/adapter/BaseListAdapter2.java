/*
 * Gives list adapters a generic item list, a context and a LayoutInflater built from that context.
 * Subclasses supply getView, and setItems refreshes the bound view.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter2<E> extends BaseAdapter {

    private List<E> items;
    private Context context;
    private LayoutInflater inflater;

    public BaseListAdapter2(Context context) {
        // A null context fails here rather than inside LayoutInflater.from.
        if (context == null) {
            throw new NullPointerException("Context can not be null");
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<E> items) {
        // A null list is accepted, and getCount then reports 0.
        this.items = items;
        notifyDataSetChanged();
    }

    protected Context getContext() {
        return context;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public E getItem(int position) {
        // Positions outside 0..size-1 return null rather than throwing. For example, position -1
        // or size gives null.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }
}
