/*
 * Form for adding a bookmark or editing one, chosen by the integer "method" extra. readIntent
 * builds or loads the OfflineItem and its folder id, and setupViews fills the fields. The folder
 * button round-trips through BookmarksCategoryChooseActivity. onSaveChanges validates, stores via
 * BookmarkDao, syncs when logged in and finishes with RESULT_OK. Back and up ask for confirmation
 * only when adding with title and url both prefilled.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.util.Date;

public class BookmarksAddActivity extends UnsavedChangesActivity implements View.OnClickListener{

    private EditText titleEdit , urlEdit;
    private Button chooseFolderButton, newFolderButton;

    private String title , url , bookmarkId ,folderId;
    private OfflineItem bookmarkItem;
    // 1 adds a new bookmark, 0 edits an existing one
    private int method;

    private RequestQueue requestQueue;

    private void readIntent() {
        Intent intent = getIntent();
        bookmarkId = intent.getStringExtra("bi");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        method = intent.getIntExtra("method", 1);
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && method == 1) {
            setDisplayWarning(true);
        }

        // An empty id or the root id both become UUID_BAR_ID.
        if(bookmarkId.equals("") || bookmarkId.equals("UUID_ROOT_ID")) {
            bookmarkId = "UUID_BAR_ID";
        }

        if(method == 1) {
            // In add mode the incoming id is the parent folder: it goes into the new item and is
            // kept as folderId, and the item gets a fresh UUID.
            bookmarkItem = new OfflineItem(new Date().getTime(), "", "", 0L, bookmarkId, 1, MercuryUtils.generateUuid(), "", 0);
            folderId = bookmarkId;
        } else if(method == 0) {
            // In edit mode the id names the bookmark itself, and its current folder is read from
            // getSource.
            bookmarkItem = BookmarkManager2.getInstance().findById(bookmarkId);
            folderId = bookmarkItem.getSource();
        }
    }

    private void setupViews() {
        ActionBar actionBar = getSupportActionBar();

        titleEdit = (EditText) findViewById(R.id.et_title);
        urlEdit = (EditText) findViewById(R.id.et_url);
        chooseFolderButton = (Button) findViewById(R.id.btn_choose_folder);
        newFolderButton = (Button) findViewById(R.id.btn_new_folder);

        if(method == 1) {
            actionBar.setTitle(R.string.bookmarks_add_activity_title_add_bookmark);
            titleEdit.setText(title);
            urlEdit.setText(url);
            chooseFolderButton.setText(BookmarkManager2.getInstance().buildPathById(bookmarkId, true));
        } else if (method == 0) {
            actionBar.setTitle(R.string.bookmarks_add_activity_title_edit_bookmark);
            titleEdit.setText(title);
            urlEdit.setText(url);
            chooseFolderButton.setText(BookmarkManager2.getInstance().buildPathById(bookmarkItem.getAuthor(), false));
        }

        chooseFolderButton.setOnClickListener(this);
        newFolderButton.setOnClickListener(this);
    }

    /**
     * Created lazily, so a Volley queue exists only once a save needs to sync.
     */
    private RequestQueue getRequestQueue() {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is RESULT_OK; any OK result is treated as a folder choice whatever the request code,
        // and a cancelled chooser leaves the folder unchanged.
        if(-1 == resultCode) {
            int position = data.getExtras().getInt("position");
            // The position indexes the list that collectRemoved filled in onClick before the
            // chooser started, so that list must not change in between.
            OfflineItem removedItem = (OfflineItem) BookmarkManager2.getInstance().getRemovedItems().get(position);
            // The chosen entry's getAuthor value becomes both the item's source and folderId,
            // which onSaveChanges later uses for positioning.
            bookmarkItem.setSource(removedItem.getAuthor());
            folderId = removedItem.getAuthor();
            chooseFolderButton.setText(BookmarkManager2.getInstance().buildPath(bookmarkItem));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_choose_folder:
                // Reloads and collects the candidate folders first, since onActivityResult
                // resolves the returned position against this same list.
                BookmarkManager2.getInstance().reloadAll();
                BookmarkManager2.getInstance().collectRemoved();
                Intent intent1 = new Intent(this, BookmarksCategoryChooseActivity.class);
                intent1.putExtra("id", bookmarkItem.getAuthor());
                intent1.putExtra("choose", folderId);
                startActivityForResult(intent1, 100);
                break;
            case R.id.btn_new_folder:
                // Started without a result, so creating a folder here does not change the selected
                // folder.
                Intent intent = new Intent(this, BookmarksCategoryActivity.class);
                intent.putExtra("bi", BookmarkManager2.rootId);
                intent.putExtra("method", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_add);

        readIntent();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_done:
                onSaveChanges();
                break;
            // Cancel finishes directly and skips the unsaved-changes dialog.
            case R.id.action_cancel:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveChanges() {

        String newtitle = titleEdit.getText().toString().trim();
        String newUrl = urlEdit.getText().toString().trim();
        // Both fields are trimmed first, so whitespace-only input also shows the toast and keeps
        // the form open.
        if (newtitle.equals("") || newUrl.equals("")) {
            MercuryUtils.showToastId(R.string.bookmarks_add_activity_java_toast_title_or_url_cannot_be_empty);
            return;
        } else {
            bookmarkItem.setTitle(newtitle);
            bookmarkItem.setUrl(newUrl);

            if(method == 1) {
                // New bookmarks get their timestamp from the folder's maxPosition plus MAX_BYTES,
                // while edits keep the timestamp they were loaded with.
                bookmarkItem.setTimestamp(BookmarkManager2.getInstance().maxPosition(folderId) + OfflineItem.MAX_BYTES);
            }

            BookmarkDao.save(getContentResolver(), bookmarkItem);
            // The item is saved locally first; a sync runs only for a logged-in user.
            if(CloudApi.isLoggedIn()) {
                SyncUtils.startSync(this, getRequestQueue());
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
