/*
 * Names four link profiles, codes 0 to 3, each with a label, and resolves an integer code to its
 * profile.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum LinkProfileType implements IEnumType {

    Profile0(0, "Profile 0"),
    Profile1(1, "Profile 1"),
    Profile2(2, "Profile 2"),
    Profile3(3, "Profile 3");

    private final int mCode;
    private final String mName;

    private static final LinkProfileType[] mItems = values();

    LinkProfileType(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    public static LinkProfileType valueOf(int code) {
        for (LinkProfileType item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        // Falls back to Profile1, not Profile0, so an unmatched code such as 7 yields the profile
        // with code 1.
        return Profile1;
    }
}
