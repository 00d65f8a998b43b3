/*
 * Shows the browser's floating action controls. Preferences listing exactly one action give a
 * single full-size button, more than one give an expanding menu of mini buttons, and none hides
 * both. Items, color, side and label settings are read from the browser preferences at
 * construction and again by refresh. Its sync steps report changes so the views are rebuilt only
 * when needed or forced. Expanding the menu fades in an optional mask view and makes the whole
 * layout tap-to-collapse. Collapsing fades the mask out and runs any action picked from the menu
 * once the collapse animation ends.
 */
package com.bravavo.mercury.ui.widget.fab;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.fab.FabAction;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.ScreenUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class FloatingActionLayout extends FrameLayout implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    /**
     * Action picked in the expanded menu, held until the collapse animation ends and then cleared.
     */
    FabAction                       pendingItem;
    FloatingActionsMenu             menu;
    private FloatingActionButton    fabButton;
    private ArrayList<FabAction>    items;
    private int                     color;
    private boolean                 showLabels = false;
    private boolean                 leftSide   = false;
    /**
     * True requests horizontal expansion, but updateMenu applies it only when isMenuAllowed
     * returns true.
     */
    private boolean                 expandOrientation = false;

    public FloatingActionLayout(Context context) {
        super(context);
        initViews();
    }

    public FloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FloatingActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Multiplies the HSV value by 0.8, keeping hue and saturation, e.g. value 1.0 becomes 0.8 and
     * 0.5 becomes 0.4. HSVToColor without an alpha argument returns an opaque color.
     */
    public static int darkenColor(int baseColor) {
        final float factor = 0.8f;
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[2] *= factor;
        hsv[2] = hsv[2] > 1.0f ? 1.0f : hsv[2];
        return Color.HSVToColor(hsv);
    }

    /**
     * A null item leaves the button untouched. A click runs the action at once, with no menu to
     * collapse first.
     */
    private void setupSingleButton(final FabAction item) {
        if (item != null) {
            fabButton.setSize(FloatingActionButton.SIZE_NORMAL);
            fabButton.setIcon(item.getIconRes());
            fabButton.setColorNormal(color);
            fabButton.setColorPressed(darkenColor(color));
            fabButton.setTitle(getContext().getString(item.getTitleRes()));
            fabButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.runAction();
                }
            });
        }
    }

    /**
     * Does nothing for one item or fewer, since that case uses the single button.
     */
    private void setupMenuButtons(ArrayList<FabAction> items) {
        if (items != null && items.size() > 1) {
            final int backColor = darkenColor(color);
            for (final FabAction item : items) {
                FloatingActionButton btn = new FloatingActionButton(getContext());
                btn.setSize(FloatingActionButton.SIZE_MINI);
                btn.setIcon(item.getIconRes());
                btn.setTitle(getContext().getString(item.getTitleRes()));
                btn.setColorNormal(color);
                btn.setColorPressed(backColor);

                // The action runs once the menu has finished collapsing
                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a collapse animation that ends runs the action, so a pick made
                        // while the menu is already collapsed waits for the next collapse.
                        pendingItem = item;
                        if (menu.isExpanded()) {
                            menu.collapse();
                        }
                    }
                };
                btn.setOnClickListener(onClickListener);
                menu.addButton(btn);
                menu.setLabelClickListener(btn, onClickListener);
            }

            // Set again on every rebuild; clearing pendingItem after running it keeps a later
            // collapse from repeating the same action.
            menu.setCollapsedAnimationListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (pendingItem != null) {
                        pendingItem.runAction();
                        pendingItem = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    private void placeViews(boolean left) {
        // One LayoutParams object is shared by the button and the menu, so both sit at the same
        // corner with the same margins.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | (left ? Gravity.LEFT : Gravity.RIGHT);
        params.bottomMargin = ScreenUtils.dpToPx(getContext(), getContext().getResources().getDimension(R.dimen.fab_layout_margin_bottom));

        int margin = ScreenUtils.dpToPx(getContext(), getContext().getResources().getDimension(R.dimen.fab_layout_margin_right));
        if (left) {
            params.leftMargin = margin;
        } else {
            params.rightMargin = margin;
        }
        fabButton.setLayoutParams(params);
        menu.setLayoutParams(params);

        // Removing all children first lets this run again on a side change without adding the
        // views twice.
        removeAllViews();
        addView(fabButton);
        addView(menu);

        // Labels go on the side away from the screen edge the buttons are anchored to.
        menu.setLabelsPosition(left ? FloatingActionsMenu.LABELS_ON_RIGHT_SIDE : FloatingActionsMenu.LABELS_ON_LEFT_SIDE);
    }

    private void initViews() {
        // Both views must exist before placeViews and updateMenu use them.
        menu = new FloatingActionsMenu(getContext());
        fabButton = new FloatingActionButton(getContext());
        menu.setOnFloatingActionsMenuUpdateListener(this);

        items = PreferenceManager2.getBrowserPreferences().getFabItems();
        color = PreferenceManager2.getBrowserPreferences().getFabColor();
        leftSide = PreferenceManager2.getBrowserPreferences().getFabDirection() == 0;
        showLabels = PreferenceManager2.getBrowserPreferences().isFabLabels();
        placeViews(leftSide);
        updateMenu();
        // This calls refresh(true), so the menu is re-synced and rebuilt a second time during
        // construction.
        setActionMenuExpandOrientation(false);
    }

    /**
     * Horizontal expansion is allowed only if a MainActivity host reports isSimpleBar; any other
     * context always allows it.
     */
    private boolean isMenuAllowed() {
        Context context = getContext();
        if(context instanceof MainActivity) {
            return ((MainActivity)context).isSimpleBar();
        } else {
            return true;
        }
    }

    private void updateMenu() {
        menu.setLabelsStyle(showLabels ? R.style.FABLabelStyle : 0);
        // Horizontal menus open away from their screen edge, right from the left side and left
        // from the right side; otherwise they open upward.
        if (isMenuAllowed()&&expandOrientation) {
            if (leftSide) {
                menu.setExpandDirection(FloatingActionsMenu.EXPAND_RIGHT);
            } else {
                menu.setExpandDirection(FloatingActionsMenu.EXPAND_LEFT);
            }
        } else {
            menu.setExpandDirection(FloatingActionsMenu.EXPAND_UP);
        }

        int backColor = darkenColor(color);
        menu.setAddButtonColorNormal(color);
        menu.setAddButtonColorPressed(backColor);

        // Existing mini buttons are removed before setupMenuButtons adds them again, so rebuilds
        // don't stack duplicates.
        menu.removeAllButton();
        // No items hides both views, one item shows the single button, and two or more show the
        // menu.
        if (items == null || items.isEmpty()) {
            fabButton.setVisibility(GONE);
            menu.setVisibility(GONE);
        } else {
            if (items.size() == 1) {
                fabButton.setVisibility(VISIBLE);
                menu.setVisibility(GONE);
                setupSingleButton(items.get(0));
            } else {
                fabButton.setVisibility(GONE);
                menu.setVisibility(VISIBLE);
                setupMenuButtons(items);
            }
        }
    }

    // Each sync method returns true when the stored setting is unchanged
    private boolean syncItems() {
        boolean equal = true;
        ArrayList<FabAction> newItems = PreferenceManager2.getBrowserPreferences().getFabItems();
        if (items == null || items.isEmpty()) {
            if (newItems == null || newItems.isEmpty()) {
                equal = true;
            } else {
                items = newItems;
                equal = false;
            }
        } else {
            if (newItems == null || newItems.isEmpty()) {
                // The held list object is kept but emptied, so later checks see it as empty.
                items.clear();
                equal = false;
            } else {
                // Compares element by element with FabAction equality, so order matters: [A, B]
                // against [B, A] counts as changed.
                equal = Arrays.equals(items.toArray(new FabAction[items.size()]),
                        newItems.toArray(new FabAction[newItems.size()]));
                if (!equal) {
                    items.clear();
                    items = newItems;
                }
            }
        }
        return equal;
    }

    private boolean syncColor() {
        boolean same;
        int newColor = PreferenceManager2.getBrowserPreferences().getFabColor();
        if (newColor != color) {
            color = newColor;
            same = false;
        } else {
            same = true;
        }
        return same;
    }

    /**
     * Hides the mask when the fade-out ends; the null check is needed because the mask is
     * optional.
     */
    private Animator.AnimatorListener getFinishListener() {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
            }
        };
    }

    private Animator.AnimatorListener getInitListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                if (maskView != null) {
                    maskView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * The animated float, from 0 to 1 or 1 to 0, becomes the mask's alpha on each frame.
     */
    private ValueAnimator.AnimatorUpdateListener getUpdateListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (maskView != null) {
                    ViewHelper.setAlpha(maskView, value);
                }
            }
        };
    }

    private boolean syncLabels() {
        boolean same;
        boolean newShowLabels = PreferenceManager2.getBrowserPreferences().isFabLabels();
        if(!isMenuAllowed()) {
            if (newShowLabels != showLabels) {
                showLabels = newShowLabels;
                same = false;
            } else {
                same = true;
            }
        } else {
            // When horizontal expansion is both allowed and requested, labels are forced off and
            // the result is always "changed", so each refresh in that mode rebuilds the menu.
            if(expandOrientation) {
                showLabels = false;
                same = false;
            } else {
                if (newShowLabels != showLabels) {
                    showLabels = newShowLabels;
                    same = false;
                } else {
                    same = true;
                }
            }
        }
        return same;
    }

    private boolean syncSide() {
        boolean same;
        boolean newLeftSide = PreferenceManager2.getBrowserPreferences().getFabDirection() == 0;
        if (newLeftSide != leftSide) {
            leftSide = newLeftSide;
            same = false;
        } else {
            same = true;
        }
        return same;
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void refresh(boolean forceUpdate) {
        // All four syncs run before any check so each cached setting is updated; short-circuiting
        // would skip later ones.
        boolean s1 = syncItems();
        boolean s2 = syncColor();
        boolean s3 = syncLabels();
        boolean s4 = syncSide();
        // A side change must re-place the views before updateMenu picks an expand direction from
        // leftSide.
        if (!s4) {
            placeViews(leftSide);
        }
        if (forceUpdate || !s1 || !s2 || !s3 || !s4) {
            updateMenu();
        }
    }

    public boolean isMenuExpanded() {
        return menu != null ? menu.isExpanded() : false;
    }

    public void collapseMenu() {
        if (menu != null) {
            menu.collapse();
        }
    }

    @Override
    public void onMenuCollapsed() {
        // On GINGERBREAD_MR1 the fade is skipped and the finish listener is called directly with
        // null to hide the mask at once.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            getFinishListener().onAnimationEnd(null);
        } else {
            cancelAnimator();
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.addListener(getFinishListener());
            animator.addUpdateListener(getUpdateListener());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(250);
            animator.start();
        }
        // With no listener and not clickable, the layout stops collapsing the menu on taps and
        // lets touches through.
        setOnClickListener(null);
        setClickable(false);
    }

    @Override
    public void onMenuExpanded() {
        // Same GINGERBREAD_MR1 shortcut as collapse: the mask is shown at once without animating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            getInitListener().onAnimationStart(null);
        } else {
            cancelAnimator();
            // Kept in the field so cancelAnimator can stop it when the menu toggles again.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addListener(getInitListener());
            animator.addUpdateListener(getUpdateListener());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(250);
            animator.start();
        }
        // While expanded, a tap anywhere on the layout outside the buttons collapses the menu.
        setClickable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.collapse();
            }
        });
    }

    public void setActionMenuExpandOrientation(boolean horizontal) {
        expandOrientation = horizontal;
        // Forced refresh, so the menu is rebuilt even when no stored setting changed.
        refresh(true);
    }

    /**
     * Null is accepted; the animation listeners then skip the mask. A non-null mask starts hidden
     * until the menu expands.
     */
    public void setFabMaskBg(View maskView) {
        this.maskView = maskView;
        if (this.maskView != null) {
            this.maskView.setBackgroundResource(R.color.bg_menu_panel_mask);
            this.maskView.setVisibility(View.GONE);
        }
    }

    View               maskView;
    private ValueAnimator       animator;
}
