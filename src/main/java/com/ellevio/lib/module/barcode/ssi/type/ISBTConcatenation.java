/*
 * Choices for ISBT concatenation, coded 0 to disable, 1 to enable and 2 to autodiscriminate, with
 * display names.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum ISBTConcatenation implements IEnumType {

	Disable(0, "Disable ISBT Concatenation"),
	Enable(1, "Enable ISBT Concatenation"),
	Autodiscriminate(2, "Autodiscriminate ISBT Concatenation");
	
	private final int mCode;
	private final String mName;
	
	private ISBTConcatenation(int code, String name) {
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
	public static ISBTConcatenation valueOf(int type) {
		// The search goes by getCode, so valueOf(2) returns Autodiscriminate whatever the
		// declaration order.
		for(ISBTConcatenation item : ISBTConcatenation.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Disable;
	}
	
}
