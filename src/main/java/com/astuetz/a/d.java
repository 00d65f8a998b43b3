/*
 * Declares one named static int constant, tab, for other code to reference.
 */
package com.astuetz.a;

/** Resource ids. */
public final class d {

	public static final int tab = 0x7f03011f;

}
