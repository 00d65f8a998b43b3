/*
 * Shared base for Picasso request handlers that load icons over HTTP. It holds the image cache and
 * HTTP client that subclasses use, rewrites icon service URLs to an override host when one is
 * configured, and downloads a URL into a Bitmap. Subclasses build a URL with serviceUrl, call
 * fetchBitmap, and store any non-null result in imageCache themselves.
 */
package com.bravavo.mercury.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.RequestHandler;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.HashUtils;

import java.io.IOException;

public abstract class BaseIconRequestHandler extends RequestHandler {

    protected final ImageCache imageCache;
    protected final OkHttpClient httpClient;

    protected BaseIconRequestHandler(ImageCache imageCache, OkHttpClient httpClient) {
        this.imageCache = imageCache;
        this.httpClient = httpClient;
    }

    /**
     * The URL of an icon service call: as written, or, when the system property icon.host is set (e.g.
     * http://127.0.0.1:8090), the same path and query on that host.
     */
    protected static String serviceUrl(String url) {
        String host = System.getProperty("icon.host");
        // Keeps everything from the first slash after the scheme's "//", so the original host and
        // port are dropped and only the path and query are appended to the override host. Every
        // call in these handlers passes a URL that has a path after the host.
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    private boolean isPlaceholder(byte[] content) {
        // Reads the body as text in the platform default charset, hashes it, and compares the
        // result with one fixed digest, so a match needs a byte-for-byte copy of that one image.
        return "e46f1f63c2deba4453d18beea2f598f9".equals(HashUtils.hash(new String(content)));
    }

    /**
     * Runs the HTTP call synchronously with execute(), blocking the calling thread. Returns null
     * on a non-2xx response, an IOException, bytes that do not decode, or a decoded image of zero
     * area.
     */
    protected Bitmap fetchBitmap(String url, boolean validatePlaceholder) {
        Bitmap bitmap = null;

        try {
            final Request request = new Request.Builder().url(url).get().build();
            final Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                final byte[] body = response.body().bytes();

                // Optionally skip the known placeholder image
                if (!validatePlaceholder || !isPlaceholder(body)) {
                    bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);

                    // An image with zero width or zero height is treated the same as a failed
                    // decode.
                    if (null != bitmap && bitmap.getWidth() * bitmap.getHeight() == 0) {
                        bitmap = null;
                    }
                }
            }
        } catch (IOException e)	 {
			// IO failures are only logged, so the caller sees them as a null bitmap.
			e.printStackTrace();
        }

        return bitmap;
    }
}
