/*
 * Choices for the case of Codabar start and stop characters, coded 0 for upper and 1 for lower,
 * with display names from toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum CodabarStartStopCharactersDetection implements IEnumType {

	Upper(0, "Upper Case"),
	Lower(1, "Lower Case");
	
	private final int mCode;
	private final String mName;
	
	private CodabarStartStopCharactersDetection(int code, String name) {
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
	 * Unmatched codes decode to Upper.
	 */
	public static CodabarStartStopCharactersDetection valueOf(int type) {
		// Linear search by code: valueOf(1) returns Lower, while 2 or -1 fall back to Upper.
		for(CodabarStartStopCharactersDetection item : CodabarStartStopCharactersDetection.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Upper;
	}
	
}
