/*
 * Four volume levels declared in order from MUTE up to LOUDER.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

enum VolumeLevel {

    MUTE,
    LOWER,
    MEDIUM,
    LOUDER


}
