/*
 * An ImageView that carries one extra string, the bound URL, which callers can read and set; it
 * adds no loading or drawing of its own.
 */
package com.bravavo.mercury.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
	
	/**
	 * Stays null until setBoundUrl is called.
	 */
	private String boundUrl;
	
	public AsyncImageView(Context context) {
        super(context);
    }
	
	public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	public String getBoundUrl() {
		return boundUrl;
	}

	public void setBoundUrl(String boundUrl) {
		this.boundUrl = boundUrl;
	}
	
}
