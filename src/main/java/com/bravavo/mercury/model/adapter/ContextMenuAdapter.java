/*
 * Builds context-menu rows, each with a title, a left icon and a text color chosen once from
 * MercuryUtils.isSettingFourEnabled(). When a row's key is not yet marked enabled in MenuAddPrefs,
 * its title fades from a blue highlight to the normal color. The key is marked enabled when that
 * fade ends, so later rows stop animating.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.MenuAddPrefs;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.MercuryUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class ContextMenuAdapter extends BaseListAdapter2<ContextMenuItem> {

	/**
	 * Read once when the adapter is built, so changing the setting later does not recolor rows
	 * from this adapter; getView still re-reads the setting for icons.
	 */
	private final boolean nightMode=MercuryUtils.isSettingFourEnabled();
	final int textColor= nightMode? Color.WHITE:Color.BLACK;
	
	public ContextMenuAdapter(Context context) {
		super(context);
	}

	/**
	 * Runs only for a non-empty key not yet enabled in MenuAddPrefs. The animation interpolates
	 * ARGB from the highlight blue to textColor over 2000 ms.
	 */
	private void highlightItem(final TextView view, String key){
		
		final MenuAddPrefs menuPrefs=PreferenceManager2.getMenuAddPrefs();
		if(!TextUtils.isEmpty(key)&&!menuPrefs.isMenuFunctionEnabled(key)){
			ValueAnimator animator=ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#62b0d9"), textColor);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int color=(Integer) animation.getAnimatedValue();
					view.setTextColor(color);
				}
			});
			
			// The key is marked enabled only at animation end. A row redrawn before then starts
			// another fade.
			animator.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setTextColor(textColor);
					menuPrefs.setMenuFunctionEnabled(key, true);
				}
			});
			
			animator.setDuration(2000L).start();
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are inflated on every call rather than reusing convertView, so each
		// animation targets the freshly returned TextView.
		View view = getInflater().inflate(R.layout.list_item_context_menu, parent, false);
		ContextMenuHolder holder = new ContextMenuHolder(this,view);
		view.setTag(holder);

		ContextMenuItem item=getItem(position);
		holder.text.setText(item.titleRes);
		holder.text.setTextColor(textColor);
		holder.text.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(getContext(),MercuryUtils.isSettingFourEnabled(),true), null, null, null);
		// Runs after the normal color is set, so a row that needs no highlight keeps textColor.
		highlightItem(holder.text,item.key);
		return view;
	}

}
