/*
 * Lists 1D quiet-zone levels 0 to 3, with codes equal to the level and display labels, plus a
 * lookup by code.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum QuietZoneLevel1D implements IEnumType {
	
	Level0(0, "Level 0"),
	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3");
	
	private final int mCode;
	private final String mName;
	
	private QuietZoneLevel1D(int code, String name) {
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
	 * The fallback for an unmatched code is Level1 rather than Level0.
	 */
	public static QuietZoneLevel1D valueOf(int type) {
		for(QuietZoneLevel1D item : QuietZoneLevel1D.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Level1;
	}
	
}
