package com.ellevio.lib;

/**
 * This class represent build information of library.
 */
public class Build {

	/**
	 * Version No.
	 */
	public static final int VERSION_NO = 0x01010709;
	
	/**
	 * Version Name.
	 */
	public static final String NAME = "1.1.7.9";
}
