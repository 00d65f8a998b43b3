package com.bravavo.mercury.ui.activities.filemanager;

/**
 * Ends the fragment's action mode when run, for posting to a handler.
 */
class FileManagerFragment$1 implements Runnable{
    final FileManagerFragment fragment;

    FileManagerFragment$1(FileManagerFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void run(){
        fragment.finishActionMode();
    }
}
