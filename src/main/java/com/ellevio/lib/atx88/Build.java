package com.ellevio.lib.atx88;

/**
 * This class represent build information of library.
 */
public class Build {

	/**
	 * Version No.
	 */
	public static final int VERSION_NO = 0x01030003;
	
	/**
	 * Version Name.
	 */
	public static final String NAME = "1.3.0.3";
}
