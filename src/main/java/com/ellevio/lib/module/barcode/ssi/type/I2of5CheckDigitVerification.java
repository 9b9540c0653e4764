/*
 * Pairs each Interleaved 2 of 5 check-digit option with an integer code and a display label, with
 * a reverse lookup from code to constant.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum I2of5CheckDigitVerification implements IEnumType {

	Disable(0, "Disable"),
	USSCheckDigit(1, "USS Check Digit"),
	OPCCCheckDigit(2, "OPCC Check Digit");
	
	private final int mCode;
	private final String mName;
	
	private I2of5CheckDigitVerification(int code, String name) {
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
	 * Scans the constants in order; any code outside 0 to 2 yields Disable.
	 */
	public static I2of5CheckDigitVerification valueOf(int type) {
		for(I2of5CheckDigitVerification item : I2of5CheckDigitVerification.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Disable;
	}
	
}
