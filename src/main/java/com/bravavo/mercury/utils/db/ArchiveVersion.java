package com.bravavo.mercury.utils.db;

/**
 * Records which WebView archive format a stored file uses, as given by its file name suffix.
 */
public enum ArchiveVersion {
    Version_NotE,                //no archive found
    VERSION_18,    //API level 11 to 18
    VERSION_19     //API level >=19
}
