/*
 * Stand-in for the floating action button of the net.i2p fork of android-floating-action-button,
 * which no registry serves (the com.getbase original lacks members the app calls). Only the
 * members the app calls: a round button in a normal and a pressed colour, an icon and a title that
 * the menu shows as its label.
 */
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

	public static final int SIZE_NORMAL = 0;
	public static final int SIZE_MINI = 1;

	private int size = SIZE_NORMAL;
	private int colorNormal = 0xFF2196F3;
	private int colorPressed = 0xFF1976D2;
	private String title;

	public FloatingActionButton(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER);
		updateBackground();
	}

	public void setSize(int size) {
		this.size = size;
		requestLayout();
	}

	public void setIcon(int resId) {
		setImageResource(resId);
	}

	public void setColorNormal(int color) {
		colorNormal = color;
		updateBackground();
	}

	public void setColorPressed(int color) {
		colorPressed = color;
		updateBackground();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	private void updateBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, oval(colorPressed));
		background.addState(new int[] {}, oval(colorNormal));
		setBackgroundDrawable(background);
	}

	private static ShapeDrawable oval(int color) {
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.getPaint().setColor(color);
		return oval;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int diameter = (int) ((size == SIZE_MINI ? 40 : 56) * getResources().getDisplayMetrics().density);
		setMeasuredDimension(diameter, diameter);
	}
}
