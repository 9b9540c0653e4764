/*
 * Holds the library version as text and as an int with one byte per dotted part.
 */
package com.ellevio.lib.util;

public class Build {

	// Static Constants
	public static final String NAME = "4.3.1.12";
	public static final int VERSION_NO = 0x0403010C;
}
