/*
 * Wraps a ListAdapter so that each row reflects the ChoiceManager's selection. Rows built by the
 * wrapped adapter pass through unchanged unless they are checked layouts. For those, the checked
 * state is set from the manager, and the inner CheckBox is shown only while an action mode is
 * active. All other adapter calls, including sticky header lookups, forward to the wrapped
 * adapter. Observers registered here join both a local observable, which notifyDataSetChanged
 * fires for selection redraws, and the wrapped adapter, so changes from either source reach the
 * list.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.bravavo.mercury.ui.widget.layout.CheckedFrameLayout;
import com.bravavo.mercury.ui.widget.layout.CheckedLinearLayout;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class ChoiceAdapterWrapper implements WrapperListAdapter, StickyGridHeadersSimpleAdapter {
	

    private ChoiceManager choiceManager;
	private ListAdapter wrappedAdapter;
	private DataSetObservable dataSetObservable = new DataSetObservable();

	public ChoiceAdapterWrapper(ListAdapter adapter, ChoiceManager manager) {
		this.wrappedAdapter = adapter;
        this.choiceManager = manager;
	}
	
	public void notifyDataSetChanged() {
		dataSetObservable.notifyChanged();
	}
	

	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return wrappedAdapter.getCount();
	}

    //实现该接口，使grid view 具有粘性
    @Override
    public long getHeaderId(int position) {
        // An adapter without sticky headers gives every position the same header id 0;
        // getHeaderView then returns null for it.
        return wrappedAdapter instanceof StickyGridHeadersSimpleAdapter ? ((StickyGridHeadersSimpleAdapter)wrappedAdapter).getHeaderId(position) : 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return wrappedAdapter instanceof StickyGridHeadersSimpleAdapter ? ((StickyGridHeadersSimpleAdapter)wrappedAdapter).getHeaderView(position, convertView, parent) : null;
    }

    @Override
	public Object getItem(int position) {
		return wrappedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return wrappedAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The wrapped adapter may hand back a recycled convertView, so checked state and check box
        // visibility are set again on every call rather than only when a row is first created.
        View view = wrappedAdapter.getView(position, convertView, parent);
        if(view instanceof CheckedFrameLayout){
            CheckedFrameLayout layout = (CheckedFrameLayout) view;
            // The checkable child may itself be a checked layout, so it is unwrapped up to twice,
            // first from a frame and then from a linear layout, to reach the actual widget such as
            // a CheckBox.
            Checkable child = layout.getCheckable();
            if(child instanceof CheckedFrameLayout){
                child = ((CheckedFrameLayout) child).getCheckable();
            }
            if(child instanceof CheckedLinearLayout){
                child = ((CheckedLinearLayout) child).getCheckable();
            }
            // Checked state is written only in choice mode; outside it the layout keeps whatever
            // checked state it had and only the check box is hidden.
            if (choiceManager.isInChoiceMode()) {
                layout.setChecked(choiceManager.isItemChecked(position, view));
                // Only a GONE check box is made visible, so one set to INVISIBLE stays invisible.
                if(child != null && child instanceof CheckBox && ((CheckBox) child).getVisibility() == View.GONE){
                    ((CheckBox) child).setVisibility(View.VISIBLE);
                }
            } else {
                if(child != null && child instanceof CheckBox && ((CheckBox) child).getVisibility() == View.VISIBLE){
                    ((CheckBox) child).setVisibility(View.GONE);
                }
            }
        }
        // Same handling as above for rows rooted in a CheckedLinearLayout.
        if(view instanceof CheckedLinearLayout){
            CheckedLinearLayout layout = (CheckedLinearLayout) view;
            Checkable child = layout.getCheckable();
            if(child instanceof CheckedFrameLayout){
                child = ((CheckedFrameLayout) child).getCheckable();
            }
            if(child instanceof CheckedLinearLayout){
                child = ((CheckedLinearLayout) child).getCheckable();
            }
            if (choiceManager.isInChoiceMode()) {
                layout.setChecked(choiceManager.isItemChecked(position, view));
                if(child != null && child instanceof CheckBox && ((CheckBox) child).getVisibility() == View.GONE){
                    ((CheckBox) child).setVisibility(View.VISIBLE);
                }
            } else {
                if(child != null && child instanceof CheckBox && ((CheckBox) child).getVisibility() == View.VISIBLE){
                    ((CheckBox) child).setVisibility(View.GONE);
                }
            }
        }
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Registering with both sources lets one list observer hear selection refreshes from
		// notifyDataSetChanged and content changes from the wrapped adapter.
		dataSetObservable.registerObserver(observer);
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Removal mirrors registration so the observer is detached from both sources.
		dataSetObservable.unregisterObserver(observer);
		wrappedAdapter.unregisterDataSetObserver(observer);
	}
}
