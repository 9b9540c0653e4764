package com.ellevio.lib.module.rfid.uhf.params;

import java.util.Locale;

/**
 * An ISO18000-6B lock: the byte address of the tag memory to lock.
 */
public class Lock6bParam {

    private final int mAddress;

    public Lock6bParam(int address) {
        mAddress = address;
    }

    public int getAddress() { return mAddress; }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d", mAddress);
    }
}
