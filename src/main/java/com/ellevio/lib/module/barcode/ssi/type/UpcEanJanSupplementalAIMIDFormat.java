/*
 * Maps three UPC/EAN/JAN supplemental AIM ID formats to codes 0 to 2 and display labels, with a
 * lookup by code.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum UpcEanJanSupplementalAIMIDFormat implements IEnumType {

	Separate(0, "Separate"),
	Combined(1, "Combined"),
	SeparateTransmissions(2, "Separate Transmissions");
	
	private final int mCode;
	private final String mName;
	
	private UpcEanJanSupplementalAIMIDFormat(int code, String name) {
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
	 * Unmatched codes resolve to Combined (code 1), not Separate, so valueOf(-1) returns Combined.
	 */
	public static UpcEanJanSupplementalAIMIDFormat valueOf(int type) {
		for(UpcEanJanSupplementalAIMIDFormat item : UpcEanJanSupplementalAIMIDFormat.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Combined;
	}
	
}
