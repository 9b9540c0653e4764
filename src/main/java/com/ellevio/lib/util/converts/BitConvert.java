package com.ellevio.lib.util.converts;

import com.ellevio.lib.util.StringUtil;
import com.ellevio.lib.util.diagnotics.ATLog;
import com.ellevio.lib.util.diagnotics.Dump;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Bit convert methods.
 * 
 */
public class BitConvert {

    /**
     * tag.
     */
    private static final String TAG = BitConvert.class.getSimpleName();

    /**
     * Check null or empty.
     *
     * @param data
     *            the byte array
     * @return {@code true} null or empty {@code false} not null or empty
     */
    public static boolean isNullOrEmpty(final byte[] data) {

        return (data == null) || (data.length <= 0);
    }

    /**
     * Convert from the binary to the EA binary string.
     *
     * @param data
     *            the binary data
     * @param offset
     *            the offset
     * @param size
     *            the data size
     * @return the EA binary string
     */
    public static String toEAString(final byte[] data, final int offset, final int size) {

        if (isNullOrEmpty(data)) {

            return "";
        }

        final StringBuilder builder = new StringBuilder();

        // The first byte's low 7 bits give the count of bytes that follow. The high bit is
        // ignored.
        int limit = data[offset] & 0x7f;

        if (limit > size - 1) {

            limit = size - 1;
        }

        for (int i = 0; i < limit; i++) {

            // Each following byte becomes two uppercase hex digits. For example, 0x82 0x1A 0x2B
            // gives "1A2B".
            builder.append(String.format(Locale.US, "%02X", data[offset + i + 1]));
        }

        return builder.toString();
    }

    /**
     * Convert from the hex string to the EA binary.
     *
     * @param value
     *            the hex string
     * @return the EA binary
     */
    public static byte[] toEABytes(final String value) {

        if (StringUtil.isNullOrEmpty(value)) {

            return null;
        }

        // Two hex characters per byte. An odd trailing character is ignored.
        final int size = value.length() / 2;

        final byte[] data = new byte[size + 1];

        /* The first byte is binary length with 0x80 */
        data[0] = (byte) ((0x80 | size) & 0xff);

        for (int i = 0; i < size; i++) {

            // A non-hex pair throws NumberFormatException, which is not caught here.
            data[i + 1] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
        }

        return data;
    }

    /**
     * Append binary length.
     *
     * @param data
     *            the binary data
     * @return the appended binary
     */
    public static byte[] appendEABytes(final byte[] data) {

        if (isNullOrEmpty(data)) {

            return null;
        }

        try {

            final byte[] result = new byte[data.length + 1];

            /* The first byte is binary length */
            result[0] = (byte) (data.length & 0xff);

            System.arraycopy(data, 0, result, 1, data.length);

            return result;
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. appendEABytes([%s]) - Failed to add binary length", Dump.dump(data));

            return null;
        }
    }

    /**
     * Convert binary to string.
     *
     * @param data
     *            the byte array
     * @return the string
     */
    public static String toString(final byte[] data) {

        if (isNullOrEmpty(data)) {

            return "";
        }

        try {

            // Bytes are decoded as ASCII text. Null, empty input and decoding failures all give
            // "".
            return new String(data, "ASCII");
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toString([%s]) - Failed to get string", Dump.dump(data));
        }

        return "";
    }

    /**
     * Convert binary to string.
     *
     * @param data
     *            the byte array
     * @param offset
     *            the offset
     * @param size
     *            the size
     * @return the string
     */
    public static String toString(final byte[] data, final int offset, final int size) {

        if (isNullOrEmpty(data)) {

            return "";
        }

        try {

            // An offset or size outside the array throws inside the try and is reported as "".
            return new String(data, offset, size, "ASCII");
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toString([%s], %d, %d) - Failed to get string", Dump.dump(data), offset, size);
        }

        return "";
    }

    /**
     * Convert binary to short value.
     *
     * @param data
     *            the byte array
     * @return the short value
     */
    public static short toShort(final byte[] data) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data);

            // Parses ASCII decimal text, not a binary value. The bytes '1' '2' '3' give 123.
            return Short.parseShort(value);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toShort([%s]) - Failed to get integer", Dump.dump(data));
        }

        // 0 is returned for empty, non-numeric or out-of-range text, such as "40000", so callers
        // cannot tell it from a real zero.
        return 0;
    }

    /**
     * Convert binary to short value.
     *
     * @param data
     *            the byte array
     * @param offset
     *            the offset
     * @param size
     *            the data size
     * @return the short value
     */
    public static short toShort(final byte[] data, final int offset, final int size) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data, offset, size);

            return Short.parseShort(value);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toShort([%s], %d, %d) - Failed to get integer", Dump.dump(data), offset, size);
        }

        return 0;
    }

    /**
     * Convert binary to short value.
     *
     * @param data
     *            the byte array
     * @param radix
     *            the radix
     * @return the short value
     */
    public static short toShort(final byte[] data, final int radix) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data);

            // With radix 16, the text "7F" gives 127.
            return Short.parseShort(value, radix);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toShort([%s], %d) - Failed to get integer", Dump.dump(data), radix);
        }

        return 0;
    }

    /**
     * Convert binary to short value.
     *
     * @param data
     *            the byte array
     * @param offset
     *            the offset
     * @param size
     *            the data size
     * @param radix
     *            the radix
     * @return the short value
     */
    public static short toShort(final byte[] data, final int offset, final int size, final int radix) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data, offset, size);

            return Short.parseShort(value, radix);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toShort([%s], %d, %d, %d) - Failed to get integer", Dump.dump(data), offset, size,
                    radix);
        }

        return 0;
    }

    /**
     * Convert binary to integer value.
     *
     * @param data
     *            the byte array
     * @return the integer value
     */
    public static int toInteger(final byte[] data) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data);

            // The same text parsing as toShort, with the int range. Any failure gives 0.
            return Integer.parseInt(value);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toInteger([%s]) - Failed to get integer", Dump.dump(data));
        }

        return 0;
    }

    /**
     * Convert binary to integer value.
     *
     * @param data
     *            the byte array
     * @param offset
     *            the offset
     * @param size
     *            the data size
     * @return the integer value
     */
    public static int toInteger(final byte[] data, final int offset, final int size) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data, offset, size);

            return Integer.parseInt(value);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toInteger([%s], %d, %d) - Failed to get integer", Dump.dump(data), offset, size);
        }

        return 0;
    }

    /**
     * Convert binary to integer value.
     *
     * @param data
     *            the byte array
     * @param radix
     *            the radix
     * @return the integer value
     */
    public static int toInteger(final byte[] data, final int radix) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data);

            return Integer.parseInt(value, radix);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toInteger([%s], %d) - Failed to get integer", Dump.dump(data), radix);
        }

        return 0;
    }

    /**
     * Convert binary to integer value.
     *
     * @param data
     *            the byte array
     * @param offset
     *            the offset
     * @param size
     *            the data size
     * @param radix
     *            the radix
     * @return the integer value
     */
    public static int toInteger(final byte[] data, final int offset, final int size, final int radix) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data, offset, size);

            return Integer.parseInt(value, radix);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toInteger([%s], %d, %d, %d) - Failed to get integer", Dump.dump(data), offset, size,
                    radix);
        }

        return 0;
    }

    /**
     * Convert binary to long value.
     *
     * @param data
     *            the byte array
     * @return the long value
     */
    public static long toLong(final byte[] data) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data);

            // Any failure gives 0.
            return Long.parseLong(value);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toLong([%s]) - Failed to get long", Dump.dump(data));
        }

        return 0;
    }

    /**
     * Convert binary to long value.
     *
     * @param data
     *            the byte array
     * @param radix
     *            the radix
     * @return the long value
     */
    public static long toLong(final byte[] data, final int radix) {

        if (isNullOrEmpty(data)) {

            return 0;
        }

        try {

            final String value = toString(data);

            return Long.parseLong(value, radix);
        } catch (Exception e) {

            ATLog.e(TAG, e, "ERROR. toLong([%s], %d) - Failed to get long", Dump.dump(data), radix);
        }

        return 0;
    }

    /**
     * Convert binary to boolean value.
     *
     * @param data
     *            the byte array
     * @return the boolean value
     */
    public static boolean toBoolean(final byte[] data) {

        if (isNullOrEmpty(data)) {

            return false;
        }

        // Only a positive number counts as true. "0", negative numbers and unparsable text are
        // false.
        return toInteger(data) > 0;
    }

    /**
     * Convert from the string to the binary.
     *
     * @param data
     *            the string
     * @return the binary
     */
    public static byte[] toBytes(final String data) {

        if (StringUtil.isNullOrEmpty(data)) {

            // Null or an empty string gives null, not an empty array.
            return null;
        }

        try {

            return data.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {

            ATLog.e(TAG, e, "ERROR. toBytes([%s]) - Failed to convert from string", data);
        }

        return null;
    }

    /**
     * Convert value from the integer to the binary.
     *
     * @param value
     *            the value
     * @return the binary
     */
    public static byte[] toBytes(final int value) {

        // Produces decimal text, not raw bytes. -5 gives the bytes '-' '5'. Locale.US keeps ASCII
        // digits, so the toInteger family reads the value back.
        return toBytes(String.format(Locale.US, "%d", value));
    }

    /**
     * Convert value from the long to the binary.
     *
     * @param value
     *            the value
     * @return the binary
     */
    public static byte[] toBytes(final long value) {

        return toBytes(String.format(Locale.US, "%d", value));
    }

    /**
     * Convert value from the boolean to the binary.
     *
     * @param value
     *            the value
     * @return the binary
     */
    public static byte[] toBytes(final boolean value) {

        // "1" and "0" match what toBoolean reads back.
        return toBytes(value ? "1" : "0");
    }
}
