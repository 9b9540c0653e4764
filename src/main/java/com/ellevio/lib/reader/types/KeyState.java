/*
 * Key up and down states with codes and display names. Code lookup scans a cached array and
 * returns KeyUp for any code other than 1.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum KeyState implements IEnumType {

    KeyUp(0, "Key Up"),
    KeyDown(1, "Key Down");

    private static final KeyState[] mItems = KeyState.values();

    private final int mCode;
    private final String mName;

    private KeyState(int code, String name) {
        mCode = code;
        mName = name;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Unmatched codes, including negative ones, resolve to KeyUp.
     */
    public static KeyState valueOf(int code) {
        for (KeyState item : mItems) {
            if (item.getCode() == code) return item;
        }
        return KeyUp;
    }
}
