/*
 * Lets the user create a new bookmark folder or edit an existing one, picking the mode from the
 * "method" extra (1 creates, 0 edits). onCreate calls readIntent before initViews because the
 * views are filled from the fields readIntent sets. The parent folder is chosen through
 * BookmarksCategoryChooseActivity. That screen returns a row index into
 * BookmarkManager2.getRemovedItems(), a list that onClick rebuilds just before launching it.
 * Saving writes the title, a hashed password note and, for a new folder, a position value through
 * BookmarkDao, then starts a cloud sync if the user is logged in.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.util.Date;

public class BookmarksCategoryActivity extends UnsavedChangesActivity implements
		View.OnClickListener {

	/**
	 * 1 builds a fresh folder item and 0 loads the stored one by id; 1 is also the default when
	 * the extra is absent.
	 */
	private int method;
	private OfflineItem bookmarkItem;
	private String bookmarkId;
	private String title;
	/**
	 * Id of the folder that will hold this one. It starts as the passed id when creating, or the
	 * stored item's source when editing, and changes when another folder is picked. It is sent to
	 * the chooser as "choose" and used for maxPosition on save.
	 */
	private String parentId;
	
	private EditText nameInput, passwordInput ;
	private Button folderButton;
	private ImageButton lockButton, eyeButton; 
	private LinearLayout passwordLayout;

	private RequestQueue requestQueue;

	/**
	 * Both start false in readIntent; each click on the eye or lock button flips one and
	 * re-applies it to the views.
	 */
	private boolean passwordVisible, locked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarks_category);
		readIntent();
		initViews();
	}

	private void readIntent() {
		Intent it = getIntent();
		bookmarkId = it.getStringExtra("bi");
		title = it.getStringExtra("title");
		method = it.getIntExtra("method", 1);

		passwordVisible = false;
		locked = false;
		
		// A passed "UUID_ROOT_ID" is swapped for "UUID_BAR_ID" before any use, so both the new
		// folder's parent and the item looked up for editing refer to the bar folder.
		if (bookmarkId.equals("UUID_ROOT_ID"))
			bookmarkId = "UUID_BAR_ID";

		if (method == 1) {
			// The new item gets the current time, the passed id and a newly generated UUID.
			// Throughout this class getAuthor() is used as the folder's own id and getSource() as
			// its parent.
			bookmarkItem = new OfflineItem(new Date().getTime(), "", "", 0L,
					bookmarkId, 2, MercuryUtils.generateUuid(), "", 0);
			parentId = bookmarkId;
		} else if (method == 0) {
			bookmarkItem = BookmarkManager2.getInstance()
					.findById(bookmarkId);
			// When editing, the starting parent is whatever the stored item already has as its
			// source.
			parentId = bookmarkItem.getSource();
		}

	}

	private void initViews() {
		ActionBar actionBar = getSupportActionBar();
		passwordInput = (EditText) findViewById(R.id.et_password);
		passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
		nameInput = (EditText) findViewById(R.id.et_name);
		folderButton = (Button) findViewById(R.id.btn_folder);
		lockButton = (ImageButton) findViewById(R.id.ib_lock);
		eyeButton = (ImageButton) findViewById(R.id.ib_eye);
		// Applying the two initial false flags shows the unlocked icon, hides the password row and
		// masks the password text.
		updateLockState(); 
		updatePasswordVisibility();
		
		if (method == 1) {
			actionBar
					.setTitle(R.string.bookmarks_category_activity_title_add_folder);
			nameInput.setText("");
			// A new folder shows the path of the passed parent id, while an edited folder shows a
			// path built from its own id with the flag false.
			folderButton.setText(BookmarkManager2.getInstance()
					.buildPathById(bookmarkId, true));
		} else {
			actionBar
					.setTitle(R.string.bookmarks_category_activity_title_edit_bookmark_folder);
			nameInput.setText(title);
			folderButton.setText(BookmarkManager2.getInstance()
					.buildPathById(bookmarkItem.getAuthor(), false));
		}
		folderButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
	}

	/**
	 * The Volley queue is created only when a sync first needs it and is reused after that.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		return requestQueue;
	}

	private void updatePasswordVisibility() {
		if (!passwordVisible) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			eyeButton.setImageResource(DrawableHelper.getThemeResourceId(this,R.attr.btn_private_folder_invisible_password));
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			eyeButton.setImageResource(DrawableHelper.getThemeResourceId(this,R.attr.btn_private_folder_visible_password));
		}
		// Changing the input type can move the cursor, so it is put back at the end of the current
		// text.
		passwordInput.setSelection(passwordInput.getText().length());
	}

	private void updateLockState() {
		if(!locked) {
			lockButton.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.btn_private_folder_unlock));		
			// Unlocking clears the typed password, so saving an unlocked folder stores an empty
			// note. INVISIBLE keeps the row's space in the layout.
			passwordInput.setText("");
			passwordLayout.setVisibility(View.INVISIBLE);
		} else {
			lockButton.setImageResource(DrawableHelper.getThemeResourceId(this, R.attr.btn_private_folder_lock));
			passwordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is handled. Its "position" indexes the getRemovedItems list that
		// onClick rebuilt before launching the chooser; the request code is not checked here.
		if (Activity.RESULT_OK == resultCode) {
			Bundle extras = data.getExtras();
			int position = extras.getInt("position");
			OfflineItem item = (OfflineItem) BookmarkManager2.getInstance()
					.getRemovedItems().get(position);
			// A folder cannot be moved into its own subtree
			if (item.getState() == 2
					&& BookmarkManager2.getInstance().isDescendant(
							bookmarkItem.getAuthor(), item.getAuthor())) {
				// Returning here keeps the previous parent and also skips super.onActivityResult.
				return;
			}
			// The picked folder's id becomes both the item's source and parentId, so a later save
			// computes the position under the new parent.
			bookmarkItem.setSource(item.getAuthor());
			parentId = item.getAuthor();
			folderButton.setText(BookmarkManager2.getInstance().buildPath(
					bookmarkItem));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_lock:
			locked = !locked;
			updateLockState();
			break;
		case R.id.ib_eye:
			passwordVisible = !passwordVisible;
			updatePasswordVisibility();
			break;
		case R.id.btn_folder:
			// The list is rebuilt in this order before launch because the chooser's adapter reads
			// getRemovedItems when it is created, and the returned index must point into that same
			// list.
			BookmarkManager2.getInstance().reloadAll();
			BookmarkManager2.getInstance().loadFolder(BookmarkManager2.rootId);
			BookmarkManager2.getInstance().collectRemoved();
			Intent chooser = new Intent(this,
					BookmarksCategoryChooseActivity.class);
			chooser.putExtra("id", bookmarkItem.getAuthor());
			chooser.putExtra("choose", parentId);
			// Request code 100; onActivityResult treats any OK result as a folder pick.
			startActivityForResult(chooser, 100);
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
			// Cancel closes the screen without writing anything.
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
		if (name.equals("")) {
			MercuryUtils.showToastId(R.string.bookmarks_category_activity_toast_folder_name_cannot_be_empty);
		} else {
			bookmarkItem.setTitle(name);
			// An empty password field stores an empty note; any other text is stored as
			// HashUtils.hash of it.
			bookmarkItem.setNote((this.passwordInput.getText().toString().equals("")) ? "":HashUtils.hash(this.passwordInput.getText().toString()));
			if (method == 1) {
				// Only a new folder gets a position, set to maxPosition(parentId) plus
				// OfflineItem.MAX_BYTES so that it exceeds the largest value reported for that
				// parent.
				bookmarkItem.setTimestamp(BookmarkManager2.getInstance()
						.maxPosition(parentId) + OfflineItem.MAX_BYTES);
			}
			BookmarkDao.update(getContentResolver(), bookmarkItem);

			// The sync runs only when logged in, using MainActivity.instance as its context;
			// RESULT_OK is then returned to the caller.
			if (CloudApi.isLoggedIn()) {
				SyncUtils.startSync(MainActivity.instance, getRequestQueue());
			}

			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
