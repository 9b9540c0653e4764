/*
 * Choices for how UPC/EAN/JAN supplementals are decoded, with 13 constants coded 0 to 12 in
 * declaration order and display names from toString.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum DecodeUpcEanJanSupplementals implements IEnumType {

	/**
	 * Each code equals the constant's ordinal, but valueOf compares getCode, so it keeps working
	 * if a new constant breaks that pattern.
	 */
	Ignore(0, "Ignore Supplementals"),
	Decode(1, "Decode with Supplementals"),
	Autodiscriminate(2, "Autodiscriminate Supplementals"),
	Smart(3, "Enable Smart Supplemental Mode"),
	Enable378_379(4, "Enable 378/379 Supplemental Mode"),
	Enable978_979(5, "Enable 978/979 Supplemental Mode"),
	Enable414_419_434_439(6, "Enable 414/419/434/439 Supplemental Mode"),
	Enable977(7, "Enable 977 Supplemental Mode"),
	Enable491(8, "Enable 491 Supplemental Mode"),
	UserProgrammable1(9, "Supplemental User-Programmable Type 1"),
	UserProgrammable1And2(10, "Supplemental User-Programmable Type 1 and 2"),
	SmartUserProgrammable1(11, "Smart Supplemental Plus User-Programmable 1"),
	SmartUserProgrammable1And2(12, "Smart Supplemental Plus User-Programmable 1 and 2");
	
	private final int mCode;
	private final String mName;
	
	private DecodeUpcEanJanSupplementals(int code, String name) {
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
	 * Codes 3 to 12 are the engine's selective supplemental modes; unmatched codes decode to Ignore.
	 */
	public static DecodeUpcEanJanSupplementals valueOf(int type) {
		// A linear scan of up to 13 constants; valueOf(12) returns SmartUserProgrammable1And2 on
		// the last comparison, and 13 or -1 fall back to Ignore.
		for(DecodeUpcEanJanSupplementals item : DecodeUpcEanJanSupplementals.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Ignore;
	}
	
}
