/*
 * Lists the regional band settings with codes 0 to 21 plus Unknown at -1, and converts a code to
 * its constant; toString gives the readable label.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum GlobalBandType implements IEnumType {

    /**
     * Unknown is the only negative code and is also what valueOf returns for any code it does not
     * find.
     */
    Unknown(-1, "Unknown"),
    Korea(0, "Korea"),
    Europe(1, "Europe"),
    NorthAmerica(2, "North America"),
    China(3, "China"),
    Taiwan(4, "Taiwan"),
    Brazil(5, "Brazil"),
    Malaysia(6, "Malaysia"),
    Hongkong(7, "Hongkong"),
    Japan1W(8, "Japan (1W)"),
    Japan250mW(9, "Japan (250mW)"),
    India(10, "India"),
    Indonesia(11, "Indonesia"),
    Japan125mW(12, "Japan (125mW)"),
    Israel(13, "Israel"),
    Australia(14, "Australia"),
    Newzealand(15, "Newzealand"),
    Philippines(16, "Philippines"),
    Singapore(17, "Singapore"),
    Thailand(18, "Thailand"),
    Uruguay(19, "Uruguay"),
    Vietnam(20, "Vietnam"),
    SouthAfrica(21, "South Africa");

    private final int mCode;
    private final String mName;

    /**
     * Cached once because values() builds a new array on every call, and valueOf walks it on each
     * lookup.
     */
    private static final GlobalBandType[] mItems = values();

    GlobalBandType(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    public static GlobalBandType valueOf(int code) {
        for (GlobalBandType item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        return Unknown;
    }
}
