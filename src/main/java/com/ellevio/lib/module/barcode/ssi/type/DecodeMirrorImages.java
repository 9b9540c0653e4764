/*
 * Choices for decoding mirror images, coded 0 for Never, 1 for Always and 2 for Auto, with display
 * names.
 */
package com.ellevio.lib.module.barcode.ssi.type;

import com.ellevio.lib.types.IEnumType;

public enum DecodeMirrorImages implements IEnumType {

	Never(0, "Never"),
	Always(1, "Always"),
	Auto(2, "Auto");
	
	private final int mCode;
	private final String mName;
	
	private DecodeMirrorImages(int code, String name) {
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
	 * Unmatched codes decode to Never.
	 */
	public static DecodeMirrorImages valueOf(int type) {
		// The search goes by code, not position, so reordering the constants would not change what
		// a code decodes to.
		for(DecodeMirrorImages item : DecodeMirrorImages.values()) {
			if(item.getCode() == type) {
				return item;
			}
		}
		return Never;
	}
	
}
