/*
 * Exposes one layout id from R.layout as a public int constant.
 */
package com.bravavo.clouddrive;

public final class LayoutIds {

    public static final int activity_authorize = R.layout.activity_authorize;

}
