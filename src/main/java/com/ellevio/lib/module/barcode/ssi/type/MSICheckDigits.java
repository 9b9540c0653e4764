/*
 * Choices for how many MSI check digits are used; the code is one less than the count, so Two is
 * code 1.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum MSICheckDigits implements IEnumType {

	One(0, "One MSI Check Digit"),
	Two(1, "Two MSI Check Digits");
	
	private final int mCode;
	private final String mName;
	
	private MSICheckDigits(int code, String name) {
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
	 * Unmatched codes decode to One.
	 */
	public static MSICheckDigits valueOf(int type) {
		// valueOf(2) finds no match and falls back to One.
		for(MSICheckDigits item : MSICheckDigits.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return One;
	}
	
}
