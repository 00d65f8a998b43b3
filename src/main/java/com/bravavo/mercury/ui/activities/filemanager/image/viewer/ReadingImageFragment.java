/*
 * Shows one image, named by the "path" argument, through Universal Image Loader with memory and
 * disk caching. onViewCreated binds the views, and onResume starts the load if nothing is
 * displayed yet. Every outcome of the load goes to showBitmap: a bitmap gets a fade-in and pinch
 * zoom, while failure or cancellation shows a broken-picture image. Zoom changes are reported to
 * the hosting activity when it implements ImageZoomCallback.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.photoview.ImageZoomCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ReadingImageFragment extends Fragment {

    private String path;

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView tipView;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * The path travels in the arguments, so a recreated fragment still knows which image to show.
     */
    public static ReadingImageFragment newInstance(String path) {

        ReadingImageFragment fragment = new ReadingImageFragment();

        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Null stands for both failure and cancellation; the progress bar is hidden in every case.
     */
    private void showBitmap(Bitmap bmp) {
        progressBar.setVisibility(View.GONE);

        if(bmp == null){
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.bg_gallery_image_viewer_broken_pic);
        } else {

            // Images wider or taller than 2048 pixels reveal the tip text, which is hidden again
            // before each new load.
            if (bmp.getWidth() > 2048 || bmp.getHeight() > 2048) {
                tipView.setVisibility(View.VISIBLE);
            }

            // The fade-in runs only on API 14 and above.
            if (Build.VERSION.SDK_INT >= 14) {
                imageView.setAlpha(0f);
                imageView.animate().alpha(1f);
            }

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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        path = getArguments().getString("path");

        imageLoader = ImageLoader.getInstance();

        // ImageScaleType.NONE decodes at full size, which is why images beyond 2048 pixels can
        // reach showBitmap. Caching on disk is what lets the activity share the file from the disk
        // cache.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the container does not supply layout
        // parameters for its root.
        return inflater.inflate(R.layout.fragment_reading_image_browser, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the load when the view still holds an image from before a pause.
        if (imageView.getDrawable() == null) {

            tipView.setVisibility(View.GONE);

            // onLoadingStarted does nothing, so the progress bar keeps whatever visibility the
            // layout gives it until a result arrives.
            imageLoader.displayImage(path, imageView, displayOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    showBitmap(bitmap);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason fail) {
                    showBitmap(null);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    showBitmap(null);
                }
            });

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.iv_display);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
    }
}
