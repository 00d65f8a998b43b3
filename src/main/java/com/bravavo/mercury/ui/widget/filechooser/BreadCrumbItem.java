/*
 * Holds one breadcrumb entry: the file it points to and a display title, which stays null until
 * setTitle is called and is shown as the crumb's text.
 */
package com.bravavo.mercury.ui.widget.filechooser;

import android.content.Context;

import java.io.File;

public class BreadCrumbItem {
    
    private final Context context;
    private final File file;
    private String title;

    public BreadCrumbItem(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getFile() {
        return file;
    }
}
