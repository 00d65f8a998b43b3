// Stand-in for MuPDF's MuPDFReaderView (MuPDF is a native library no registry serves): the pages
// one under the other in a list; the displayed view is the first one visible.
package com.artifex.mupdf;

import android.content.Context;
import android.widget.ListView;

public class MuPDFReaderView extends ListView {

	public MuPDFReaderView(Context context) {
		super(context);
	}

	public void setDisplayedViewIndex(int index) {
		setSelection(index);
	}

	public int getDisplayedViewIndex() {
		return getFirstVisiblePosition();
	}
}
