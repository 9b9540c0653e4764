/*
 * Maps the extended coupon code options Off, allow concatenation and require concatenation to the
 * codes 0 to 2 and back, with a display name for each.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum UPCAEAN13ExtendedCouponCode implements IEnumType {

    Off(0, "Off"),
    AllowConcat(1, "Allow Concatenation"),
    RequireConcat(2, "Require Concatenation");

    private static final UPCAEAN13ExtendedCouponCode[] mItems = UPCAEAN13ExtendedCouponCode.values();

    private final int mCode;
    private final String mName;

    private UPCAEAN13ExtendedCouponCode(int code, String name) {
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
    public static UPCAEAN13ExtendedCouponCode valueOf(int code) {
        for (UPCAEAN13ExtendedCouponCode item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(1) gives AllowConcat, while valueOf(3) ends here as Off.
        return Off;
    }
}
