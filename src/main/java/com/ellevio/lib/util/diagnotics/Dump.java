package com.ellevio.lib.util.diagnotics;

/**
 * Hex text of byte data for log lines: "7E 72 76 0D 0A". Null data gives an empty text.
 */
public class Dump {

    public static String dump(byte[] data) {
        return data == null ? "" : dump(data, 0, data.length);
    }

    public static String dump(byte[] data, int length) {
        return dump(data, 0, length);
    }

    public static String dump(byte[] data, int offset, int length) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length && i < data.length; i++) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }
}
