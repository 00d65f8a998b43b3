/*
 * Holds the tablet bar: a progress bar, a tab holder and a toolbar holder, all inflated from the
 * compoundbar layout. The whole bar slides along translationY with one ObjectAnimator at a time,
 * and barExpanded records the intended state when the call is made, not when the animation ends.
 * applyBackground gives the toolbar holder a built-in or theme background. setProgress offsets the
 * given value by 5.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.utils.ViewUtils;

public class CompoundBar extends FrameLayout {
	
	/** 加载进度条 **/
	private ProgressBar progressBar;
	
	/** 标签页容器 */
	private FrameLayout tabHolder;
	
	/** 工具栏区域holder */
	private View barHolder;	
	
	/** 工具栏滑入/滑出的动画 */
	private ObjectAnimator translationAnimator;

	/** 工具栏当前是否显示 */
	private boolean barExpanded = true;
	
	/**
	 * Both constructors bind the child views through initViews before any other method runs.
	 */
	public CompoundBar(Context context) {
        super(context);
        initViews();
    }

    public CompoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * 初始化进度条和工具栏holder相关的项目
     */
    private void initViews(){
        // The layout is attached to this view, and the lookups below depend on the _tablet ids in
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.compoundbar, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progress_tablet);
        tabHolder = (FrameLayout) findViewById(R.id.tab_holder_tablet);
        barHolder = findViewById(R.id.bar_holder_tablet);
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancelAnimation() {
		if (translationAnimator != null) {
			// Cancelling leaves translationY where it stopped, and clearing the field makes the
			// next slide start fresh from there.
			translationAnimator.cancel();
			translationAnimator = null;
		}
	}
	
	/**
	 * 滑入（显示）工具栏
	 * @param animated false时直接调用{@link #setTranslationY(float)}复位
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void slideIn(final boolean animated) {

		barExpanded = true;
		// The running slide is cancelled even for the non-animated jump, so it cannot overwrite
		// the reset to 0.
		cancelAnimation();
		if (animated) {
			translationAnimator = ObjectAnimator.ofFloat(this,
					"translationY", getTranslationY(), 0);
			translationAnimator.start();
		} else {
			setTranslationY(0);
		}
	}

	/**
	 * 工具栏当前是否显示
	 */
	public boolean isBarExpanded() {
		return barExpanded;
	}
	
	/**
	 *  属性动画效果，滑出（隐藏）工具栏
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void slideOut() {
		barExpanded = false;
		cancelAnimation();
		// The bar moves up by its measured height, starting from the current offset. Before the
		// first measure the height is 0 and the bar stays put.
		translationAnimator = ObjectAnimator.ofFloat(this, "translationY",
				getTranslationY(),-this.getMeasuredHeight());
		translationAnimator.start();
	}

	/**
	 * 根据主题更新工具栏背景
	 * @param controlsInverted
	 */
	public void applyBackground(final boolean controlsInverted) {

        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
        	// controlsInverted is used only when no theme is active.
        	if (controlsInverted) {
        		barHolder.setBackgroundResource(R.drawable.bg_control_bar_default_tablet_dark);
			} else {
				barHolder.setBackgroundResource(R.drawable.bg_control_bar_default_tablet);
			}
            return;
        }
        
        // With a theme, the background is the theme's unscaled image for
        // bg_control_bar_default_tablet, with null passed as the name.
        Drawable selectedDrawable = theme.getUnscaledDrawable(R.drawable.bg_control_bar_default_tablet, null, 
                "bg_control_bar_default_tablet.png");
        ViewUtils.setBackground(barHolder, selectedDrawable);

	}
	
    /**
     * 返回标签页容器
     */
	public ViewGroup getTabHolder() {
		return tabHolder;
	}
	
    /**
     * 设置加载进度
     * @param progress
     */
    public void setProgress(final int progress){
        // The fixed offset of 5 means progress 0 shows 5 and 95 shows 100.
        progressBar.setProgress(progress + 5);
    }
    
    /**
     * 设置加载进度条的可见性
     * @param visible
     */
    public void setProgressVisibility(boolean visible){
    	progressBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
