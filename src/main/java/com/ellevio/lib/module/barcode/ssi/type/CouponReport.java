/*
 * Choices for which coupon symbols are reported, coded 0 to 2, each with a display name.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum CouponReport implements IEnumType {

	Old(0, "Old Coupon Symbols"),
	New(1, "New Coupon Symbols"),
	Both(2, "Both Coupon Formats");
	
	private final int mCode;
	private final String mName;
	
	private CouponReport(int code, String name) {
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
	 * Unmatched codes decode to New.
	 */
	public static CouponReport valueOf(int type) {
		for(CouponReport item : CouponReport.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		// The fallback is New, the code-1 constant, not Old, which is declared first, so
		// valueOf(9) returns New.
		return New;
	}
	
}
