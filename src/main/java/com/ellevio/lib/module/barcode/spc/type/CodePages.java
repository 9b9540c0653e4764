/*
 * Maps ten code pages to the codes 1 to 10 and back, with a display name giving the character set
 * each stands for.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum CodePages implements IEnumType {

    /**
     * Numbering starts at 1, so no constant has code 0 and valueOf(0) returns the fallback below.
     */
    Windows1252(1, "Windows 1252 (Western European)"),
    ISO646(2, "ISO 646 (US)"),
    Windows1250(3, "Windows 1250 (Central European)"),
    Windows1251(4, "Windows 1251 (Cyrillic)"),
    Windows1253(5, "Windows 1253 (Greek)"),
    Windows1254(6, "Windows 1254 (Turkish)"),
    ShiftJIS(7, "Shift JIS (Japanese)"),
    EUCKR(8, "EUC-KR (Korean)"),
    GB2312(9, "GB 2312 (Simplified Chinese)"),
    UTF8(10, "UTF-8");

    private static final CodePages[] mItems = CodePages.values();

    private final int mCode;
    private final String mName;

    private CodePages(int code, String name) {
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
     * The code is the code page number sent after the 6-character command; unmatched codes
     * decode to Windows1252.
     */
    public static CodePages valueOf(int code) {
        for (CodePages item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(10) gives UTF8, while valueOf(11) ends here as Windows1252, the same as
        // valueOf(1).
        return Windows1252;
    }
}
