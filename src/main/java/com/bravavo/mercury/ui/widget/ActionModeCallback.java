/*
 * Runs find in page inside a support action mode tracked by BarController. onCreateActionMode
 * builds the search field and two buttons and opens the keyboard. Every text change and button
 * press is then posted on the default EventBus. onDestroyActionMode hides the keyboard and clears
 * barController.actionMode and the page's matches. findText is created only in onCreateActionMode,
 * and onDestroyActionMode relies on it.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Count;
import com.bravavo.mercury.events.NameHolder;

import de.greenrobot.event.EventBus;

/**
 * Find in page: the action mode holds the search field and the previous/next buttons. Typed text
 * goes to the activity as a NameHolder, the buttons as a Count of their id; both start disabled
 * until the page reports two matches.
 */
class ActionModeCallback implements ActionMode.Callback, TextWatcher {

	/**
	 * Supplies the activity, and holds the current action mode reference that is cleared when the
	 * mode ends.
	 */
	private final BarController barController;
	private EditText findText;

	ActionModeCallback(BarController barController) {
		this.barController = barController;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		Context context = barController.activity;
		findText = new EditText(context);
		findText.setSingleLine(true);
		findText.setHint(R.string.custom_pop_plugin_java_title_search_page);
		findText.addTextChangedListener(this);
		mode.setCustomView(findText);
		// These item ids become the Count payload in onActionItemClicked, so the receiver tells
		// previous from next by id. Order values 0 and 1 keep previous before next.
		menu.add(Menu.NONE, R.id.action_find_prev, 0, R.string.menu_title_previous)
				.setIcon(android.R.drawable.ic_media_previous).setEnabled(false)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, R.id.action_find_next, 1, R.string.menu_title_next)
				.setIcon(android.R.drawable.ic_media_next).setEnabled(false)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Focus comes first so showSoftInput targets the new field; SHOW_IMPLICIT is only a
		// request the system may decline.
		findText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(findText, InputMethodManager.SHOW_IMPLICIT);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed, since nothing is updated
		// here.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Every item click is posted whatever its id, and returning true marks the click as
		// handled.
		EventBus.getDefault().post(new Count(item.getItemId()));
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		InputMethodManager imm = (InputMethodManager) barController.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findText.getWindowToken(), 0);
		// Clearing the reference lets BarController see that no find session is open.
		barController.actionMode = null;
		barController.activity.clearFindMatches();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Posts on each edit, including when the field is emptied, so the receiver also gets the
		// empty string.
		EventBus.getDefault().post(new NameHolder(s.toString()));
	}
}
