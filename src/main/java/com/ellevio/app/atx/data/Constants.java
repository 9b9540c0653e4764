package com.ellevio.app.atx.data;

/**
 * String keys for app settings; changing a value stops lookups made with the old string.
 */
public class Constants {
	
	/**
	 * Key of selected reader.
	 */
	public static final String SELECTED_READER = "selected reader";

	/**
	 * Key of selected rfid speed.
	 */
	public static final String RFID_TAG_SPEED = "rfid tag speed";

	/**
	 * Key of barcode restart timer.
	 */
	public static final String BARCODE_RESTART_TIME = "barcode restart time";

}
