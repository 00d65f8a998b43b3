/*
 * Callback that receives the file of a crumb the user tapped in BreadCrumbLayout.
 */
package com.bravavo.mercury.ui.widget.filechooser;

import java.io.File;

public interface OnFileSelectListener {
    
    void onFileSelected(File file);
}
