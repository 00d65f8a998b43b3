/*
 * Image entry for the file manager that adds a content Uri to the inherited file fields and turns
 * the inherited lastModified and size into display strings: DateUtils formats the full timestamp,
 * a fixed pattern gives the date and FileUtils gives the size.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.model;

import android.net.Uri;

import com.bravavo.mercury.ui.activities.filemanager.items.FileItem;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileItem extends FileItem {

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getDateTime(){
        return DateUtils.formatDateTime(new Date(lastModified));
    }

    /**
     * Locale.US keeps the digits and separators the same whatever the device locale is.
     */
    public String getDate(){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(lastModified));
    }

    public String getSize(){
        return FileUtils.formatFileSize(size);
    }

    public Uri getUri(){
        return uri;
    }

}
