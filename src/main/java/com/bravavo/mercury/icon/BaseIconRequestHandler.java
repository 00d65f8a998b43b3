package com.bravavo.mercury.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ah;
import com.e.b.ap;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.HashUtils;

import java.io.IOException;

/**
 * Base for icon handlers that load through ImageCache and fetch bitmaps over the given client.
 */
public abstract class BaseIconRequestHandler extends ap {

    protected final ImageCache imageCache;
    protected final ac httpClient;

    protected BaseIconRequestHandler(ImageCache imageCache, ac httpClient) {
        this.imageCache = imageCache;
        this.httpClient = httpClient;
    }

    /**
     * Compares the content hash against one fixed hash to detect a known placeholder image.
     */
    private boolean isPlaceholder(byte[] content) {
        return "e46f1f63c2deba4453d18beea2f598f9".equals(HashUtils.hash(new String(content)));
    }

    /**
     * Returns null on a failed response, IOException, undecodable body, zero-size image, or a
     * placeholder when validatePlaceholder is set.
     */
    protected Bitmap fetchBitmap(String url, boolean validatePlaceholder) {
        Bitmap bitmap = null;

        try {
            final ae request = new af().a(url).a().b();
            final ah response = httpClient.a(request).a();

            if (response.d()) {
                final byte[] body = response.h().e();

                // Optionally skip the known placeholder image
                if (!validatePlaceholder || !isPlaceholder(body)) {
                    bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);

                    if (null != bitmap && bitmap.getWidth() * bitmap.getHeight() == 0) {
                        bitmap = null;
                    }
                }
            }
        } catch (IOException e)	 {
			e.printStackTrace();
        }

        return bitmap;
    }
}
