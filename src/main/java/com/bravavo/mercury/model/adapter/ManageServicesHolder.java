/*
 * Holds a service row's title and check view, kept in the row's tag for reuse.
 */
package com.bravavo.mercury.model.adapter;

import android.widget.CheckedTextView;
import android.widget.TextView;

class ManageServicesHolder {
	TextView title;
	CheckedTextView checkBox;
}
