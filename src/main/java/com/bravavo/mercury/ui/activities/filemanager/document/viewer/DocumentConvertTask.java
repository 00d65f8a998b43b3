package com.bravavo.mercury.ui.activities.filemanager.document.viewer;

import android.os.AsyncTask;

import java.io.File;

/**
 * Converts a Word (type 1) or Excel (type 2) file to an HTML file in the background and shows it
 * in the viewer's web view; a file that can't be converted opens in the unknown-file viewer.
 */
class DocumentConvertTask extends AsyncTask<Integer, Void, Boolean> {

	private final DocumentViewerActivity activity;
	private final String filePath;
	private final String outputHtmlFileName;

	DocumentConvertTask(DocumentViewerActivity activity, String filePath, String outputHtmlFileName) {
		this.activity = activity;
		this.filePath = filePath;
		this.outputHtmlFileName = outputHtmlFileName;
	}

	@Override
	protected Boolean doInBackground(Integer... types) {
		try {
			if (types[0] == 1) {
				activity.convertWordToHtml(filePath, outputHtmlFileName);
			} else {
				activity.convertExcelToHtml(filePath, outputHtmlFileName);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean converted) {
		if (activity.isFinishing()) {
			return;
		}
		if (converted) {
			activity.webView.loadUrl("file://" + new File(outputHtmlFileName).getAbsolutePath());
		} else {
			activity.openInUnknownViewer();
		}
	}
}
