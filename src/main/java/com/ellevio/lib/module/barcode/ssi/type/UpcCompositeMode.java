/*
 * Maps three UPC composite linking modes to codes 0 to 2 and display labels, and turns a code back
 * into a mode.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum UpcCompositeMode implements IEnumType {
	
	UPCNeverLinked(0, "UPC Never Linked"),
	UPCAlwaysLinked(1, "UPC Always Linked"),
	AutodiscriminateUpcComposites(2, "Autodiscriminate UPC Composites");
	
	private final int mCode;
	private final String mName;
	
	private UpcCompositeMode(int code, String name) {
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
	 * Unmatched codes return UPCAlwaysLinked (code 1), so valueOf(3) yields the always-linked
	 * mode.
	 */
	public static UpcCompositeMode valueOf(int type) {
		for(UpcCompositeMode item : UpcCompositeMode.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return UPCAlwaysLinked;
	}
	
}
