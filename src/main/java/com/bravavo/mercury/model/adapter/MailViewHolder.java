/*
 * Holds the email text view of a suggestion row, together with the SendToFriendAutoTextAdapter
 * that created it.
 */
package com.bravavo.mercury.model.adapter;

import android.widget.TextView;

class MailViewHolder {
	
	final SendToFriendAutoTextAdapter owner;
	
	MailViewHolder(SendToFriendAutoTextAdapter adapter) {
		this.owner=adapter;
	}

	public TextView mailView;
}
