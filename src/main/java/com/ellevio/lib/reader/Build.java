/*
 * Holds the library's version name and numeric version constants.
 */
package com.ellevio.lib.reader;

public class Build { 
	public static final String NAME = "1.0.0.5";
	public static final int VERSION_NO = 0x01000005;
}
