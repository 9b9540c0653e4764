/*
 * Two choices for the Bookland ISBN format, coded 0 and 1, with display names from toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum BooklandISBNFormat implements IEnumType {

	ISBN10(0, "Bookland ISBN-10"),
	ISBN13(1, "Bookland ISBN-13");
	
	private final int mCode;
	private final String mName;
	
	private BooklandISBNFormat(int code, String name) {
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
	 * Unmatched codes decode to ISBN10.
	 */
	public static BooklandISBNFormat valueOf(int type) {
		// valueOf(1) returns ISBN13; the fallback is the code-0 constant, so unknown codes and 0
		// both give ISBN10.
		for(BooklandISBNFormat item : BooklandISBNFormat.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return ISBN10;
	}
	
}
