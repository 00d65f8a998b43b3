/*
 * Looks up a bitmap for an ImageView in the application's image cache on a background thread, then
 * shows it or a placeholder on the UI thread. doInBackground hashes the URL, stores any cache hit
 * in the bitmap field and returns a CacheMode. onPostExecute reads that field and picks the
 * display path. The view is held weakly so the task doesn't keep a discarded view alive.
 * FlipTabHelper supplies both the display scale and the placeholder drawable.
 */
package com.bravavo.mercury.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.MercuryApplication;

import java.lang.ref.WeakReference;

public class ImageLoadTask extends AsyncTask<String, Integer, CacheMode> {

    private final ImageCache cache;
    private final WeakReference<ImageView> imageViewRef;

    /**
     * Written on the worker thread in decodeInBackground and read in handleResult; it is only
     * meaningful when the result is cache.
     */
    private Bitmap bitmap;
    final FlipTabHelper loader;

    public ImageLoadTask(FlipTabHelper loader, ImageView imageView) {
        super();
        this.cache = MercuryApplication.getImageCache2();
        this.loader = loader;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
    }

    private void showBitmap(final ImageView imageView, final Bitmap original) {
        // Posting defers the scale computation to the view's message queue; one factor is applied
        // to both axes, so the bitmap keeps its aspect ratio.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                float scale = loader.computeScale(imageView, original, true);
                matrix.setScale(scale, scale);
                imageView.setImageMatrix(matrix);
                imageView.setImageBitmap(original);
            }
        });
    }

    private void applyEmptyState(ImageView imageView) {
        // The placeholder is pinned to the start in landscape and to the end in portrait.
        if (ScreenUtils.isLandscape(imageView.getContext())) {
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
        }
        imageView.setImageDrawable(loader.getBackgroundDrawable());
    }

    protected CacheMode decodeInBackground(String... params) {
        final ImageView imageView = imageViewRef.get();
        // A collected view or a cancelled task skips the lookup and yields cancel, which
        // handleResult ignores.
        if (imageView != null && !this.isCancelled()) {
            String url = params[0];
            // The cache is keyed by the hash of the URL, not by the URL itself.
            String hashUrl = HashUtils.hash(url);
            bitmap = cache.get(hashUrl);
            if (bitmap != null) {
                return CacheMode.cache;
            } else {
                return CacheMode.empty;
            }
        } else {
            return CacheMode.cancel;
        }
    }

    protected void handleResult(CacheMode result) {
        super.onPostExecute(result);
        final ImageView imageView = imageViewRef.get();
        // If the view was collected while the task ran, nothing is shown.
        if (imageView != null) {
            switch (result) {
                case cache:
                    showBitmap(imageView, bitmap);
                    break;
                case empty:
                    applyEmptyState(imageView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected CacheMode doInBackground(String... strings) {
        return decodeInBackground(strings);
    }

    @Override
    protected void onPostExecute(final CacheMode result) {
        handleResult(result);
    }
}
