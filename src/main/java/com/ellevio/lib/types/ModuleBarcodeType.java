/*
 * Lists the barcode scanner modules with integer codes and display names, and maps a code back to
 * a module. Codes run from 0x00 to 0x06, and 0x00 is None.
 */
package com.ellevio.lib.types;

public enum ModuleBarcodeType implements IEnumType {
    None(0x00, "None"),
    AT1DSE955(0x01, "AT1D SE955"),
    AT1DSE965(0x02, "AT1D SE965"),
    AT2DIT5X80(0x03, "AT2D IT5X80"),
    AT2DSE4710(0x04, "AT2D SE4710"),
    AT2DN368X(0x05, "AT2D N368X"),
    AT2DN668X(0x06, "AT2D N668X");

    // Private Members
    private static final ModuleBarcodeType[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ModuleBarcodeType.values();
    }

    ModuleBarcodeType(int code, String name) {
        this.mCode = code;
        this.mName = name;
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
     * valueOf(0x04) gives AT2DSE4710. Any code outside 0 to 6 returns None, the same result as
     * 0x00.
     */
    public static ModuleBarcodeType valueOf(int code) {
        for (ModuleBarcodeType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return None;
    }
}
