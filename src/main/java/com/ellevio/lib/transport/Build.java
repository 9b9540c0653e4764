/*
 * Holds a version name string and a numeric version constant as public static fields.
 */
package com.ellevio.lib.transport;

//-----------------------------------------------------------------------------
// class : Build
//-----------------------------------------------------------------------------
public class Build {
    public static final String NAME = "1.0.1.3";
    public static final int VERSION_NO = 0x01000103;
}
