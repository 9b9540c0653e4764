/*
 * Choices for Code 11 check digit verification, coded 0 to 2 by the number of check digits, each
 * with a display name.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum Code11CheckDigitVerification implements IEnumType {

	Disable(0, "Disable"),
	One(1, "One Check Digit"),
	Two(2, "Two Check Digits");
	
	private final int mCode;
	private final String mName;
	
	private Code11CheckDigitVerification(int code, String name) {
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
	 * Unmatched codes decode to Disable.
	 */
	public static Code11CheckDigitVerification valueOf(int type) {
		// The code equals the digit count: valueOf(2) returns Two, and valueOf(3) falls back to
		// Disable.
		for(Code11CheckDigitVerification item : Code11CheckDigitVerification.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Disable;
	}
	
}
