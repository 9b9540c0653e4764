package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

/**
 * Choices for the composite beep mode, coded 0 to 2, each with a display name from toString.
 */
public enum CompositeBeepMode implements IEnumType {

	SingleAfterAll(0, "Single Beep after Both are Decoded"),
	AfterEach(1, "Beep as Each Code Type is Decoded"),
	Double(2, "Double Beep after Both are Decoded");
	
	private final int mCode;
	private final String mName;
	
	private CompositeBeepMode(int code, String name) {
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
	 * Unmatched codes decode to AfterEach.
	 */
	public static CompositeBeepMode valueOf(int type) {
		for(CompositeBeepMode item : CompositeBeepMode.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		// The fallback is AfterEach, code 1, not the first declared constant, so valueOf(7)
		// returns AfterEach rather than SingleAfterAll.
		return AfterEach;
	}
	
}
