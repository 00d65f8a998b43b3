/*
 * Adapter for the card-ordering list. It loads card sections from CardFacade, shows each one's
 * label in a recycled row, moves an item when a drag drops it elsewhere, and toggles selection on
 * click. Every reorder or selection change calls back into the owning CardEditFragment, which
 * flags unsaved changes on its activity.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.CardFacade;
import com.solnodex.model.CardType;
import com.bravavo.mercury.R;
import com.mobeta.android.dslv.DragSortListView;
import com.bravavo.mercury.model.adapter.SelectableListAdapter;

import java.util.ArrayList;

class CardEditAdapter extends SelectableListAdapter<CardType>
    implements DragSortListView.DropListener
{

    final CardEditFragment fragment;

    public CardEditAdapter(CardEditFragment editFragment, Context context, ArrayList items)
    {
        super(context, items);
        fragment = editFragment;
    }

    final void loadItems()
    {
        setItems(CardFacade.getCardSections());
    }

    public void drop(int startPosition, int endPosition)
    {
        if (startPosition != endPosition)
        {
            // Removing at the start index and inserting at the end index moves one item. For
            // example, dropping position 1 at 3 in [A,B,C,D] gives [A,C,D,B].
            getItems().add(endPosition, getItems().remove(startPosition));
            notifyDataSetChanged();
        }
        // The warning is raised even when the item is dropped where it started.
        fragment.updateDisplayWarning(true);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        CardEditHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_settings_search_suggestion, null);
            holder = new CardEditHolder(fragment, convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (CardEditHolder)convertView.getTag();
        }
        holder.label.setText(((CardType)getItemWrapper(position).item).getLabel());
        // Only the label is bound here. The same row is then passed to the superclass's getView,
        // and its result is what the list shows.
        return super.getView(position, convertView, parent);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The raw list position goes through headerAdjustedPosition before it is used as an item
        // index.
        position = headerAdjustedPosition(parent, position);
        if (isSelectionMode())
        {
            fragment.updateDisplayWarning(true);
            toggleSelection(position);
            notifyDataSetChanged();
        }
    }
}
