/*
 * Stand-in for the floating actions menu of the net.i2p fork of android-floating-action-button,
 * which no registry serves (the com.getbase original lacks the setters the app calls). Only the
 * members the app calls: a "+" button that expands the added buttons up, left or right, with
 * optional labels beside them, and tells a listener when it expands and collapses.
 */
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class FloatingActionsMenu extends ViewGroup {

	public static final int EXPAND_UP = 0;
	public static final int EXPAND_DOWN = 1;
	public static final int EXPAND_LEFT = 2;
	public static final int EXPAND_RIGHT = 3;
	public static final int LABELS_ON_LEFT_SIDE = 0;
	public static final int LABELS_ON_RIGHT_SIDE = 1;

	public interface OnFloatingActionsMenuUpdateListener {
		void onMenuExpanded();

		void onMenuCollapsed();
	}

	private final FloatingActionButton addButton;
	private final ArrayList<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
	private final ArrayList<TextView> labels = new ArrayList<TextView>();
	private final int spacing;
	private int expandDirection = EXPAND_UP;
	private int labelsPosition = LABELS_ON_LEFT_SIDE;
	private int labelsStyle;
	private boolean expanded;
	private Animator.AnimatorListener collapsedListener;
	private OnFloatingActionsMenuUpdateListener updateListener;

	/**
	 * The menu has only this constructor taking a Context. It cannot be inflated from layout XML
	 * with attributes, as the library's FloatingActionsMenu can.
	 */
	public FloatingActionsMenu(Context context) {
		super(context);
		spacing = (int) (12 * getResources().getDisplayMetrics().density);
		addButton = new FloatingActionButton(context);
		addButton.setImageResource(android.R.drawable.ic_input_add);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
		addView(addButton);
	}

	public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
		updateListener = listener;
	}

	public void setCollapsedAnimationListener(Animator.AnimatorListener listener) {
		collapsedListener = listener;
	}

	public void setExpandDirection(int direction) {
		expandDirection = direction;
		requestLayout();
	}

	public void setLabelsPosition(int position) {
		labelsPosition = position;
		requestLayout();
	}

	/**
	 * Text appearance of the labels of buttons added from now on; 0 shows no labels.
	 */
	public void setLabelsStyle(int styleRes) {
		labelsStyle = styleRes;
	}

	public void setAddButtonColorNormal(int color) {
		addButton.setColorNormal(color);
	}

	public void setAddButtonColorPressed(int color) {
		addButton.setColorPressed(color);
	}

	public void addButton(FloatingActionButton button) {
		button.setVisibility(expanded ? VISIBLE : GONE);
		buttons.add(button);
		addView(button);
		TextView label = null;
		if (labelsStyle != 0 && button.getTitle() != null) {
			label = new TextView(getContext());
			label.setTextAppearance(getContext(), labelsStyle);
			label.setText(button.getTitle());
			label.setVisibility(button.getVisibility());
			addView(label);
		}
		labels.add(label);
	}

	public void removeAllButton() {
		for (int i = 0; i < buttons.size(); i++) {
			removeView(buttons.get(i));
			if (labels.get(i) != null) {
				removeView(labels.get(i));
			}
		}
		buttons.clear();
		labels.clear();
	}

	public void setLabelClickListener(FloatingActionButton button, OnClickListener listener) {
		int index = buttons.indexOf(button);
		if (index >= 0 && labels.get(index) != null) {
			labels.get(index).setOnClickListener(listener);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		if (!expanded) {
			expanded = true;
			setItemsVisibility(VISIBLE);
			// Only the alpha of the buttons and labels is animated: they appear in place and the
			// add button's icon stays still. In the library, the buttons slide out from behind the
			// add button and the plus icon rotates.
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
			animator.addUpdateListener(createAlphaListener());
			animator.setDuration(200);
			animator.start();
			if (updateListener != null) {
				updateListener.onMenuExpanded();
			}
		}
	}

	public void collapse() {
		if (expanded) {
			expanded = false;
			ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
			animator.addUpdateListener(createAlphaListener());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (!expanded) {
						setItemsVisibility(GONE);
					}
				}
			});
			if (collapsedListener != null) {
				animator.addListener(collapsedListener);
			}
			animator.setDuration(200);
			animator.start();
			if (updateListener != null) {
				updateListener.onMenuCollapsed();
			}
		}
	}

	private void setItemsVisibility(int visibility) {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setVisibility(visibility);
			if (labels.get(i) != null) {
				labels.get(i).setVisibility(visibility);
			}
		}
	}

	private ValueAnimator.AnimatorUpdateListener createAlphaListener() {
		return new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				for (int i = 0; i < buttons.size(); i++) {
					ViewHelper.setAlpha(buttons.get(i), alpha);
					if (labels.get(i) != null) {
						ViewHelper.setAlpha(labels.get(i), alpha);
					}
				}
			}
		};
	}

	private boolean isVertical() {
		return expandDirection == EXPAND_UP || expandDirection == EXPAND_DOWN;
	}

	private int labelWidth() {
		int width = 0;
		for (TextView label : labels) {
			if (label != null && label.getVisibility() != GONE) {
				width = Math.max(width, label.getMeasuredWidth() + spacing);
			}
		}
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int size = addButton.getMeasuredWidth();
		int along = size;
		for (FloatingActionButton button : buttons) {
			if (button.getVisibility() != GONE) {
				along += spacing + button.getMeasuredWidth();
			}
		}
		if (isVertical()) {
			setMeasuredDimension(size + labelWidth(), along);
		} else {
			setMeasuredDimension(along, size);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int size = addButton.getMeasuredWidth();
		boolean labelsLeft = labelsPosition == LABELS_ON_LEFT_SIDE;
		// The centre line of the buttons and the add button's place.
		int centerX = isVertical() ? (labelsLeft ? width - size / 2 : size / 2)
				: (expandDirection == EXPAND_LEFT ? width - size / 2 : size / 2);
		int centerY = expandDirection == EXPAND_DOWN ? size / 2 : height - size / 2;
		addButton.layout(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
		int offset = size / 2 + spacing;
		for (int i = 0; i < buttons.size(); i++) {
			FloatingActionButton button = buttons.get(i);
			if (button.getVisibility() == GONE) {
				continue;
			}
			int half = button.getMeasuredWidth() / 2;
			int x = centerX;
			int y = centerY;
			switch (expandDirection) {
			case EXPAND_UP:
				y = centerY - offset - half;
				break;
			case EXPAND_DOWN:
				y = centerY + offset + half;
				break;
			case EXPAND_LEFT:
				x = centerX - offset - half;
				break;
			default:
				x = centerX + offset + half;
				break;
			}
			button.layout(x - half, y - half, x + half, y + half);
			offset += 2 * half + spacing;
			TextView label = labels.get(i);
			if (label != null && isVertical()) {
				int lw = label.getMeasuredWidth();
				int lh = label.getMeasuredHeight();
				int lx = labelsLeft ? x - half - spacing - lw : x + half + spacing;
				label.layout(lx, y - lh / 2, lx + lw, y - lh / 2 + lh);
			}
		}
	}
}
