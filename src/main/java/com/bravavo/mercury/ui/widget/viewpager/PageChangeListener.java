/*
 * Names ViewPager's page change callbacks under a local type without adding any members.
 */
package com.bravavo.mercury.ui.widget.viewpager;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener{

}
