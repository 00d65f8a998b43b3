package com.bravavo.mercury.ui.activities.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.ui.activities.file.FileCategoryChooseActivity;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;

/**
 * Confirms a download of a page link: shows the file name, lets the user pick the folder (the
 * downloads folder by default) and enqueues the URL in DownloadManager on OK.
 */
public class DownloadDialog extends DialogFragment {

    private static final int REQUEST_CHOOSE_FOLDER = 1;

    private String folder;
    private Button folderButton;

    public static DownloadDialog newInstance(String url) {
        DownloadDialog dialog = new DownloadDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url = getArguments().getString("url");
        folder = savedInstanceState != null ? savedInstanceState.getString("folder")
                : MercuryStorage.getDownloadsPath();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download, null);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(URLUtil.guessFileName(url, null, null));
        folderButton = (Button) view.findViewById(R.id.btn_folder);
        folderButton.setText(folder);
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FileCategoryChooseActivity.class);
                intent.putExtra("current", folder);
                startActivityForResult(intent, REQUEST_CHOOSE_FOLDER);
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_title_download)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance().addToDir(url, new Handler(), new File(folder));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_FOLDER && resultCode == android.app.Activity.RESULT_OK && data != null) {
            folder = data.getStringExtra("path");
            folderButton.setText(folder);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("folder", folder);
    }
}
