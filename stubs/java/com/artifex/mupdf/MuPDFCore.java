// Stand-in for MuPDF's MuPDFCore (MuPDF is a native library no registry serves): opens the PDF with
// the platform's android.graphics.pdf.PdfRenderer and renders its pages.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class MuPDFCore {

	private final File file;
	private PdfRenderer renderer;

	public MuPDFCore(Context context, String path) throws Exception {
		file = new File(path);
		try {
			renderer = new PdfRenderer(open());
		} catch (SecurityException e) {
			// The document is encrypted: it opens in authenticatePassword.
			renderer = null;
		}
	}

	private ParcelFileDescriptor open() throws IOException {
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	public boolean needsPassword() {
		return renderer == null;
	}

	public boolean authenticatePassword(String password) {
		try {
			renderer = new PdfRenderer(open(), new LoadParams.Builder().setPassword(password).build());
			return true;
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	public int countPages() {
		return renderer == null ? 0 : renderer.getPageCount();
	}

	/**
	 * Draws the page on white, width pixels wide and as high as its proportions ask.
	 */
	public synchronized Bitmap drawPage(int index, int width) {
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} finally {
			page.close();
		}
	}

	public void onDestroy() {
		if (renderer != null) {
			renderer.close();
			renderer = null;
		}
	}
}
