/*
 * Declares four named static int constants, each with a distinct value, for other code to
 * reference.
 */
package com.astuetz.a;

/** Resource ids. */
public final class c {

	public static final int bold = 0x7f0e004d;

	public static final int italic = 0x7f0e004e;

	public static final int normal = 0x7f0e002b;

	public static final int tab_title = 0x7f0e023f;

}
