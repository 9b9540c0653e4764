/*
 * Lists redundancy levels 1 to 4 with matching codes and labels, and resolves a code back to a
 * constant.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum RedundancyLevel implements IEnumType {
	
	Level1(1, "Level 1"),
	Level2(2, "Level 2"),
	Level3(3, "Level 3"),
	Level4(4, "Level 4");
	
	private final int mCode;
	private final String mName;
	
	private RedundancyLevel(int code, String name) {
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
	 * There is no code 0; it and every other unmatched code resolve to Level1.
	 */
	public static RedundancyLevel valueOf(int type) {
		for(RedundancyLevel item : RedundancyLevel.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Level1;
	}
	
}
