package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravavo.image.drawable.StateBitmapDrawable;

public class StatefulImageView extends ImageView
{
    public StatefulImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        // Every bitmap or resource image is wrapped in StateBitmapDrawable, so all paths that
        // set an image use the same wrapper.
        super.setImageDrawable(new StateBitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Bitmap drawables are wrapped so they react to the view state.
        super.setImageDrawable(drawable != null && drawable instanceof BitmapDrawable
                ? new StateBitmapDrawable(getResources(), ((BitmapDrawable) drawable).getBitmap()) : drawable);
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageDrawable(new StateBitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId)));
    }
}
