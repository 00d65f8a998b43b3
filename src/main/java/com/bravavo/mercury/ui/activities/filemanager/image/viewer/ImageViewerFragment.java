/*
 * Shows one local image from the "path" argument. A ".gif" suffix decides between an animated
 * GifImageView fed raw bytes and a LocalCacheableImageView that decodes a bitmap. onViewCreated
 * binds both views and hides the unused one, and onResume starts the load. The result hides the
 * progress bar and shows either the image or a broken-picture icon. Loaded bitmaps get pinch zoom,
 * which is reported to the activity when it implements ImageZoomCallback.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.image.widget.imageview.OnImageLoadListener;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.imageview.GifImageView;
import com.bravavo.mercury.ui.widget.photoview.ImageZoomCallback;
import com.bravavo.mercury.utils.ScreenUtils;

public class ImageViewerFragment extends Fragment implements OnImageLoadListener {

    private String path;
    private boolean isGif;

    private LocalCacheableImageView imageView;
    private com.bravavo.mercury.ui.widget.imageview.GifImageView gifView;
    private ProgressBar progressBar;
    private TextView tipView;

    public static ImageViewerFragment newInstance(String path) {

        ImageViewerFragment fragment = new ImageViewerFragment();

        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Centres the theme's broken-picture icon in whichever view is visible for this file type.
     */
    final void showBrokenPic() {
        progressBar.setVisibility(View.GONE);
        View target = isGif ? gifView : imageView;

        ((ImageView) target).setScaleType(ImageView.ScaleType.CENTER);
        ((ImageView) target).setImageResource(DrawableHelper.getThemeResourceId(getActivity(),R.attr.ic_gallery_item_broken_pic));
    }

    private void showGifBytes(byte[] bytes) {
        progressBar.setVisibility(View.GONE);
        gifView.setBytes(bytes);
        gifView.start();
    }

    private void showBitmap(Bitmap bmp) {

        progressBar.setVisibility(View.GONE);

        // The tip appears for bitmaps wider or taller than 2048 pixels: a 3000 by 1000 image shows
        // it, while a 2048 by 2048 one does not.
        if (bmp.getWidth() > 2048 || bmp.getHeight() > 2048) {
            tipView.setVisibility(View.VISIBLE);
        }


        // The fade-in runs only on API 14 and above; older devices show the bitmap at once.
        if (Build.VERSION.SDK_INT >= 14) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f);
        }

        // The attacher adds pinch zoom to the image view; scale changes are forwarded only when
        // the hosting activity is an ImageZoomCallback.
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);

        if(getActivity() instanceof ImageZoomCallback) {
            final ImageZoomCallback callback = (ImageZoomCallback) getActivity();
            attacher.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    callback.onImageZoomEvent();
                }
            });
        }


    }

    @Override
    public void onImageLoaded(Bitmap bmp) {
        // A null bitmap from the loader means decoding failed, so the broken-picture icon is
        // shown.
        if (bmp == null) {
            showBrokenPic();
        } else {
            showBitmap(bmp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        path = getArguments().getString("path");
        // Only a lower-case ".gif" ending counts; an empty or null path is treated as a still
        // image.
        isGif = !TextUtils.isEmpty(path) && path.endsWith(".gif");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_viewer, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops GIF playback and unsubscribes any unfinished byte load, so its callbacks no longer
        // reach this fragment's views.
        if (isGif) {
            gifView.stop();
        }
        if (loadSubscription != null) {
            if (!loadSubscription.isUnsubscribed()) {
                loadSubscription.unsubscribe();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the bitmap view has a load to cancel; GIF loads are ended through the subscription
        // instead.
        if (!isGif) {
            imageView.cancelLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isGif && gifView.isPlaying()) {
            gifView.stopThread();
        }
    }

    private Subscription loadSubscription;
    @Override
    public void onResume() {
        super.onResume();

        if (isGif) {
            progressBar.setVisibility(View.VISIBLE);
            // observeOn the main thread lets showGifBytes touch views, while subscribeOn io keeps
            // the file read off that thread. Any error from FileBytesLoader shows the broken
            // picture.
            loadSubscription = Observable.create(new FileBytesLoader(path)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<byte[]>() {
                @Override
                public void call(byte[] bytes) {
                    showGifBytes(bytes);
                }

            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    showBrokenPic();
                }
            });

        } else {

            // If a drawable is already present, the bitmap survived a pause, so no reload is
            // started.
            if (imageView.getDrawable() == null) {

                progressBar.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                imageView.setOnImageLoadListener(this);

                // Decodes to at most the shorter screen side in both dimensions, so a 1080 by 1920
                // screen gives 1080 by 1080. 960 is used when that size is zero or less.
                int mImageMaxSize = Math.min(ScreenUtils.getScreenHeight(getActivity()),
                        ScreenUtils.getScreenWidth(getActivity()));

                if (mImageMaxSize > 0) {
                    imageView.loadImage(path, mImageMaxSize, mImageMaxSize);
                } else {
                    imageView.loadImage(path, 960, 960);
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gifView = (GifImageView) view.findViewById(R.id.img_gif);
        gifView.setVisibility(isGif ? View.VISIBLE : View.GONE);

        imageView = (LocalCacheableImageView) view.findViewById(R.id.img_normal);
        imageView.setVisibility(isGif ? View.GONE : View.VISIBLE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        tipView = (TextView) view.findViewById(R.id.tip);
    }
}
