/*
 * Shows one bookmark folder at a time from BookmarkManager2, whose static rootId names the folder
 * shown; every navigation step changes it and then reloads. Item state tells the kinds apart: 1 is
 * a bookmark and 2 a folder, whose id is in its author field and whose parent is in its source. A
 * non-empty note on a folder is its password hash. Edits happen in separate screens, and their OK
 * result triggers a reload. SyncUtils reaches this page through a weak reference to start a
 * bookmark sync.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BookmarkAdapter;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.model.items.StringPair;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.base.BaseFragment;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.cloud.SyncQueue;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Bookmarks tab of BookmarksActivity: the folder shown is BookmarkManager2.rootId (the root shows
 * the bar and others sections). A bookmark opens in the current tab; a folder opens, after its
 * password when it has one; a long press offers open in new tab, edit and delete. Back leaves a
 * folder for its parent.
 */
public class BookmarkPage extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Request code shared by every editor screen; only an OK result from one of them reloads the
     * list.
     */
    private static final int REQUEST_EDIT = 1;

    private BookmarkAdapter adapter;
    /**
     * Set when a reload is asked for before the list exists; needsRefresh lets callers see it.
     */
    private boolean needsRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookmarkManager2.getInstance().setContext(getActivity().getApplicationContext());
        // Every creation starts again at the root, whatever folder was shown last.
        BookmarkManager2.rootId = "UUID_ROOT_ID";
        // The reference is weak so a destroyed page can be collected; onDestroy also clears it.
        SyncUtils.bookmarkPageRef = new WeakReference<BookmarkPage>(this);
        // a bookmark notice that came while this page was closed is fetched now
        for (StringPair pending : SyncQueue.pendingItems) {
            // Sync is checked before the notice is removed, so with sync off the notice stays
            // queued.
            if ("bookmark".equals(pending.getFirst()) && SyncUtils.isSyncEnabled() && SyncQueue.pendingItems.remove(pending)) {
                startBookmarkSync();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_bookmark_page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view may be created again for the same instance, so the list and adapter are set up
        // only the first time.
        if (!isInitialized) {
            isInitialized = true;
            ListView listView = (ListView) view.findViewById(R.id.list);
            adapter = new BookmarkAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            // This first load also clears any refresh that was asked for before the adapter
            // existed.
            reloadBookmarks();
        }
    }

    @Override
    public void onDestroy() {
        // The reference is cleared only while it still points at this page, so a newer page's
        // registration survives.
        if (SyncUtils.bookmarkPageRef != null && SyncUtils.bookmarkPageRef.get() == this) {
            SyncUtils.bookmarkPageRef = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the shown folder again from the database; before the list exists the page is only
     * marked for a later refresh.
     */
    public void reloadBookmarks() {
        if (adapter == null) {
            needsRefresh = true;
            return;
        }
        BookmarkManager2 manager = BookmarkManager2.getInstance();
        manager.reloadAll();
        manager.loadFolder(BookmarkManager2.rootId);
        // The adapter gets its own copy of the list, so later changes to the manager's current
        // items don't reach it until the next reload.
        adapter.setItems(new ArrayList<OfflineItem>(manager.getCurrentItems()));
        needsRefresh = false;
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public void refresh() {
        reloadBookmarks();
    }

    public void startBookmarkSync() {
        // The main screen's request queue is reused while that screen exists; otherwise a new
        // queue is made for this sync.
        SyncUtils.startSync(getActivity(), MainActivity.instance != null
                ? MainActivity.instance.getRequestQueue() : Volley.newRequestQueue(getActivity()));
    }

    /**
     * Leaves the shown folder for its parent; false at the root, where Back closes the screen.
     */
    public boolean handleBackPressed() {
        if ("UUID_ROOT_ID".equals(BookmarkManager2.rootId)) {
            return false;
        }
        OfflineItem folder = BookmarkManager2.getInstance().findById(BookmarkManager2.rootId);
        // A folder's source field holds its parent id. A missing folder, or a parent that is the
        // bar or others section, leads back to the root; e.g. a folder whose parent is
        // "UUID_BAR_ID" returns to "UUID_ROOT_ID".
        String parentId = folder != null ? folder.getSource() : null;
        openFolder(parentId == null || "UUID_BAR_ID".equals(parentId) || "UUID_OTHERS_ID".equals(parentId)
                ? "UUID_ROOT_ID" : parentId);
        return true;
    }

    private void openFolder(String id) {
        // rootId is static and shared, so the next BookmarkPage also opens from this value until
        // onCreate resets it.
        BookmarkManager2.rootId = id;
        reloadBookmarks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final OfflineItem item = (OfflineItem) adapter.getItem(position);
        // State 1 is a bookmark and 2 a folder; a tap on any other state does nothing.
        if (item.getState() == 1) {
            ((BookmarksActivity) getActivity()).returnResult(item.getUrl(), false);
        } else if (item.getState() == 2) {
            if (TextUtils.isEmpty(item.getNote())) {
                // A folder's own id is held in its author field.
                openFolder(item.getAuthor());
                return;
            }
            // A locked folder opens only after its password, stored as a hash in the note.
            View form = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password_input, null);
            final EditText passwordInput = (EditText) form.findViewById(R.id.et_dlg_password);
            new AlertDialog.Builder(getActivity())
                    .setTitle(item.getTitle())
                    .setView(form)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The typed text is hashed and compared with the stored hash; a
                            // mismatch leaves the folder closed and shows an error.
                            if (HashUtils.hash(passwordInput.getText().toString()).equals(item.getNote())) {
                                openFolder(item.getAuthor());
                            } else {
                                MercuryUtils.showToastId(R.string.folder_password_manager_activity_java_current_password_error);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final OfflineItem item = (OfflineItem) adapter.getItem(position);
        final boolean isFolder = item.getState() == 2;
        // Other states get no menu and return false, so the long press is not consumed.
        if (!isFolder && item.getState() != 1) {
            return false;
        }
        String[] actions = isFolder
                ? new String[]{getString(R.string.speed_dial_button_edit), getString(R.string.menu_title_delete)}
                : new String[]{getString(R.string.main_activity_context_menu_open_in_new_tab),
                        getString(R.string.speed_dial_button_edit), getString(R.string.menu_title_delete)};
        new AlertDialog.Builder(getActivity())
                .setTitle(item.getTitle())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Folders lack the first action, so their indexes shift by one; e.g. a
                        // folder's Delete, at which 1, becomes action 2.
                        onAction(item, isFolder ? which + 1 : which);
                    }
                })
                .show();
        return true;
    }

    /**
     * Action 0 opens in a new tab, 1 edits (a locked folder in its privacy screen), 2 deletes the
     * item, a folder with everything in it.
     */
    private void onAction(OfflineItem item, int action) {
        switch (action) {
            case 0:
                ((BookmarksActivity) getActivity()).returnResult(item.getUrl(), true);
                break;
            case 1:
                // Bookmarks are edited in the add screen, folders without a password in the
                // category screen and locked folders in the privacy screen.
                Class<?> editor = item.getState() == 1 ? BookmarksAddActivity.class
                        : TextUtils.isEmpty(item.getNote()) ? BookmarksCategoryActivity.class
                        : CategoryPrivacyEditActivity.class;
                Intent intent = new Intent(getActivity(), editor);
                // Every editor gets the same extras; "bi" carries the author field, which for a
                // folder is its id.
                intent.putExtra("bi", item.getAuthor());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", item.getUrl());
                intent.putExtra("method", 0);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
            case 2:
                BookmarkManager2 manager = BookmarkManager2.getInstance();
                if (item.getState() == 2) {
                    // A folder's contents are deleted through the manager before its own row goes.
                    manager.deleteFolder(item.getAuthor());
                }
                // The row is deleted by its database id, not by the author field.
                BookmarkDao.deleteById(getActivity().getContentResolver(), item.getId());
                reloadBookmarks();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the list as it is.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            reloadBookmarks();
        }
    }
}
