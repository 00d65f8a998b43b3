/*
 * Lists the names of the plain files directly inside MercuryStorage.getDownloadsDir(). Tapping one
 * returns its name in the "filename" extra with RESULT_OK. loadFileNames runs before setupList
 * because ImportFilesAdapter reads fileNames from this activity.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravavo.mercury.ActivityHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.util.ArrayList;

public class BookmarksImportFilesActivity extends FormActivity implements AdapterView.OnItemClickListener {

	/**
	 * Package-visible for ImportFilesAdapter. It holds bare names without folder paths, in the
	 * order listFiles returns them.
	 */
	ArrayList<String> fileNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.applyOrientation(this);
		setContentView(R.layout.activity_bookmarks_import_files);
		loadFileNames();
		setupList();
	}

	private void loadFileNames() {
		fileNames = new ArrayList<String>();
		
		File folder = MercuryStorage.getDownloadsDir();
		// listFiles returns null when the folder is missing, unreadable or not a directory, which
		// leaves the list empty.
		File[] listFiles = folder.listFiles();
		
		if (listFiles != null) {
			for(int i = 0; i < listFiles.length; i++) {
				File tmpFile = listFiles[i];
				// Subdirectories are skipped, so only files in the top level are offered.
				if (tmpFile.isFile()) {
					fileNames.add(tmpFile.getName());
				}
			}
		}
	}

	private void setupList() {
		ListView listView = (ListView) findViewById(R.id.lv_import_files);
		listView.setAdapter(new ImportFilesAdapter(this, this));
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		setResult(Activity.RESULT_OK, new Intent()
										.putExtra("filename", fileNames.get(position)));
		// The result is set first, so it is still delivered when the back action finishes the
		// screen.
		onBackPressed();
	}

}
