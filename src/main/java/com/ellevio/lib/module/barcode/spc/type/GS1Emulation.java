/*
 * Maps five GS1 emulation modes, from off through GS1-128 and GS1 DataBar emulation to code
 * expansion off and EAN8 to EAN13 conversion, to the codes 0 to 4 and back.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum GS1Emulation implements IEnumType {

    Off(0, "GS1 Emulation Off"),
    GS1_128(1, "GS1-128 Emulation"),
    GS1DataBar(2, "GS1 DataBar Emulation"),
    CodeExpansionOff(3, "GS1 Code Expansion Off"),
    EAN8toEAN13(4, "EAN8 to EAN13 Conversion");

    private static final GS1Emulation[] mItems = GS1Emulation.values();

    private final int mCode;
    private final String mName;

    private GS1Emulation(int code, String name) {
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
     * Unmatched codes decode to Off.
     */
    public static GS1Emulation valueOf(int code) {
        for (GS1Emulation item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(4) gives EAN8toEAN13, while valueOf(5) ends here as Off.
        return Off;
    }
}
