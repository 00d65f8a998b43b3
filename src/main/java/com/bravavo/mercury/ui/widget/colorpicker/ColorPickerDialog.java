/*
 * Shows a titled dialog holding a grid of colors and reports the tapped entry to a listener before
 * closing itself. The title, the columns, the colors and the selected index travel in the
 * fragment's argument Bundle, and onCreateView reads them back to build a GridView backed by
 * ColorAdapter. The listener lives only in a field, so it is not part of those arguments.
 */
package com.bravavo.mercury.ui.widget.colorpicker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

public class ColorPickerDialog extends DialogFragment implements AdapterView.OnItemClickListener{
	private OnColorSelectedListener listener;
	
	public ColorPickerDialog(){};
	
	/**
	 * Title is a string resource id and currentIndex is the position that gets the check mark.
	 * Putting the values in arguments rather than fields keeps them available when the framework
	 * recreates the fragment.
	 */
	public static ColorPickerDialog newInstance(int title,int[] colors,int currentIndex,int column) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		
		Bundle bundle = new Bundle();
		bundle.putInt("title", title);
		bundle.putInt("select", currentIndex);
		bundle.putInt("columns", column);
        bundle.putIntArray("colors", colors);
        dialog.setArguments(bundle);
        
        return dialog;
    }
	
	public ColorPickerDialog setOnColorSelectedListener(OnColorSelectedListener listener){
		this.listener = listener;
		return this;
	}
	
	
	/**
	 * Builds the grid in code, with no layout file, and makes this dialog its click handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		getDialog().setTitle(args.getInt("title"));
		
		 GridView gridView = new GridView(getActivity());
		 gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		 // A transparent selector hides the default press highlight, leaving the cell drawable's
		 // own press state.
		 gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 gridView.setNumColumns(args.getInt("columns"));
		 // The "select" argument is passed through unchanged, so an index outside the array simply
		 // marks no cell.
		 gridView.setAdapter(new ColorAdapter(getActivity(), args.getIntArray("colors"), args.getInt("select")));
		 gridView.setOnItemClickListener(this);
		return gridView;
	}

	/**
	 * Each tap closes the dialog, whether or not a listener is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem returns the boxed color int, so this cast recovers the color value at that
		// position.
		int selected = (Integer) parent.getItemAtPosition(position);
		if(listener != null){
			listener.onColorSelected(position, selected);
		}
		dismiss();
	}

}
