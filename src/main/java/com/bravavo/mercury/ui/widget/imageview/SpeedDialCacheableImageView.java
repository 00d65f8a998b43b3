/*
 * Shows a speed dial item's image, taking it from an in-memory image cache when it can and
 * otherwise starting a background load whose result updates both the view and the item. loadItem
 * builds two keys with buildCacheKey and shows the cached full image or, failing that, the cached
 * base image. It then starts ImageLoadTask, whose outcome arrives in applyLoadResult or
 * handleLoadError. The two keys and the running load are shared state that reset clears, and
 * setImageCache must be called before loadItem because loadItem reads the cache without a null
 * check.
 */
package com.bravavo.mercury.ui.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import c.c.b_2;
import c.g.l;
import c.i;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.image.drawable.StateBitmapDrawable;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.utils.ImageFileUtils;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.UrlUtils;
import com.bravavo.mercury.utils.errors.SpeedDialErrorHandler;
import com.bravavo.mercury.utils.speeddial.SpeedDialUpdater;

import java.util.Locale;

public class SpeedDialCacheableImageView extends ImageView {

    /**
     * Key built with the sd_base_ prefix; its cached image is shown while the full image loads.
     */
    private String baseCacheKey;
    /**
     * Key of the item now shown; reset sets it to null, so the next loadItem never matches and
     * always loads again.
     */
    private String cacheKey;
    private ImageCache imageCache;
    /**
     * Handle returned when a load starts, kept so that reset can act on it before a new load
     * replaces it.
     */
    private i loadSubscription;

    /**
     * A non-null bitmap is shown whatever the status. Statuses 2 and 6 always update the item.
     * Status 4 updates only when the message is "404", after recording an icon error and marking
     * the icon missing. Status 5 always updates, recording a snapshot error first when the message
     * is "404". For example, status 4 with message "500" only shows the bitmap, if any, and every
     * other status does nothing further.
     */
    private void applyLoadResult(LoadResult loadResult, SpeedDialItem item) {
        if (loadResult.bitmap != null) {
            setStateDrawable(loadResult.bitmap);
        }
        switch (loadResult.status) {
            case 2:
                SpeedDialUpdater.update(getContext(), item, false);
                return;
            case 4:
                if ("404".equals(loadResult.message)) {
                    item.setIconError("404");
                    SpeedDialUpdater.update(getContext(), item, false);
                    ImageFileUtils.markIconMissing(item.getUrl());
                    return;
                }
                return;
            case 5:
                if ("404".equals(loadResult.message)) {
                    item.setSnapshotError("404");
                    ImageFileUtils.markSnapshotMissing(item.getUrl());
                }
                SpeedDialUpdater.update(getContext(), item, false);
                return;
            case 6:
                SpeedDialUpdater.update(getContext(), item, false);
                return;
            default:
                return;
        }
    }

    /**
     * Every error's stack trace is printed, but only an ImageLoadException is passed on to
     * SpeedDialErrorHandler with the item.
     */
    private void handleLoadError(Throwable paramThrowable, SpeedDialItem item) {
        paramThrowable.printStackTrace();
        if ((paramThrowable instanceof ImageLoadException)) {
            SpeedDialErrorHandler.handle(getContext(), item);
        }
    }

    static String buildCacheKey(SpeedDialItem item, boolean base) {
        String itemTitle = item.getTitle();
        // Lower-casing with a fixed locale keeps keys the same in every device language; URLs that
        // differ only in case share a key.
        String itemUrl  = UrlUtils.normalizeUrl(item.getUrl()).toLowerCase(Locale.US);
        String customIconUrl  = item.getCustomIconUrl();
        StringBuilder localStringBuilder = new StringBuilder();
        if (base) {
            localStringBuilder.append("sd_base_");
        } else {
            localStringBuilder.append("sd_");
        }
        if (TextUtils.isEmpty(customIconUrl)) {
            localStringBuilder.append(HashUtils.hash(String.format("%s%s", itemTitle, itemUrl)));
            return localStringBuilder.toString();
        } else {
            localStringBuilder.append(HashUtils.hash(String.format("%s%s%s", itemTitle, itemUrl, customIconUrl)));
            return localStringBuilder.toString();
        }
    }

    public synchronized void reset() {
        if ((this.loadSubscription != null) && (!this.loadSubscription.b())) {
            this.loadSubscription.f_();
            this.loadSubscription = null;
        }
        this.cacheKey = null;
        this.baseCacheKey = null;
    }

    public synchronized void loadItem(final SpeedDialItem item) {
        String itemCacheKey = buildCacheKey(item, false);
        // An equal key means the same title, URL and custom icon, so the call does nothing and any
        // running load continues.
        if (!itemCacheKey.equals(this.cacheKey)) {
            // The view is cleared first because setStateDrawable ignores null; otherwise the
            // previous item's image would stay when neither cache holds an image.
            setImageDrawable(null);
            reset();
            this.cacheKey = itemCacheKey;
            this.baseCacheKey = buildCacheKey(item, true);
            Bitmap cacheBitmap = this.imageCache.get(this.cacheKey);
            if (cacheBitmap != null) {
                setStateDrawable(cacheBitmap);
            } else {
                // Shows the base image, if cached, while ImageLoadTask runs; a cache miss here
                // leaves the view empty.
                setStateDrawable(this.imageCache.get(this.baseCacheKey));
                // Both handlers get the same item, with results going to applyLoadResult and
                // errors to handleLoadError; the returned handle replaces the one reset has just
                // dealt with.
                this.loadSubscription = c.a_2.a(new ImageLoadTask(getContext(), this.imageCache, item)).a(c.a.a.a_2.a()).b(l.a())
                        .a(new b_2<LoadResult>() {
                            @Override
                            public void a(LoadResult loadResult) {
                            	applyLoadResult(loadResult, item);
                            }
                        }, new b_2<Throwable>() {
                            @Override
                            public void a(Throwable throwable) {
                            	handleLoadError(throwable, item);
                            }
                        });
            }
        }
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    /**
     * A null bitmap leaves the current drawable in place, so callers can pass cache misses
     * straight in.
     */
    public void setStateDrawable(Bitmap bitmap) {
        if (bitmap != null) {
            setImageDrawable(new StateBitmapDrawable(null, bitmap));
        }
    }

    public SpeedDialCacheableImageView(Context paramContext) {
        super(paramContext);
    }

    public SpeedDialCacheableImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public SpeedDialCacheableImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }
}
