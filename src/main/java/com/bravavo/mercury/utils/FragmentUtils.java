package com.bravavo.mercury.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows or hides a fragment that may not be added yet (the grid/list pairs of the file manager).
 */
public class FragmentUtils {

	/**
	 * A null fragment (one not created yet) is skipped, and the transaction is returned either way
	 * so calls can be chained.
	 */
	public static FragmentTransaction hide(FragmentTransaction transaction, Fragment fragment) {
		if (fragment != null) {
			transaction.hide(fragment);
		}
		return transaction;
	}

	/**
	 * Same as hide; showFragment is likewise the same as show.
	 */
	public static FragmentTransaction hideFragment(FragmentTransaction transaction, Fragment fragment) {
		return hide(transaction, fragment);
	}

	public static FragmentTransaction show(FragmentTransaction transaction, Fragment fragment) {
		if (fragment != null) {
			transaction.show(fragment);
		}
		return transaction;
	}

	public static FragmentTransaction showFragment(FragmentTransaction transaction, Fragment fragment) {
		return show(transaction, fragment);
	}
}
