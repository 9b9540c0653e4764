/*
 * Notification durations with numeric codes and display names. valueOf(int) searches a cached
 * values array by code and returns No when nothing matches.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum NotifyTimeType implements IEnumType {

    No(0, "No"),
    Short(1, "Short"),
    Long(2, "Long");

    private static final NotifyTimeType[] mItems = NotifyTimeType.values();

    private final int mCode;
    private final String mName;

    private NotifyTimeType(int code, String name) {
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
     * Falls back to No, so out-of-range codes such as 3 read as no notification time.
     */
    public static NotifyTimeType valueOf(int code) {
        for (NotifyTimeType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return No;
    }

}
