/*
 * Pages through the images in the folder of the file passed as the "path" extra. On each resume it
 * rescans that folder, keeping the files that MediaTypeResolver classes as images. It then tells
 * the adapter the list changed and restores the page. The page index is captured in onPause so it
 * survives the rescan, and the adapter reads imagePaths directly, so the list object is reused
 * rather than replaced. The action bar shows "n / total", and the share menu sends the current
 * file.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.ui.widget.photoview.ImageZoomCallback;
import com.bravavo.mercury.utils.ShareHelper;
import com.bravavo.mercury.utils.filecategory.FileType;
import com.bravavo.mercury.utils.filecategory.MediaTypeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageViewerActivity extends FormActivity implements ImageZoomCallback {

    private String path;
    /**
     * Package-visible so ImageViewerPagerAdapter can read it; it is null until the first onResume,
     * which the adapter treats as zero pages.
     */
    List<String> imagePaths;
    private ImageViewerPagerAdapter adapter;
    private ViewPager pager;

    /**
     * -1 means no page has been chosen yet, so the first onResume looks up the opened file's index
     * instead.
     */
    private int currentPosition = -1;

    /**
     * Returns the first index whose path equals the given one, or 0 when it is absent, so the
     * pager falls back to the first image.
     */
    private int indexOfPath(String path){
        for (int i = 0; i < imagePaths.size(); i++) {
            String imagePath = imagePaths.get(i);
            if(path.equals(imagePath)){
                return i;
            }
        }
        return 0;
    }

    private void updateTitle(int position){
        // Position is zero-based, so page 0 of 12 shows as "1 / 12".
        setActionBarTitle(String.format(Locale.US, "%d / %d", position + 1, adapter.getCount()));
    }

    private void initPager(){
        pager = (ViewPager) findViewById(R.id.container);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });

        adapter = new ImageViewerPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    private void shareCurrentImage() {
        int currentItem = pager.getCurrentItem();

        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Shares a file Uri built from the path of the page currently shown.
        Uri uri = Uri.fromFile(new File(imagePaths.get(currentItem)));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        ShareHelper.share(this, intent);
    }

    private void loadImagePaths(){
        if(imagePaths == null){
            imagePaths = new ArrayList<String>();
        } else {
            imagePaths.clear();
        }
        // Lists the opened file's parent directory; listFiles returns null when the directory
        // cannot be read, which leaves the list empty.
        File currentDir = new File(new File(path).getParent());

        File[] files = currentDir.listFiles();
        if(files == null){
            return;
        }
        for(File f : files){

            String absolutePath = f.getAbsolutePath();

            if(MediaTypeResolver.getFileType(absolutePath) == FileType.TYPE_IMAGE){

                imagePaths.add(absolutePath);

            }
        }
    }

    @Override
    public void onImageZoomEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);

        path = getIntent().getStringExtra("path");

        initPager();

        UsageEvents.recordPageLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.share_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.action_share:

                shareCurrentImage();

                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here so that the next onResume, which reloads the list, returns to this page
        // rather than to the opened file.
        currentPosition = pager.getCurrentItem();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The rescan picks up images added or removed while paused; notifyDataSetChanged has to
        // follow it before the pager is moved.
        loadImagePaths();
        adapter.notifyDataSetChanged();

        if(currentPosition == -1) {
            currentPosition = indexOfPath(path);
        }

        updateTitle(currentPosition);

        pager.setCurrentItem(currentPosition);

    }


}
