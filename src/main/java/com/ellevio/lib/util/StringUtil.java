/*
 * Converts between strings, numbers and bytes, and pads strings to a fixed width. Numeric parsers
 * log the error and return zero instead of throwing. Hex and ASCII conversions go through
 * BitConvert.
 */
package com.ellevio.lib.util;

import com.ellevio.lib.util.converts.BitConvert;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.Locale;

public class StringUtil {

	// Static Constants
	private static final int EVEN = 2;

	// Static Variables
	private static final String TAG = StringUtil.class.getSimpleName();

	// Static Methods
	public static boolean isNullOrEmpty(String str) {
		// Both null and "" count as empty.
		return str == null || str.length() == 0;
	}

	public static String getNull(String str) {
		// Turns null into "", so callers can concatenate or call methods on the result without a
		// null check.
		return str == null ? "" : str;
	}

	public static int toInteger(String value) {

		long temp = 0;

		try {
			// Parses as long and then truncates to int, so values beyond int range wrap instead of
			// failing: "4294967297" becomes 1. Null or non-numeric input is logged and returns 0.
			temp = Long.parseLong(value);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. toInteger([%s]) - Failed to convert string", value);
			return 0;
		}

		return (int) temp;
	}

	public static int toInteger(String value, int radix) {

		long temp = 0;

		try {
			temp = Long.parseLong(value, radix);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. toInteger([%s]) - Failed to convert string", value);
			return 0;
		}

		return (int) temp;
	}

	public static short toShort(String value) {

		int temp = 0;

		try {
			temp = Integer.parseInt(value);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. toShort([%s]) - Failed to convert string", value);
			return 0;
		}

		// Keeps only the low 16 bits: "65535" gives -1 and "70000" gives 4464.
		return (short) (0xFFFF & temp);
	}

	public static short toShort(String value, int radix) {

		int temp = 0;

		try {
			temp = Integer.parseInt(value, radix);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. toShort([%s]) - Failed to convert string", value);
			return 0;
		}

		return (short) (0xFFFF & temp);
	}

	public static byte toByte(String value) {

		int temp = 0;

		try {
			temp = Integer.parseInt(value);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. toByte([%s]) - Failed to convert string", value);
			return 0;
		}

		// Keeps only the low 8 bits: "255" gives -1 and "256" gives 0.
		return (byte) (0xFF & temp);
	}

	public static byte toByte(String value, int radix) {

		int temp = 0;

		try {
			temp = Integer.parseInt(value, radix);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. toByte([%s]) - Failed to convert string", value);
			return 0;
		}

		return (byte) (0xFF & temp);
	}

	public static byte[] toBytes(String hex) {

		// Check Condition
		if (isNullOrEmpty(hex)) {
			// Returns null, not an empty array, for null or empty input.
			return null;
		}

		// Check Length
		if ((hex.length() % EVEN) != 0) {
			// An odd-length string gets a trailing "0", so "ABC" is read as "AB","C0" and gives
			// {0xAB, 0xC0}. Non-hex characters throw NumberFormatException, because this loop does
			// not catch it.
			hex = hex + "0";
		}

		int length = hex.length() / EVEN;

		// Create Bytes
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte)Integer.parseInt(hex.substring(i * EVEN, (i * EVEN) + EVEN), 16);
		}

		return result;
	}

	public static String toAscii(String hex) {
		return BitConvert.toString(toBytes(hex));
	}

	public static String toHex(String ascii) {

		byte[] data = BitConvert.toBytes(ascii);

		// Check Conditions
		if (data == null) {
			// When BitConvert yields no bytes, the result is an empty string.
			return "";
		}

		// Create Data
		StringBuilder builder = new StringBuilder();

		for (byte c : data) {
			// Each byte becomes two uppercase hex digits; a negative byte prints as its unsigned
			// value, so -1 gives "FF".
			builder.append(String.format(Locale.US, "%02X", c));
		}

		// Return
		return builder.toString();
	}

	public static String padLeft(String str, int length, char pad) {
		try {

			// Check Conditions
			if (str.length() >= length) {
				return str;
			}

			// Create Padding
			int padLen = length - str.length();

			for (int num = 0; num < padLen; num++) {
				// Prepends one pad character per missing position: padLeft("7", 3, '0') gives
				// "007".
				str = String.valueOf(pad) + str;
			}

			// Return
			return str;

		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. padLeft([%s], %d, [%c]) - Failed to pad left", str, length, pad);
			return str;
		}
	}

	public static String padRight(String str, int length, char pad) {
		try {

			// Check Conditions
			if (str.length() >= length) {
				return str;
			}

			// Create Padding
			int padLen = length - str.length();

			for (int num = 0; num < padLen; num++) {
				// Appends pad characters: padRight("7", 3, '0') gives "700".
				str = str + String.valueOf(pad);
			}

			// Return
			return str;

		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. padRight([%s], %d, [%c]) - Failed to pad right", str, length, pad);
			return str;
		}
	}
}
