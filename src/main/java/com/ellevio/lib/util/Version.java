/*
 * Parses a reader's version string into a device type and a packed version number, both kept in
 * static state that the comparison methods read. Until setVersion succeeds, the numbers are 0 and
 * the type is Unknown. The prefix selects the device type. Up to four numeric parts, separated by
 * dots or dashes, are packed one byte each, with the first part in the highest byte. Comparisons
 * use the full number when the given constant has a nonzero top byte, and the low three bytes
 * otherwise.
 */
package com.ellevio.lib.util;

import com.ellevio.lib.types.DeviceType;
import com.ellevio.lib.util.diagnotics.ATLog;

public class Version {

	// Static Constants
	private static final int HW_MASK = 0xFF000000;
	private static final int MASK = 0x00FFFFFF;
	private static final int MAX_VERSION = 4;

	private static final String PREFIX_AT188 = "df-";
	private static final String PREFIX_AT388 = "bd-";
	private static final String PREFIX_AT388_OLD = "sp-";
	private static final String PREFIX_RFBLASTER = "bl-";

	public static final int V_5_2_2_28 = 0x0502021C;
	public static final int V_6_0_0_00 = 0x06000000;
	public static final int V_7_2_5_2 = 0x07020502;
	public static final int V_7_2_5_13 = 0x0702050D;

	public static final int V_X_2_2_1 = 0x00020201;
	public static final int V_X_2_2_5 = 0x00020205;
	public static final int V_X_2_2_18 = 0x00020212;
	public static final int V_X_2_2_20 = 0x00020214;
	public static final int V_X_2_2_29 = 0x0002021D;

	// Static Variables
	private static final String TAG = Version.class.getSimpleName();
	private static int mVersion = 0;
	private static int mFullVersion = 0;
	private static DeviceType mType = DeviceType.Unknown;
	
	// Static Methods
	public static void setVersion(String version) {

		// Check Device
		String ver;

		if (version.startsWith(PREFIX_RFBLASTER)) {
			mType = DeviceType.RFPrisma;
			ver = version.replace(PREFIX_RFBLASTER, "");
		} else if (version.startsWith(PREFIX_AT188)) {
			mType = DeviceType.AT188N;
			ver = version.replace(PREFIX_AT188, "");
		} else if (version.startsWith(PREFIX_AT388)) {
			mType = DeviceType.AT388;
			ver = version.replace(PREFIX_AT388, "");
		} else 	if (version.startsWith(PREFIX_AT388_OLD)) {
			mType = DeviceType.AT388;
			ver = version.replace(PREFIX_AT388_OLD, "");
		} else {
			// An unrecognised prefix resets the type but leaves the previous version numbers
			// unchanged.
			mType = DeviceType.Unknown;
			ATLog.e(TAG, "ERROR. setVersion([%s]) - Failed to not supported device", version);
			return;
		}

		String[] vers = ver.split("[.-]");
		// At most four parts are used; any further parts are ignored.
		int length = vers.length <= MAX_VERSION ? vers.length : MAX_VERSION;
		int verNo = 0;

		for (int i = 0; i < length; i++) {
			int temp = 0;
			try {
				temp = Integer.parseInt(vers[i]);
			} catch (Exception e) {
				// A non-numeric part counts as 0.
				temp = 0;
			}

			verNo |= (temp << (((length - (i + 1)) * 8)));
		}

		// Set Version
		mFullVersion = verNo;
		// Drops the top byte, so 0x0702050D becomes 0x0002050D for comparing against the V_X
		// constants.
		mVersion = verNo & MASK;
	}

	public static DeviceType getDeviceType() {
		return mType;
	}

	public static int getVersion() {
		return mVersion;
	}

	public static int getFullVersion() {
		return mFullVersion;
	}

	public static boolean isRange(int min, int max) {
		// Both bounds must carry a top byte to compare the full number. min is inclusive and max
		// is exclusive.
		if ((min & HW_MASK) > 0 && (max & HW_MASK) > 0) {
			return mFullVersion >= min && mFullVersion < max;
		}
		return mVersion >= min && mVersion < max;
	}

	public static boolean isBefore(int ver) {
		if ((ver & HW_MASK) > 0) {
			// Inclusive: an equal version counts as before.
			return mFullVersion <= ver;
		}
		return mVersion <= ver;
	}

	public static boolean isLaster(int ver) {
		if ((ver & HW_MASK) > 0) {
			// Inclusive: an equal version counts as later.
			return mFullVersion >= ver;
		}
		return mVersion >= ver;
	}

	public static boolean isPrisma() {
		// Accepts either type, although setVersion itself only assigns RFPrisma of the two.
		return mType == DeviceType.RFBlaster || mType == DeviceType.RFPrisma;
	}
}
