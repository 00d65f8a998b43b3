/*
 * Declares one named static int constant for other code to reference.
 */
package com.astuetz.a;

/** Resource ids. */
public final class b_2 {

	public static final int background_tab = 0x7f020033;

}
