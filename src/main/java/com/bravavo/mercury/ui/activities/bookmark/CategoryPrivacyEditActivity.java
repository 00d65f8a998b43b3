/*
 * Edits an existing folder: renaming it, moving it under another parent, and opening
 * CategoryPasswordManagerActivity to change or remove its password. The item is loaded once in
 * readIntent, and three request codes route the results in onActivityResult. After a password
 * result the item is fetched again and the pending parent is reapplied. Saving writes the title,
 * and a position when method is 1, then syncs.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

public class CategoryPrivacyEditActivity extends UnsavedChangesActivity implements
		View.OnClickListener {

	/**
	 * The item is always looked up by id here; method only decides whether a save recomputes the
	 * position. It defaults to 1.
	 */
	private int method;
	private OfflineItem bookmarkItem;
	private String bookmarkId;
	private String title;
	/**
	 * Parent chosen on this screen but not saved yet; it is reapplied to the item after a password
	 * change reloads it.
	 */
	private String parentId;
	
	private EditText nameInput ;
	private Button folderButton, editPasswordButton, closePasswordButton;

	private RequestQueue requestQueue;
	
	/**
	 * Each launch uses its own request code so onActivityResult can tell a folder pick from a
	 * password result.
	 */
	private final int REQUEST_CHOOSE_FOLDER = 100;
	private final int REQUEST_EDIT_PASSWORD = 200;
	private final int REQUEST_CLOSE_PASSWORD = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_privacy_edit);
		readIntent();
		initViews();
	}

	private void readIntent() {
		Intent it = getIntent();
		bookmarkId = it.getStringExtra("bi");
		title = it.getStringExtra("title");
		method = it.getIntExtra("method", 1);

		// The same root-to-bar id swap applies, so both the item lookup and the id passed to the
		// password screen use the bar folder.
		if (bookmarkId.equals("UUID_ROOT_ID"))
			bookmarkId = "UUID_BAR_ID";

		this.bookmarkItem = BookmarkManager2.getInstance().findById(bookmarkId);
		parentId = bookmarkItem.getSource();

	}

	private void initViews() {
		ActionBar actionBar = getSupportActionBar();
		nameInput = (EditText) findViewById(R.id.et_name);
		folderButton = (Button) findViewById(R.id.btn_folder);
		editPasswordButton = (Button) findViewById(R.id.btn_edit_pass);
		closePasswordButton = (Button) findViewById(R.id.btn_close_pass);

		// The edit title and the passed name are used whatever the method value.
		actionBar
					.setTitle(R.string.bookmarks_category_activity_title_edit_bookmark_folder);
			nameInput.setText(title);
			folderButton.setText(BookmarkManager2.getInstance()
					.buildPathById(bookmarkItem.getAuthor(), false));

		folderButton.setOnClickListener(this);
		editPasswordButton.setOnClickListener(this);
		closePasswordButton.setOnClickListener(this);
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		return requestQueue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CHOOSE_FOLDER:
				Bundle extras = data.getExtras();
				// The index points into the getRemovedItems list that onClick rebuilt before
				// launching the chooser.
				int position = extras.getInt("position");
				OfflineItem item = (OfflineItem) BookmarkManager2.getInstance()
						.getRemovedItems().get(position);
				// A folder cannot be moved into its own subtree
				if (item.getState() == 2
						&& BookmarkManager2.getInstance().isDescendant(
								bookmarkItem.getAuthor(), item.getAuthor())) {
					return;
				}
				bookmarkItem.setSource(item.getAuthor());
				parentId = item.getAuthor();
				folderButton.setText(BookmarkManager2.getInstance()
						.buildPath(bookmarkItem));
				break;
			case REQUEST_EDIT_PASSWORD:
			// The password screen has already written to the database, so the held item is looked
			// up again (keeping the chosen parent) and a sync is started.
			case REQUEST_CLOSE_PASSWORD: 
				bookmarkItem = BookmarkManager2.getInstance().findById(bookmarkId);
				// Only the parent needs reapplying, because the name is read from nameInput at
				// save time rather than from the item.
				bookmarkItem.setSource(parentId);
				if(CloudApi.isLoggedIn()) {
					// This sync uses this activity as its context, whereas a save uses
					// MainActivity.instance.
					SyncUtils.startSync(this, this.getRequestQueue());
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_folder:
			// The list is rebuilt before launch because the chooser's adapter reads it at
			// creation, and the returned index must match it.
			BookmarkManager2.getInstance().reloadAll();
			BookmarkManager2.getInstance().loadFolder(BookmarkManager2.rootId);
			BookmarkManager2.getInstance().collectRemoved();
			Intent chooser = new Intent(this,
					BookmarksCategoryChooseActivity.class);
			chooser.putExtra("id", bookmarkItem.getAuthor());
			chooser.putExtra("choose", parentId);
			startActivityForResult(chooser, REQUEST_CHOOSE_FOLDER);
			break;
		case R.id.btn_edit_pass: 
			Intent editPassword = new Intent(this, CategoryPasswordManagerActivity.class);
			// Passes bookmarkId after the root-to-bar swap, so the password screen finds the same
			// item as this one.
			editPassword.putExtra("uuid", this.bookmarkId);
			editPassword.putExtra("type", "edit");
			startActivityForResult(editPassword, REQUEST_EDIT_PASSWORD);
			break;
		case R.id.btn_close_pass:
			Intent closePassword = new Intent(this, CategoryPasswordManagerActivity.class);
			closePassword.putExtra("uuid", this.bookmarkId);
			closePassword.putExtra("type", "close");
			startActivityForResult(closePassword, REQUEST_CLOSE_PASSWORD);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.done_actions,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_done:
			onSaveChanges();
			break;
		case R.id.action_cancel:
			this.finish(); 
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onSaveChanges() {
		String name = this.nameInput.getText().toString().trim();
		// A name that is empty after trimming shows a toast and keeps the screen open.
		if (name.equals("")) {
			MercuryUtils.showToastId(R.string.bookmarks_category_activity_toast_folder_name_cannot_be_empty);
		} else {
			bookmarkItem.setTitle(name);
			if (method == 1) {
				// With method 1 the position becomes maxPosition(parentId) plus
				// OfflineItem.MAX_BYTES, counted under the currently chosen parent.
				bookmarkItem.setTimestamp(BookmarkManager2.getInstance()
						.maxPosition(parentId) + OfflineItem.MAX_BYTES);
			}
			// The note is not touched here; the password changes only through
			// CategoryPasswordManagerActivity.
			BookmarkDao.update(getContentResolver(), bookmarkItem);

			if (CloudApi.isLoggedIn()) {
				SyncUtils.startSync(MainActivity.instance, getRequestQueue());
			}

			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
