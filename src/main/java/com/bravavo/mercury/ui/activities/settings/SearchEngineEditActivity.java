/*
 * A form for adding a custom search engine or editing an existing one, which returns its outcome
 * through the activity result. The boolean extra "extra:edit_mode" selects editing of the
 * parcelable "extra:item". Otherwise a new engine is added, and "extra:show_fav" shows a favorite
 * toggle. Saving normalizes and validates the URL template, then returns RESULT_OK with the built
 * item under "extra:item". Deleting returns result code 2 with the original item. Category ids are
 * treated as 1-based: the id minus one indexes categoryNames, both here and in the chooser dialog.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.searchengine.SearchEngineCategory;
import com.bravavo.mercury.model.searchengine.SearchEngineItem;
import com.bravavo.mercury.model.searchengine.SearchEngineItemBuilder;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.ui.widget.ButtonDrawables;
import com.bravavo.mercury.ui.widget.SocialButtonStyle;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UrlUtils;
import com.bravavo.mercury.utils.ViewUtils;

public class SearchEngineEditActivity extends UnsavedChangesActivity implements View.OnClickListener {

	private EditText nameInput;
	private EditText keywordsInput;
	TextView categoryText;
	private CheckedTextView favoriteCheck;
	private boolean showFavorite;
	CharSequence[] categoryNames;
	private boolean editMode;
	/**
	 * New engines start in OTHERS until a category is chosen in the dialog.
	 */
	SearchEngineCategory category = SearchEngineCategory.OTHERS;
	private SearchEngineItem editingItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_engine_edit);
		initViews();
	}

	private void initViews() {
		// The array is indexed by category id minus one, so its order must follow the category
		// ids.
		categoryNames = new CharSequence[] { 
			getString(R.string.search_engine_category_website),
			getString(R.string.search_engine_category_video),
			getString(R.string.search_engine_category_application),
			getString(R.string.search_engine_category_picture),
			getString(R.string.search_engine_category_others)
		};
		nameInput = (EditText) findViewById(R.id.input1);
		keywordsInput = (EditText) findViewById(R.id.input2);
		findViewById(R.id.btn_choose_category).setOnClickListener(this);
		categoryText = (TextView) findViewById(R.id.text);
		View favoriteButton = findViewById(R.id.btn_add_favorite);
		favoriteButton.setOnClickListener(this);
		favoriteCheck = (CheckedTextView) findViewById(R.id.check);
		final Button deleteButton = (Button) findViewById(R.id.btn_delete);
		ViewUtils.setBackground(deleteButton, ButtonDrawables.createSocialButtonBackground(this, SocialButtonStyle.WEIBO));
		deleteButton.setOnClickListener(this);
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("extra:edit_mode", false);
		showFavorite = intent.getBooleanExtra("extra:show_fav", false);
		if (editMode) {
			setActionBarTitle(R.string.search_engine_navigation_title_edit);
			// In edit mode the item extra must be present, or the next line fails on null.
			editingItem = intent.getParcelableExtra("extra:item");
			nameInput.setText(editingItem.getTitle());
			keywordsInput.setText(editingItem.getUrl());
			// Built-in engines keep their name and URL read-only; only their category can change.
			// The favorite button is hidden in edit mode, so the favorite value is never changed
			// while editing.
			if (!editingItem.isCustom()) {
				nameInput.setEnabled(false);
				keywordsInput.setEnabled(false);
			}
			category = editingItem.getCategory();
			categoryText.setText(categoryNames[category.getId() - 1]);
			favoriteButton.setVisibility(View.GONE);
			favoriteCheck.setChecked(editingItem.getFavorite() == 1);
			// Only custom engines can be deleted.
			deleteButton.setVisibility(editingItem.isCustom() ? View.VISIBLE : View.GONE);
		}
		else {
			setActionBarTitle(R.string.search_engine_navigation_title_add);
			favoriteButton.setVisibility(showFavorite ? View.VISIBLE : View.GONE);
			favoriteCheck.setChecked(showFavorite);
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the activity result to a search engine item built from the given values.
	 */
	private void setResultItem(int rowId, int category, int platform, String icon, String title, int type, int favorite, String url, boolean isCustom) {
		Intent data = new Intent();
		SearchEngineItem item = new SearchEngineItemBuilder().rowId(rowId).category(category).platform(platform)
				.icon(icon).title(title).type(type).favorite(favorite).url(url).custom(isCustom).build();
		data.putExtra("extra:item", item);
		setResult(RESULT_OK, data);
	}

	private boolean validateInput(String name, String keywords) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keywords)) {
			MercuryUtils.showToastId(R.string.search_engine_error_text_field_empty);
			return false;
		}
		// The URL template must contain the literal "@keywords@" placeholder. An empty field is
		// reported before this check is made.
		if (!keywords.contains("@keywords@")) {
			MercuryUtils.showToastId(R.string.search_engine_error_keywords_not_exist);
			return false;
		}
		return true;
	}

	/**
	 * Show Choose Category alert dialog.
	 */
	private void showCategoryDialog() {
		// Example: category id 3 preselects row 2. Choosing row 4 stores fromId(5) and shows
		// categoryNames[4].
		int choiceIndex = category.getId() - 1;
		new AlertDialog.Builder(this)
			.setTitle(R.string.title_choose_search_engine_category)
			.setSingleChoiceItems(categoryNames, choiceIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					category = SearchEngineCategory.fromId(which + 1);
					categoryText.setText(categoryNames[which]);
					dialog.dismiss();
				}
			})
			.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_category:
			// Only the category and favorite actions call setDisplayWarning(true) here. Edits to
			// the text fields do not call it in this class.
			setDisplayWarning(true);
			showCategoryDialog();
			break;
		case R.id.btn_add_favorite:
			setDisplayWarning(true);
			favoriteCheck.setChecked(!favoriteCheck.isChecked());
			break;
		case R.id.btn_delete:
			// Result code 2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so callers can tell
			// a deletion apart by its code.
			setResult(2, new Intent().putExtra("extra:item", editingItem));
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done_actions, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_done:
			onSaveChanges();
			break;
		case R.id.action_cancel:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onSaveChanges() {
		String name = nameInput.getText().toString();
		// The URL is normalized before validation and comparison, so the placeholder check and the
		// change test both see the normalized text.
		String keywords = UrlUtils.normalizeUrl(keywordsInput.getText().toString());
		if (editMode) {
			// Built-in engines skip validation because their fields are disabled and keep their
			// stored values.
			if (editingItem.isCustom() && !validateInput(name, keywords)) {
				return;
			}
			// A result is set only when the category, title or URL differs. An unchanged edit
			// finishes without one, so the caller receives RESULT_CANCELED.
			if (category != editingItem.getCategory() || !editingItem.getTitle().equals(name) || !editingItem.getUrl().equals(keywords)) 
			{
				setResultItem(editingItem.getRowId(), category.getId(), editingItem.getPlatform(),
						editingItem.getIcon(), name, editingItem.getType(),
						editingItem.getFavorite(), keywords, editingItem.isCustom());
			}
		}
		else {
			if (!validateInput(name, keywords)) {
				return;
			}
			// New engines get row id -1, platform 0, an empty icon and type 1, and are marked
			// custom. Favorite is 1 only if the check is set, and it starts set only when show_fav
			// was passed.
			setResultItem(-1, category.getId(), 
					0, "", name, 1, favoriteCheck.isChecked() ? 1 : 0, 
					keywords, true);
		}
		// Reached only after a valid save. Validation failures return earlier, so the form stays
		// open and shows its toast.
		finish();
	}

}
