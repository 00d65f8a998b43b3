/*
 * Dialog preference for picking one of a fixed set of eight colors, shown as a small oval
 * indicator beside the preference title. The stored value is an index into colors, not a color
 * value: the dialog's three-column grid marks the persisted index as selected, grid clicks move
 * only the adapter's selection, and a positive close persists that index and repaints the
 * indicator. The android defaultValue attribute is read as the fallback index when nothing has
 * been persisted.
 */
package com.bravavo.mercury.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravavo.mercury.R;

public class ColorPreference extends DialogPreference implements AdapterView.OnItemClickListener {

    /**
     * Available choices; stored preference values are positions in this array, so reordering it
     * changes which color existing saved values refer to.
     */
    public static final int[] colors = new int[]{
            Color.parseColor("#E24A4A"),
            Color.parseColor("#F5A823"),
            Color.parseColor("#37B12A"),
            Color.parseColor("#2372F5"),
            Color.parseColor("#965FFF"),
            Color.parseColor("#EC32C4"),
            Color.parseColor("#0CB6AD"),
            Color.parseColor("#373737")
    };

    /**
     * Fallback passed to getPersistedInt, so it is used as an index into colors; 0 when no
     * attributes are given.
     */
    private int defaultColor;
    private ColorPickerAdapter colorAdapter;
    private ImageView indicatorView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorPreference(Context context) {
        super(context);
        readAttributes(null);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Reads defaultValue as an integer from the android namespace, using 0 when absent, and sets
     * the layout that supplies the color_indicator view.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
             defaultColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "defaultValue", 0);
        } else {
            defaultColor = 0;
        }
        setWidgetLayoutResource(R.layout.widget_color_preference);
    }

    /**
     * Paints the indicator with colors[selectedIndex]; indicatorView must already have been bound
     * by onBindView.
     */
    private void updateIndicator(int selectedIndex) {
        int color = colors[selectedIndex];
        Drawable drawable = createColorDrawable(color);
        indicatorView.setImageDrawable(drawable);
    }

    /**
     * Filled oval of the given color, shared with the grid adapter by package access.
     */
    static Drawable createColorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    @Override
    protected void onBindView(@NonNull View view) {
        super.onBindView(view);
        indicatorView = (ImageView) view.findViewById(R.id.color_indicator);
        // The view is bound before the indicator is drawn, since updateIndicator writes into
        // indicatorView.
        updateIndicator(getPersistedInt(defaultColor));
    }

    @Override
    protected View onCreateDialogView() {
        GridView colorGridView = new GridView(getContext());
        colorAdapter = new ColorPickerAdapter();
        // Opening the dialog starts with the persisted index highlighted, so cancelling leaves the
        // stored choice unchanged.
        colorAdapter.setSelectedIndex(getPersistedInt(defaultColor));
        colorGridView.setAdapter(colorAdapter);
        // Three columns, so the eight colors show as rows of 3, 3 and 2.
        colorGridView.setNumColumns(3);
        colorGridView.setOnItemClickListener(this);
        colorGridView.setSelector(android.R.color.transparent);
        return colorGridView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Only a positive close persists; the grid selection is otherwise discarded.
        if (positiveResult) {
            int selectedIndex = colorAdapter.getSelectedIndex();
            persistInt(selectedIndex);
            updateIndicator(selectedIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only changes the highlighted choice; nothing is saved until the dialog closes
        // positively.
        colorAdapter.setSelectedIndex(position);
    }
}
