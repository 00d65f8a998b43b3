package com.bravavo.mercury.ui.widget.layout;

import android.view.View;
import android.widget.Checkable;

import com.bravavo.mercury.R;

/**
 * Shows a list row's check view (R.id.check) while its list is in selection mode and sets its
 * checked state.
 */
public final class SelectionLayoutHelper {

	private SelectionLayoutHelper() {
	}

	/**
	 * Leaving check mode also unchecks the row, so a recycled row never shows an old check.
	 */
	public static void setCheckMode(View row, boolean checkMode) {
		// Rows without an R.id.check view are still handled; only the visibility change is
		// skipped.
		View check = row.findViewById(R.id.check);
		if (check != null) {
			check.setVisibility(checkMode ? View.VISIBLE : View.GONE);
		}
		if (!checkMode) {
			setChecked(row, false);
		}
	}

	/**
	 * The row's check view when it is Checkable, else null.
	 */
	static Checkable getCheckable(View row) {
		View check = row.findViewById(R.id.check);
		return check instanceof Checkable ? (Checkable) check : null;
	}

	/**
	 * Also sets the row's activated state, so its activated background follows the check even when
	 * the row has no Checkable check view.
	 */
	public static void setChecked(View row, boolean checked) {
		Checkable check = getCheckable(row);
		if (check != null) {
			check.setChecked(checked);
		}
		row.setActivated(checked);
	}
}
