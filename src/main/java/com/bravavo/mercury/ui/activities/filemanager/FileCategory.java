/*
 * Enumerates the file manager's categories, each pairing a text label, a title string resource and
 * the fragment class that displays it. Two static lists split the constants into a primary and a
 * secondary group; both are filled once, in the order added, when the enum is first initialized.
 * Callers read each category's fields through the getters.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.os.Build;

import com.bravavo.mercury.R;
import com.bravavo.mercury.external.wfm.ui.WFMFragment;

import java.util.ArrayList;

public enum FileCategory {
    DOC("Doc", R.string.filemanager_fragment_doc, FileManagerFragment3.class),
    IMAGE("Image", R.string.filemanager_fragment_image, FileManagerFragment4.class),
    MUSIC("Music", R.string.filemanager_fragment_music, MusicFragment.class),
    VIDEO("Video", R.string.filemanager_fragment_video, VideoFileFragment.class),
    APK("Apk", R.string.filemanager_fragment_apk, FileManagerFragment.class),
    LOCAL("Local", R.string.filemanager_fragment_local, LocalFileFragment.class),
    DOWNLOAD("Download", R.string.filemanager_fragment_download, DownloadFilesFragment.class),
    CLOUD_SERVICE("Cloud_Service", R.string.filemanager_fragment_cloud_service, CloudFolderListFragment.class),
    CATEGORIES("Categories", R.string.filemanager_fragment_categories, FileCategoryFragment.class),
    WI_FI_TRANSFER("Wi-Fi_Transfer", R.string.filemanager_fragment_wifi_transfer, WFMFragment.class);

    /**
     * Secondary group, filled by the first static block: local, download, cloud service,
     * categories and Wi-Fi transfer, in that order.
     */
    public static final ArrayList<FileCategory> secondaryCategories = new ArrayList<FileCategory>();


    public static final ArrayList<FileCategory> primaryCategories;

    private String label;
    private int titleResId;
    private Class fragmentClass;

    static {
        secondaryCategories.add(LOCAL);
        secondaryCategories.add(DOWNLOAD);
        secondaryCategories.add(CLOUD_SERVICE);
        secondaryCategories.add(CATEGORIES);
        secondaryCategories.add(WI_FI_TRANSFER);
    }

    static {
        primaryCategories = new ArrayList<FileCategory>();
        primaryCategories.add(DOC);
        primaryCategories.add(IMAGE);
        primaryCategories.add(MUSIC);
        primaryCategories.add(VIDEO);
        primaryCategories.add(APK);
        // Below API level 11 the doc and APK categories are dropped, leaving image, music and
        // video as the primary group.
        if (Build.VERSION.SDK_INT < 11) {
            primaryCategories.remove(DOC);
            primaryCategories.remove(APK);
        }
    }

    /**
     * Enum constants are built before the static blocks run, so every constant already exists when
     * the two lists are filled.
     */
    FileCategory(String label, int titleResId, Class cls) {
        this.label = label;
        this.titleResId = titleResId;
        this.fragmentClass = cls;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getLabel() {
        return label;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
