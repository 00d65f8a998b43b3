/*
 * Pages through a list of image paths or URLs given as the "paths" extra. It starts at the
 * "position" extra, or at the position saved across recreation. ReadingImageFragment shows each
 * image through Universal Image Loader, so sharing takes the current image's file from that
 * loader's disk cache. Download opens FileCategoryChooseActivity to pick a folder;
 * onActivityResult then queues the image at currentPosition with DownloadManager. A missing or
 * empty list finishes the activity at once.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.activities.file.FileCategoryChooseActivity;
import com.bravavo.mercury.ui.widget.photoview.ImageZoomCallback;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ShareHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImageViewerV2Activity extends FormActivity implements ImageZoomCallback {

    /**
     * Package-visible for ImageViewerV2PagerAdapter; it is filled once in onCreate and not changed
     * afterwards.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    private ImageViewerV2PagerAdapter adapter;
    private ViewPager pager;

    private ActionBar actionBar;

    /**
     * Kept in step with the pager by setCurrentPosition and written to the saved state; it is used
     * as an index into imagePaths.
     */
    private int currentPosition = 0;

    private final int downloadRequestCode = 100;

    /**
     * Sets a one-based "n/total" title, so position 2 of 5 shows "3/5", and then records the
     * position.
     */
    final void setCurrentPosition(int position){
        this.setActionBarTitle(position + 1 + "/" + adapter.getCount());

        this.currentPosition = position;
    }

    private void initPager(){

        actionBar = getSupportActionBar();

        pager = (ViewPager) findViewById(R.id.container);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }
        });

        adapter = new ImageViewerV2PagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
    }


    private void shareCurrentImage() {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        int currentItem = pager.getCurrentItem();

        // The disk cache is keyed by the same string the fragment loaded; if that image is not
        // cached yet, nothing is shared.
        File cacheFile = diskCache.get(imagePaths.get(currentItem));

        if (cacheFile != null) { // OK: Get path to file and use it for sharing

            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
            Uri uri = Uri.fromFile(cacheFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            ShareHelper.share(this, intent);
        }
    }

    @Override
    public void onImageZoomEvent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the folder chooser starts a download; cancelling the chooser does
        // nothing.
        if(resultCode == RESULT_OK) {

            switch (requestCode) {
                case downloadRequestCode:

                    String selectDirectoryPath = data.getStringExtra("path");

                    if (TextUtils.isEmpty(selectDirectoryPath)) {//默认下载文件夹异常
                        MercuryUtils.showToastId(R.string.activity_gallery_download_directory);
                    } else {

                        ArrayList<String> downloadUrlList = new ArrayList<String>();

                        // Queues only the image that was showing when the download was chosen.
                        downloadUrlList.add(imagePaths.get(currentPosition));

                        DownloadManager.getInstance().addAll(downloadUrlList, new Handler(), new File(selectDirectoryPath));

                        MercuryUtils.showToastId(R.string.download_item_notification_download_start);
                    }

                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);

        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");



        currentPosition = getIntent().getIntExtra("position", 0);
        // A saved position takes precedence over the intent's, so a recreated activity keeps the
        // page the user was on.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("position", currentPosition);
        }

        if(paths != null && paths.size() > 0) {

            imagePaths.addAll(paths);

            initPager();

            // initPager must run first, because setCurrentPosition reads the adapter's count for
            // the title.
            setCurrentPosition(currentPosition);

        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.gallery_share_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.action_share:

                shareCurrentImage();

                break;
            case R.id.action_download:

                Intent intent = new Intent();
                intent.setClass(this, FileCategoryChooseActivity.class);
                intent.putExtra("current", MercuryStorage.getDownloadsPath());

                // The chooser starts in the downloads folder and returns the selected folder as
                // its "path" extra.
                startActivityForResult(intent, downloadRequestCode);

                // no break: continues with the default handling
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores both the title and the pager page from currentPosition on every resume.
        setCurrentPosition(currentPosition);

        pager.setCurrentItem(currentPosition);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreate reads this back, so a recreated activity opens on the same page.
        outState.putInt("position", currentPosition);
    }
}
