/*
 * Pairs each transport kind with an integer code and display name, and turns a code back into a
 * type. Any code without a match becomes Unknown, so lookup never yields null.
 */
package com.ellevio.lib.transport.types;

import com.ellevio.lib.types.IEnumType;

public enum ConnectType implements IEnumType {
    Unknown(0, "Unknown"),
    Bluetooth(1, "Bluetooth"),
    BluetoothLe(2, "BluetoothLe"),
    Wifi(3, "Wifi"),
    USB(4, "USB"),
    UART(5, "UART");

    // Private Members
    private static final ConnectType[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ConnectType.values();
    }

    ConnectType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    @Override
    public int getCode() {
        return this.mCode;
    }

    @Override
    public String toString() {
        return this.mName;
    }

    /**
     * This overloads the built-in valueOf(String). For example, valueOf(4) gives USB, while
     * valueOf(6) falls through to Unknown.
     */
    public static ConnectType valueOf(int code) {
        for (ConnectType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Unknown;
    }
}
