package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum ResponseType implements IEnumType {

    ACK(0x06, "ACK"),
    ENQ(0x05, "ENQ"),
    NAK(0x15, "NAK");

    private static final ResponseType[] mItems = ResponseType.values();

    private final int mCode;
    private final String mName;

    private ResponseType(int code, String name) {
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
     * The codes are the control characters the engine ends each reply item with, so a char can
     * be passed as it is. Any other character decodes to NAK.
     */
    public static ResponseType valueOf(int code) {
        for (ResponseType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return NAK;
    }
}
