/*
 * Shows a file's name as the title and offers two actions on it: a button that hands the file to
 * MercuryUtils.openFile, and a menu entry that shares it by email. The file comes from the "path"
 * extra of the launching intent.
 */
package com.bravavo.mercury.ui.activities.filemanager.document.viewer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;
import java.util.List;

public class UnknownViewerActivity extends FormActivity {
    
    /**
     * Full path from the "path" intent extra; the title and both actions use it.
     */
    String filePath;
    
    private void setupViews() {
        getSupportActionBar().setTitle(FileUtils.getFileName(filePath));
        findViewById(R.id.btn_open_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MercuryUtils.openFile(UnknownViewerActivity.this, filePath);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and filePath read before setupViews, which looks up the button
        // and derives the title from the path.
        setContentView(R.layout.activity_unknown_viewer);
        filePath = getIntent().getStringExtra("path");
        setupViews();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share_actions, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch(item.getItemId()) {
        case R.id.action_share:
            List<String> files = new ArrayList<>();
            // The share list always holds exactly this one file.
            files.add(filePath);
            MercuryUtils.sendEmailWithFiles(this, 
                    getString(R.string.file_download_activity_share_files), "", 
                    getString(R.string.file_download_activity_subject_share_files), 
                    getString(R.string.file_download_activity_content_share_files), files);
            break;
        default:
            success = super.onOptionsItemSelected(item);
            break;
        }
        return success;
    }
}
