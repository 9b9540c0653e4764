/*
 * Choices for the Australia Post format setting, each with an integer code from getCode and a
 * display name from toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum AustraliaPostFormat implements IEnumType {

	Autodiscriminate(0, "Autodiscriminate"),
	Raw(1, "Raw Format"),
	Alphanumeric(2, "Alphanumeric Encoding"),
	Numeric(3, "Numeric Encoding");
	
	private final int mCode;
	private final String mName;
	
	private AustraliaPostFormat(int code, String name) {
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
	 * Unmatched codes decode to Autodiscriminate.
	 */
	public static AustraliaPostFormat valueOf(int type) {
		// A linear scan over the four constants; codes are distinct, so valueOf(2) returns only
		// Alphanumeric.
		for(AustraliaPostFormat item : AustraliaPostFormat.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Autodiscriminate;
	}
	
}
