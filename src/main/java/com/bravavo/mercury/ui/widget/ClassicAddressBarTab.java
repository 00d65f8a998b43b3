/*
 * Horizontally scrolling strip of overlapping tab views that mirrors the tab list held by
 * TabManager. It registers itself with TabManager as both tab listener and tab-data listener, so
 * tab events arrive here and are applied to the parallel lists tabLayout (views) and tabItems
 * (AddressBarTab wrappers), which must stay index-aligned. Insertions are laid out and then
 * animated open once a draw is about to happen; removals are animated first and only then
 * detached. syncTabs copies title, favicon, progress and selection state from each CustomWebView
 * into the matching tab, and a long press opens a menu that dispatches close, close-others,
 * close-all or sort back to TabManager.
 */
package com.bravavo.mercury.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.SortTabActivity;
import com.bravavo.mercury.ui.widget.bar.AddressBarTab;
import com.bravavo.mercury.ui.widget.layout.AddressTabLayout;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabDataChangeListener;
import com.bravavo.mercury.ui.widget.webview.TabListener;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassicAddressBarTab extends HorizontalScrollView implements
        TabListener, TabDataChangeListener {

    /**
     * Container holding one child view per tab; its child count is what getTabCount reports.
     */
    AddressTabLayout tabLayout;

    /**
     * Wrappers for the views in tabLayout, kept at the same indices so tabItems.get(i).getView()
     * is tabLayout's child i.
     */
    ArrayList<AddressBarTab> tabItems;

    /**
     * Taken by casting the view's Context, so this widget can only be inflated inside
     * MainActivity.
     */
    MainActivity activity;

    /**
     * The single running open or close animation; starting a new one from onTabMoved or
     * onTabSwapped cancels this one first.
     */
    private ValueAnimator animator;

    /**
     * Maps each menu title string back to its string resource id so a dialog click can be turned
     * into an action in the switch below.
     */
    HashMap<String, Integer> menuActions;
    List<String> menuTitles;
    private List<String> closeTitles;
    /**
     * Static, so it is shared by every instance and rewritten by each one's init.
     */
    private static int tabWidth;

    public ClassicAddressBarTab(Context context) {
        super(context);
        this.init();
    }

    public ClassicAddressBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ClassicAddressBarTab(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Builds the inner layout, registers with TabManager and reads the tab width; the tab lists
     * must exist before any TabManager callback can arrive.
     */
    private void init() {
        activity = (MainActivity) getContext();

        tabLayout = new AddressTabLayout(getContext());
        tabLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabLayout);

        tabItems = new ArrayList<AddressBarTab>();
        TabManager.getInstance().setTabListener(this);
        TabManager.getInstance().setTabDataChangeListener(this);
        initMenu();
        tabWidth = (int) getResources()
                .getDimension(R.dimen.mtoolbar_single_tab_width);
    }

    /**
     * Fades and shrinks the tab at index from 1 to 0 while sliding its neighbours into the gap,
     * then runs onEnd, which is responsible for removing the view.
     */
    private void animateTabClose(final int index, final Runnable onEnd) {
        final View view = tabItems.get(index).getView();

        // Horizontal space each tab after the first takes up, because layoutTabs overlaps
        // neighbours by 50 px; for example a 200 px tab advances the strip by 150 px.
        final int tabPeekSize = tabWidth - 50;
        final int scrollX = getScrollX();
        final List<View> moving = new ArrayList<View>();
        // True when the tabs left after this close would still be wider than the visible width, so
        // the strip keeps scrolling.
        final boolean overflow = (getTabCount() - 1) * tabPeekSize > getMeasuredWidth();
        // When overflowing, the shorter side stays put: with 10 tabs and index 7 there are 7 tabs
        // on the left and 2 on the right, so 7 > 2 and the left tabs slide right instead of the
        // right tabs sliding left.
        final boolean anchorRight = overflow && index > getTabCount() - index - 1;

        // Picks the neighbours to move: tabs 0..index-1 when anchored right, otherwise tabs
        // index+1 to the end.
        int start = anchorRight ? 0 : index + 1;
        int end = anchorRight ? index : getTabCount();
        for (int i = start; i < end; i++) {
            moving.add((tabItems.get(i)).getView());
        }

        animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // Pivot at the bottom-left corner, so the tab shrinks toward that corner.
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, view.getMeasuredHeight());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Translations are cleared at the end because the removal and relayout in onEnd
                // put the remaining tabs at their final positions.
                for (View x : moving) {
                    ViewHelper.setTranslationX(x, 0);
                }
                onEnd.run();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewHelper.setAlpha(view, value);
                ViewHelper.setScaleX(view, value);
                ViewHelper.setScaleY(view, value);

                for (View x : moving) {
                    // Moving tabs travel tabPeekSize over the animation: right from 0 to
                    // +tabPeekSize when anchored right, otherwise left from 0 to -tabPeekSize.
                    if (anchorRight) {
                        ViewHelper.setTranslationX(x, tabPeekSize
                                * (1 - value));
                    } else {
                        ViewHelper.setTranslationX(x, tabPeekSize
                                * (value - 1));
                    }

                }

                // Without overflow the scroll offset is eased from its starting value down to 0 as
                // value goes from 1 to 0.
                if (!overflow) {
                    scrollTo((int) (value * (scrollX)), 0);
                }

            }
        });

        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void initMenu() {
        menuActions = new HashMap<>();
        menuActions.put(getContext().getString(R.string.address_bar_tab_close_current_tab), R.string.address_bar_tab_close_current_tab);
        menuActions.put(getContext().getString(R.string.address_bar_tab_close_other_tabs), R.string.address_bar_tab_close_other_tabs);
        menuActions.put(getContext().getString(R.string.address_bar_tab_close_all_tabs), R.string.address_bar_tab_close_all_tabs);
        menuActions.put(getContext().getString(R.string.address_bar_tab_sort_tabs), R.string.address_bar_tab_sort_tabs);

        menuTitles = new ArrayList<String>();
        menuTitles.add(getContext().getString(R.string.address_bar_tab_close_current_tab));
        menuTitles.add(getContext().getString(R.string.address_bar_tab_close_other_tabs));
        menuTitles.add(getContext().getString(R.string.address_bar_tab_close_all_tabs));
        menuTitles.add(getContext().getString(R.string.address_bar_tab_sort_tabs));

        closeTitles = new ArrayList<String>();
        closeTitles.add(getContext().getString(R.string.address_bar_tab_close_current_tab));
    }

    /**
     * canClose true means only one tab exists, so the dialog lists just the close-current entry;
     * otherwise all four menu entries are offered.
     */
    private void showTabMenu(final int index, boolean canClose) {
        AlertDialog.Builder menuDialog;
        menuDialog = new AlertDialog.Builder(getContext());
        TabSuggestionAdapter suggestionAdapter = new TabSuggestionAdapter(this, getContext(), canClose ? closeTitles : menuTitles);

        menuDialog.setAdapter(suggestionAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The clicked position is turned into a title via menuTitles, then into a resource
                // id via menuActions, which selects the action.
                switch (menuActions.get(menuTitles.get(position))) {
                case R.string.address_bar_tab_close_current_tab:
                    TabManager.getInstance().closeTab(index);
                    break;
                case R.string.address_bar_tab_close_other_tabs:
                    TabManager.getInstance().closeOtherTabs(index);
                    break;
                case R.string.address_bar_tab_close_all_tabs:
                    TabManager.getInstance().closeAllTabs();
                    break;
                case R.string.address_bar_tab_sort_tabs:
                    Intent intent = new Intent(activity, SortTabActivity.class);
                    activity.startActivity(intent);
                    break;
                }
            }
        });

        menuDialog.show();
    }

    /**
     * Gives every child the fixed tab width and full height, overlapping each tab after the first
     * onto its left neighbour.
     */
    final void layoutTabs() {
        final int count = tabLayout.getChildCount();
        final int width = tabWidth;

        for (int i = 0; i < count; i++) {
            final View child = tabLayout.getChildAt(i);
            int peek = -50;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();

            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                // A negative left margin of 50 px pulls each tab over the previous one; this
                // overlap is what tabPeekSize in animateTabClose accounts for.
                layoutParams.leftMargin = peek;
            }

            layoutParams.width = width;
            // -1 is the MATCH_PARENT value, so each tab fills the strip's height.
            layoutParams.height = -1;
        }

        // Margin and size changes on existing LayoutParams take effect only after a new layout
        // pass.
        requestLayout();
    }

    /**
     * Copies state from TabManager's web views onto the tabs at the same index.
     */
    final void syncTabs() {
        // Uses the smaller count so that while a view is still animating or not yet added, neither
        // side is indexed past its end.
        int total = Math.min(TabManager.getInstance().getTabCount(),
                getTabCount());
        int currentIndex = TabManager.getInstance().getCurrentIndex();
        for (int i = 0; i < total; i++) {
            CustomWebView web = TabManager.getInstance().getWebView(i);
            if (web != null) {
                AddressBarTab item = tabItems.get(i);
                // A tab counts as loaded only once its page progress reaches 100.
                item.setLoaded(web.getProgress() >= 100);
                item.setThumbnail(web.getFavicon());
                item.setFrontLayerShown(web.isWebViewDisplay());
                item.setTitle(web.getTitle());
                // Only the current tab has its shadow hidden.
                item.setShadowHidden(currentIndex == i);
            }
        }

        tabLayout.invalidate();
    }

    /**
     * Fades and grows the tab at index from 0 to 1 while scrolling the strip so the tab's left
     * edge ends at the left of the viewport.
     */
    final void animateTabOpen(int index) {
        final View view = tabItems.get(index).getView();
        final int scrollX = getScrollX();
        // Distance still to scroll; for example scrollX 100 and left 400 give destX 300, so at
        // value 0.5 the scroll is 250 and at 1 it is 400.
        final int destX = view.getLeft() - scrollX;

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, view.getMeasuredHeight());

        // A cancelled open would otherwise leave the tab partly faded or shrunk, so full opacity
        // and scale are restored.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                ViewHelper.setAlpha(view, 1.0f);
                ViewHelper.setScaleX(view, 1.0f);
                ViewHelper.setScaleY(view, 1.0f);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewHelper.setAlpha(view, value);
                ViewHelper.setScaleX(view, value);
                ViewHelper.setScaleY(view, value);

                scrollTo((int) (value * destX + scrollX), 0);

            }
        });

        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Stops the running animation and forgets it, so a later cancel does not act on it again.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    final int getTabCount() {
        return tabLayout.getChildCount();
    }

    @Override
    public void onTabAdded(final int index) {
        syncTabs();
    }

    /**
     * Inserts a new tab at from (or at the end when from is out of range), wires its listeners,
     * lays the strip out and animates the new tab open.
     */
    @Override
    public void onTabMoved(final int from, final int to) {
        cancelAnimation();

        final AddressBarTab tab = new AddressBarTab(getContext());
        // from equal to the current count falls to the else branch, which appends at the end.
        if (from < getTabCount() && from >= 0) {
            tabLayout.addView(tab.getView(), from);
            tabItems.add(from, tab);
        } else {
            tabLayout.addView(tab.getView());
            tabItems.add(tab);
        }

        tab.setCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time because inserts and removals shift
                // positions after the listener was created; -1 means the view is no longer in the
                // strip.
                int position = tabLayout.indexOfChild(tab.getView());
                if (position != -1) {
                    TabManager.getInstance().closeTab(position);
                }
            }
        });

        tab.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tabLayout.indexOfChild(tab.getView());
                if (position != -1) {
                    TabManager.getInstance().selectTab(position);
                }
            }
        });

        tab.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = tabLayout.indexOfChild(tab.getView());
                if (position != -1) {
                    // Passes true when this is the last tab, which restricts the menu to the close
                    // entry.
                    showTabMenu(position, tabLayout.getChildCount() == 1);
                }
                return true;
            }
        });

        syncTabs();
        layoutTabs();
        // The open animation reads the tab's left edge, which is only valid after the layout
        // requested by layoutTabs, so it waits for the next pre-draw.
        tabLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so the animation starts once rather
                        // than on every frame.
                        tabLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        animateTabOpen(from);
                        return true;
                    }
                });
    }

    @Override
    public void onTabCloseableChanged(int index, boolean closeable) {
        // Index is checked against the view count because TabManager may report a tab this strip
        // does not hold.
        if (index >= 0 && index < getTabCount()) {
            tabItems.get(index).setFrontLayerShown(closeable);
        }
        syncTabs();
    }

    @Override
    public void onUrlChanged(CustomWebView view, String url) {
        // Each web-view callback maps the view to its tab index and updates only that tab,
        // ignoring indices outside the strip.
        int index = TabManager.getInstance().indexOfWebView(view);
        if (index != -1) {
            if (index >= 0 && index < getTabCount()) {
                tabItems.get(index).setTitle(url);
            }
        }
    }

    @Override
    public void onPageStarted(CustomWebView view, String url, Bitmap favicon) {
        int index = TabManager.getInstance().indexOfWebView(view);
        if (index != -1) {
            if (index >= 0 && index < getTabCount()) {
                AddressBarTab item = tabItems.get(index);
                item.setTitle(url);
                item.setThumbnail(favicon);
            }
        }
    }

    @Override
    public void onLoadingStateChanged(CustomWebView view, boolean loaded) {
        int index = TabManager.getInstance().indexOfWebView(view);
        if (index != -1) {
            if (index >= 0 && index < getTabCount()) {
                tabItems.get(index).setLoaded(loaded);
            }
        }
    }

    /**
     * The flag is not used; it only resyncs tab state.
     */
    public void refreshTabs(boolean isSavePreference) {
        syncTabs();
    }

    @Override
    public void onTabClosed(final int index) {
        syncTabs();
    }

    /**
     * Animates the tab at from closed, and only when the animation ends removes it from both
     * tabLayout and tabItems, keeping the two lists aligned.
     */
    @Override
    public void onTabSwapped(final int from, final int to) {
        if (from >= 0 && from < getTabCount()) {
            cancelAnimation();
            animateTabClose(from, new Runnable() {
                @Override
                public void run() {
                    // View and wrapper are removed at the same index, then margins are reapplied
                    // so the new first tab loses its negative margin.
                    tabLayout.removeViewAt(from);
                    tabItems.remove(from);
                    syncTabs();
                    layoutTabs();
                }
            });
        }
    }

    @Override
    public void onTabDisplayed(final int index) {
        syncTabs();
        if (index >= 0 && index < getTabCount()) {
            final View selectedTab = tabLayout.getChildAt(index);
            if (selectedTab != null) {
                // The scroll is posted 100 ms later, and selectedTab.getLeft() is read when the
                // runnable runs rather than now.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(selectedTab.getLeft(), 0);
                    }
                }, 100);
            }
        }
    }
}
