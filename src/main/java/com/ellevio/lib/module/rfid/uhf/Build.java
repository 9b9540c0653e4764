/*
 * Version constants for the UHF module: the text form, plus an int with one byte per dotted part,
 * so 0x01000003 is 1.0.0.3.
 */
package com.ellevio.lib.module.rfid.uhf;

public class Build {

    public static final String NAME = "1.0.0.3";

    public static final int VERSION_NO = 0x01000003;

}
