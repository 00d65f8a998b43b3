/*
 * Contract between a popup menu and its host: refresh the content, supply the show-animation
 * listeners and forward item clicks.
 */
package com.bravavo.mercury.ui.widget.popview;

import android.widget.AdapterView;

import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

public interface PopMenu {
	void refresh();
	AnimatorListener getInitListener();
	AnimatorUpdateListener getUpdateListener();
	void setOnItemClickListener(AdapterView.OnItemClickListener listener);
}
