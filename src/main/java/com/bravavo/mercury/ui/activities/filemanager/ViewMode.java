/*
 * Music display modes whose labels tag MusicFragment's child list and grid fragments.
 */
package com.bravavo.mercury.ui.activities.filemanager;

enum ViewMode {
    LIST("music_list"),
    GRID("music_grid");

    private String label;

    ViewMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
