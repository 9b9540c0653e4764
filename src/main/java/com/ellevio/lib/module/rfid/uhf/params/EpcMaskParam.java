package com.ellevio.lib.module.rfid.uhf.params;

import java.util.Locale;

/**
 * One EPC mask: the pattern as hex text and its length in bits.
 */
public class EpcMaskParam {

    private final String mPattern;
    private final int mLength;

    public EpcMaskParam(String pattern, int length) {
        mPattern = pattern;
        mLength = length;
    }

    public String getPattern() { return mPattern; }

    public int getLength() { return mLength; }

    @Override
    public String toString() {
        return String.format(Locale.US, "[%s], %d", mPattern, mLength);
    }
}
