package com.bravavo.mercury.ui.widget.listview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;

/*
 * The views will be ordered by their associated type, the order being
 * determined by the natural numbers. There is one ArrayList<View> per type. For
 * convenience, the type numbers are contiguous and start at 0.
 */
class RecycleBin {

    final TwoWayView view;

    /**
     * The position of the first view stored in activeViews.
     */
    private int firstPosition;

    /**
     * Views filled in by fillActiveViews. scrapActiveViews moves the remaining
     * ones to the scrap views.
     */
    private View[] activeViews;

    /**
     * Unsorted views that can be used by the adapter as a convert view.
     */
    private ArrayList<View>[] scrapViews;

    private int viewTypeCount;

    private ArrayList<View> currentScrapViews;

    /**
     * Views with transient state, keyed by their position.
     */
    private SparseArrayCompat<View> transientViews;

    ScrapViewListener scrapListener;

    /**
     * activeViews starts empty, so getActiveView returns null until fillActiveViews runs.
     * setViewTypeCount must be called before any scrap method, because scrapViews stays null until
     * then.
     */
    RecycleBin(TwoWayView view) {
        this.view = view;
        activeViews = new View[0];
    }

    /**
     * 超出 activeViews 个数的 scrap views 会被删除，并会调用 removeDetachedView()
     * 这里采用顺序删除，即从数组尾部删除
     */
    private void trimScrapViews() {
        // Each type keeps at most activeViews.length scrap views. That length only grows, so the
        // cap is the largest fill so far. For example, 10 scraps against 6 slots drops the last 4
        // added, and each is detached from the list.
        final View[] activeViews = this.activeViews;
        final int activeCount = activeViews.length;
        final int typeCount = viewTypeCount;
        final ArrayList<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < typeCount; ++i) {
            final ArrayList<View> childView = scrapViews[i];
            final int scrapCount = childView.size();//当前有多个item是temp状态的
            final int excess = scrapCount - activeCount;//得到超出的个数
            if (excess <= 0) {
                continue;
            }

            // Removing from the tail keeps the indices valid: j=0 removes index, j=1 removes
            // index-1, and so on.
            final int index = scrapCount - 1;
            for (int j = 0; j < excess; j++) {
                view.removeDetachedView(childView.remove(index - j), false);
            }
        }

        final SparseArrayCompat<View> transViews = transientViews;
        if (transViews != null) {
            // Drops views whose transient state has ended. The --i revisits the slot that removeAt
            // shifted down.
            for (int i = 0; i < transViews.size(); ++i) {
                final View v = transViews.valueAt(i);
                if (!ViewCompat.hasTransientState(v)) {
                    transViews.removeAt(i);
                    --i;
                }
            }
        }
    }

    public void forceLayoutAllViews() {
        // Marks every scrap and transient view so it is measured and laid out again when reused.
        // With one type, currentScrapViews is scrapViews[0].
        if (viewTypeCount == 1) {
            ArrayList<View> scrap = currentScrapViews;
            final int scrapCount = scrap.size();
            for (int i = 0; i < scrapCount; i++) {
                scrap.get(i).forceLayout();
            }
        } else {
            final int typeCount = viewTypeCount;
            for (int i = 0; i < typeCount; i++) {
                ArrayList<View> scrap = scrapViews[i];
                for (View view : scrap) {
                    view.forceLayout();
                }
            }
        }

        final SparseArrayCompat<View> transViews = transientViews;
        if (transViews != null) {
            final int count = transViews.size();
            for (int i = 0; i < count; i++) {
                transViews.valueAt(i).forceLayout();
            }
        }
    }

    public void setViewTypeCount(int viewTypeCount) {
        // The count must be at least 1. Every call replaces all scrap lists, so views already in
        // scrap are dropped from the bin.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        ArrayList<View>[] scrapViews = new ArrayList[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new ArrayList<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // currentScrapViews is the type-0 list and is the only list used when viewTypeCount is 1.
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * 将TwoWayView中的children填充到ActiveViews里面
     * @param activeViewCount
     * @param firstActivePosition
     */
    void fillActiveViews(int activeViewCount, int firstActivePosition) {
        // The array grows but never shrinks.
        if (activeViews.length < activeViewCount) {
            activeViews = new View[activeViewCount];
        }
        firstPosition = firstActivePosition;

        final View[] activeViews = this.activeViews;
        // Slot i holds child i, which shows adapter position firstActivePosition + i.
        for (int i = 0; i < activeViewCount; i++) {
            View child = view.getChildAt(i);
            activeViews[i] = child;
        }
    }

    /**
     * Get the view corresponding to the specified position. The view will be removed from
     * activeViews if it is found.
     *
     * @param position The position to look up in activeViews
     * @return The view if it is found, null otherwise
     */
    View getActiveView(int position) {
        // Each active view can be taken only once. Its slot is cleared so scrapActiveViews does
        // not scrap it as well. Positions outside the array return null.
        int index = position - firstPosition;
        final View[] activeViews = this.activeViews;
        if (index >= 0 && index < activeViews.length) {
            final View match = activeViews[index];
            activeViews[index] = null;
            return match;
        }
        return null;
    }

    View getTransientStateView(int position) {
        // Returns the view kept for this position and removes it from the bin, so each kept view
        // is handed out at most once. Returns null if nothing was kept.
        final SparseArrayCompat<View> transViews = transientViews;
        if (transViews == null) {
            return null;
        }

        View result = null;
        final int index = transViews.indexOfKey(position);
        if (index >= 0) {
            result = transViews.valueAt(index);
            transViews.removeAt(index);
        }
        return result;
    }

    /**
     * Clear the contents of the transient state views, pulling out all of the views currently
     * being stored there.
     */
    void clearTransientStateViews() {
        final SparseArrayCompat<View> transViews = transientViews;
        if (transViews != null) {
            transViews.clear();
        }
    }

    /**
     * Puts a view into the list of scrap views.
     * <p>
     * Views with transient state are kept aside for later retrieval by position.
     *
     * @param scrap The view to add
     * @param position The view's position within its parent
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void addScrapView(View scrap, int position) {
        // A view with no layout params is not recycled.
        ListLayoutParams lp = (ListLayoutParams) scrap.getLayoutParams();
        if (lp == null) {
            return;
        }

        // The stored position lets findScrapView prefer the view last shown at the same position.
        lp.position = position;

        int viewType = lp.viewType;
        final boolean scrapHasTransientState = ViewCompat.hasTransientState(scrap);
        // Negative view types are never recycled. Views with transient state are kept by position
        // instead, so they return to the same item with that state.
        if (!isValidViewType(viewType) || scrapHasTransientState) {
            if (scrapHasTransientState) {
                if (transientViews == null) {
                    transientViews = new SparseArrayCompat<View>();
                }
                transientViews.put(position, scrap);
            }

            return;
        }

        if (viewTypeCount == 1) {
            currentScrapViews.add(scrap);
        } else {
            scrapViews[viewType].add(scrap);
        }

        // Clears the accessibility delegate before the view is rebound. setAccessibilityDelegate
        // exists only from API 14.
        if (Build.VERSION.SDK_INT >= 14) {
            scrap.setAccessibilityDelegate(null);
        }

        if (scrapListener != null) {
            scrapListener.onMovedToScrapHeap(scrap);
        }

    }
    
    /**
     * 将剩余的 activeViews 移到 scrapViews 中，然后进行 trim
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void scrapActiveViews() {
        // Moves every active view that getActiveView did not take into scrap, then trims the scrap
        // lists.
        final View[] activeViews = this.activeViews;
        final boolean multipleScraps = viewTypeCount > 1;

        ArrayList<View> scrapViews = currentScrapViews;
        final int count = activeViews.length;
        for (int i = count - 1; i >= 0; i--) {//这个activeViews里面有多少个就要检测多少个
            final View victim = activeViews[i];
            if (victim != null) {
                final ListLayoutParams rowLayoutParams = (ListLayoutParams) victim.getLayoutParams();
                final int whichScrap = rowLayoutParams.viewType;

                // The slot is cleared before any early continue, so each view leaves activeViews
                // exactly once.
                activeViews[i] = null;

                final boolean scrapHasTransientState = ViewCompat.hasTransientState(victim);
                if (!isValidViewType(whichScrap) || scrapHasTransientState) {// invalid view type or transient state
                    // Do not move views that should be ignored
                    if (scrapHasTransientState) {
                        // Keep transient state views aside
                        //将此View从View组中删除，但是不销毁
                        view.removeDetachedView(victim, false);

                        if (transientViews == null) {
                            transientViews = new SparseArrayCompat<View>();
                        }
                        // Keyed by adapter position, which is the key getTransientStateView looks
                        // up.
                        transientViews.put(firstPosition + i, victim);
                    }
                    continue;
                }

                // With one type, scrapViews stays currentScrapViews for the whole loop.
                if (multipleScraps) {
                    scrapViews = this.scrapViews[whichScrap];
                }

                rowLayoutParams.position = firstPosition + i;
                scrapViews.add(victim);

                if (Build.VERSION.SDK_INT >= 14) {
                    victim.setAccessibilityDelegate(null);
                }

                if (scrapListener != null) {
                    scrapListener.onMovedToScrapHeap(victim);
                }
            }
        }

        trimScrapViews();
    }

    /**
     * 将RecycleBin中的scrapViews清空
     */
    void clearScrapViews() {
        // Scrap views are removed from the tail and detached from the list. Transient views are
        // dropped from the bin without being detached.
        if (viewTypeCount == 1) {
            final ArrayList<View> scrap = currentScrapViews;
            final int scrapCount = scrap.size();
            for (int i = 0; i < scrapCount; i++) {
                view.removeDetachedView(scrap.remove(scrapCount - 1 - i), false);
            }
        } else {
            final int typeCount = viewTypeCount;
            for (int i = 0; i < typeCount; ++i) {
                final ArrayList<View> scrap = scrapViews[i];
                final int scrapCount = scrap.size();
                for (int j = 0; j < scrapCount; j++) {
                    view.removeDetachedView(scrap.remove(scrapCount - 1 - j), false);
                }
            }
        }

        if (transientViews != null) {
            transientViews.clear();
        }
    }

    public boolean isValidViewType(int viewType) {
        // Any non-negative type counts as valid. Negative types mark views that are never
        // recycled.
        return viewType >= 0;
    }

    /**
     * Returns the scrap view for the given position if there is one, otherwise the last
     * scrap view; the returned view is removed from the list.
     */
    View findScrapView(ArrayList<View> scraps, int position) {
        // Prefers the view last used for this position; otherwise takes the last one added.
        // Returns null when the list is empty.
        final int scrapCount = scraps.size();
        if (scrapCount > 0) {
            for (int i = 0; i < scrapCount; i++) {
                final View view = scraps.get(i);
                final ListLayoutParams param = (ListLayoutParams) view.getLayoutParams();
                if (param.position == position) {
                    scraps.remove(i);
                    return view;
                }
            }

            return scraps.remove(scrapCount - 1);
        } else {
            return null;
        }
    }

    View getScrapView(int position) {
        if (viewTypeCount == 1) {
            return findScrapView(currentScrapViews, position);
        } else {
            // With several types, the adapter decides which list to search. A type outside
            // 0..viewTypeCount-1 gets no scrap view.
            final int whichScrap = ((TwoWayView) view).adapter.getItemViewType(position);//这是取得的当前位置的viewType
            if (whichScrap >= 0 && whichScrap < scrapViews.length) {
                return findScrapView(scrapViews[whichScrap], position);
            }
        }

        return null;
    }
}
