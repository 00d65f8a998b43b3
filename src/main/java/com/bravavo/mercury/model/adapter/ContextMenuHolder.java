/*
 * Caches a context-menu row's text view, found by R.id.text, together with the adapter that built
 * the row.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class ContextMenuHolder{
	
	final ContextMenuAdapter owner;
	TextView text;
	
	ContextMenuHolder(ContextMenuAdapter owner,View v){
		this.owner=owner;
		this.text=(TextView) v.findViewById(R.id.text);
	}
}
