/*
 * Displays a PDF with MuPDF and remembers the last page read for each file. onCreate first reuses
 * a document kept across a configuration change, and otherwise opens the "path" extra through
 * openDocument. A locked document goes to promptPassword, while a document that failed to open or
 * has no pages ends in an error dialog that closes the activity. showReader builds the page view
 * and jumps to the saved page, and onPause writes the current page back under the same preference
 * key. The menu shares the file by email, and onDestroy releases the document.
 */
package com.bravavo.mercury.ui.activities.filemanager.document.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.MuPDFReaderView;
import com.bravavo.mercury.ActivityHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ThemeHelper;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;
import java.util.List;

public class PdfViewerActivity extends FormActivity {

    private String fileName;
    private String filePath;
    /**
     * Page positions are stored as this prefix plus a hash of the file name alone, so files with
     * the same name in different folders share one saved page.
     */
    private final String pageKeyPrefix = "pdf_page_"; 
    
    MuPDFCore core;
    
    private final int displayedPageLimit = 3;
    private MuPDFReaderView readerView;
    
    public PdfViewerActivity() {
    }

    /**
     * The name is the text after the last '/', so "/sdcard/docs/a.pdf" gives "a.pdf", and a path
     * with no '/' is used whole. Both name and path are set before the core is built, so they stay
     * set even when opening throws and null is returned.
     */
    private MuPDFCore openDocument(String path) {
        MuPDFCore mupdf = null;
        try {
            int lastSlashPos = path.lastIndexOf('/');
            fileName = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));

            filePath = path;
            mupdf = new MuPDFCore(this, path);
        } catch(Exception e) {
            e.printStackTrace();
            mupdf = null;
        }
        return mupdf;
    }  
    
    final void showReader(final Bundle savedInstanceState) {

        readerView = new MuPDFReaderView(this);
        readerView.setAdapter(new MuPDFPageAdapter(this, core));
        // The saved page is looked up with the same key that onPause writes.
        readerView.setDisplayedViewIndex(PreferenceManager2.getBrowserPreferences().getInt(pageKeyPrefix + HashUtils.hash(fileName)));
        setContentView(readerView);
    }
    
    public void promptPassword(final Bundle savedInstanceState) {
        final EditText passwordView = new EditText(this);
        passwordView.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.setTransformationMethod(new PasswordTransformationMethod());

        new AlertDialog.Builder(this)
        .setTitle(R.string.mu_pdf_activity_java_enter_password)
        .setView(passwordView)
        .setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A wrong password opens a fresh dialog, so the user is asked again until
                        // they succeed or cancel.
                        if (core.authenticatePassword(passwordView.getText()
                                .toString()))
                            showReader(savedInstanceState);
                        else
                            promptPassword(savedInstanceState);
                    }
                })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                finish();
                            }
                        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The viewer theme is applied before super.onCreate so the window is built with it.
        ThemeHelper.applyViewerTheme(this);
        super.onCreate(savedInstanceState);
        ActivityHelper.applyOrientation(this);
        // A document retained across a configuration change is reused instead of reopened, and the
        // saved file name restores the title.
        if (core == null) {
            core = (MuPDFCore) getLastNonConfigurationInstance();
            
            if (savedInstanceState != null && savedInstanceState.containsKey("pdf_filename")) {
                fileName = savedInstanceState.getString("pdf_filename");
            }
        }
        if (core == null) {
            String path = getIntent().getStringExtra("path");
            // A missing or empty path leaves core null, which leads to the failure dialog below.
            if(!TextUtils.isEmpty(path)) {
                core = openDocument(path);
            }
        }
        
        setActionBarTitle(fileName);

        // The password dialog runs on its own and does not stop this method, so a locked
        // document returns here and the dialog shows the reader once the password is accepted.
        if (core != null && core.needsPassword()) {
            promptPassword(savedInstanceState);
            return;
        }
        // A document that opens with zero pages is handled the same way as one that failed to
        // open.
        if (core != null && core.countPages() == 0) {
            core = null;
        }       
        if (core == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mu_pdf_activity_java_open_failed)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create().show();
            return;
        }
        showReader(savedInstanceState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share_actions, menu);
        return true;
    }
    
    @Override
    public void onDestroy() {
        if (core != null) {
            // Releases the MuPDF document and clears core so it is not used afterwards.
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch(item.getItemId()) {
        case R.id.action_share:
            List<String> files = new ArrayList<>();
            // Shares only this one file, by the full path recorded in openDocument.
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
    
    @Override
    protected void onPause() {
        super.onPause();
        // The reader view exists only once showReader has run, so a locked or failed document
        // saves nothing.
        if(fileName != null && readerView != null) {
            PreferenceManager2.getBrowserPreferences().putInt(pageKeyPrefix + HashUtils.hash(fileName), readerView.getDisplayedViewIndex());
        }
    }
    
}
