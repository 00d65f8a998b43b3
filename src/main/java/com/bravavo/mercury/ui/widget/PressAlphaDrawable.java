/*
 * Bitmap drawable that drops to alpha 160 while pressed and goes back to 255 when enabled, in the
 * same way as BadgeDrawable.
 */
package com.bravavo.mercury.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class PressAlphaDrawable extends BitmapDrawable {

	public PressAlphaDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
	
	public static PressAlphaDrawable fromResource(Resources res, int resId) {
		// The resource must be a BitmapDrawable or the cast throws; a null drawable yields a
		// drawable with a null bitmap.
		BitmapDrawable d = (BitmapDrawable) res.getDrawable(resId);
		return new PressAlphaDrawable(res, d == null ? null : d.getBitmap());
	}

	@Override
    public boolean isStateful()
    {
        return true;
    }
 
    @Override
    protected boolean onStateChange(int[] state)
    {
        // Later entries win: a state array holding pressed and then enabled ends at alpha 255.
        for (int i : state)
        {
            if (i == android.R.attr.state_pressed)
            {
                setAlpha(160);
            } else if (i == android.R.attr.state_enabled) {
            	setAlpha(255);
            }
        }
 
        return true;
 
    }
 
   
}
