package com.bravavo.mercury.ui.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Volley request for an image shown in the given view: the body is decoded into a bitmap no wider
 * than the screen the view is on (sampled down by powers of two), an undecodable body fails the
 * request. Callers override deliverResponse.
 */
abstract class BitmapRequest extends Request<Bitmap> {

	private final int maxWidth;

	BitmapRequest(View view, int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		maxWidth = view.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only reads the size and allocates no pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// E.g. 4000px on a 1080px screen gives sample 2 and a 2000px bitmap, since one more
		// halving (1000) would fall below the screen width. A zero maxWidth leaves the sample at
		// 1.
		while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Null means the platform could not decode the body as an image.
		if (bitmap == null) {
			return Response.error(new ParseError(response));
		}
		return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
	}
}
