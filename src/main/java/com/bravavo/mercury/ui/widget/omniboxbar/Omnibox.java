/*
 * EditText used as the omnibox text field; gravity changes are passed on only from API level 11,
 * and on older levels they are ignored.
 */
package com.bravavo.mercury.ui.widget.omniboxbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

class Omnibox extends EditText {

    public Omnibox(Context context) {
        super(context);
        init();
    }
    
    public Omnibox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public Omnibox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Empty hook that every constructor runs after the superclass constructor; subclasses can
     * override it to do setup.
     */
    protected void init(){
    }

    @Override
    public void setGravity(int gravity) {
        if(Build.VERSION.SDK_INT >= 11){
            super.setGravity(gravity);
        }
    }
}
