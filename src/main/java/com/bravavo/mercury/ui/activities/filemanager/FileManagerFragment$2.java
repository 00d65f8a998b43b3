package com.bravavo.mercury.ui.activities.filemanager;

import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;

class FileManagerFragment$2 implements Runnable{
    final FileManagerFragment fragment;

    FileManagerFragment$2(FileManagerFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void run(){
        // refresh whichever view is currently shown
        if(ActionStateManager.getInstance().isShowGrid()){
            fragment.gridFragment.refresh();
        }else{
            fragment.listFragment.refresh();
        }
    }
}
