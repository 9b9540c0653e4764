/*
 * Lists the supported device models with integer codes and display names, and maps a code back to
 * a model. The codes run without gaps from 0x00 to 0x13.
 */
package com.ellevio.lib.types;

public enum DeviceType implements IEnumType {
    Unknown(0x00, "Unknown"),
    AT911(0x01, "AT911"),
    AT911N(0x02, "AT911N"),
    AT511(0x03, "AT511"),
    AT311(0x04, "AT311"),
    AT312(0x05, "AT312"),
    AT911_HILTI_US(0x06, "AT911(HILTI[US])"),
    AT911_HILTI_EU(0x07, "AT911(HILTI[EU])"),
    XCRF1003(0x08, "XCRF1003 (INVENGO)"),
    AT911N_HILTI_US(0x09, "AT911N(HILTI[US])"),
    AT911N_HILTI_EU(0x0A, "AT911N(HILTI[EU])"),
    AT870A(0x0B, "AT870A"),
    AT288(0x0C, "AT288"),
    AT188(0x0D, "AT188"),
    RFBlaster(0x0E, "RF Blaster"),
    RFPrisma(0x0F, "RF Prisma"),
    AT288N(0x10, "AT288N"),
    AT188N(0x11, "AT188N"),
    AT388(0x12, "AT388"),
    ATS100(0x13, "ATS100");

    // Private Members
    private static final DeviceType[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = DeviceType.values();
    }

    DeviceType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    @Override
    public int getCode() {
        return this.mCode;
    }

    @Override
    public String toString() {
        // Returns the display text, not the constant name. For example, AT911_HILTI_US prints as
        // "AT911(HILTI[US])".
        return this.mName;
    }

    /**
     * valueOf(0x0F) gives RFPrisma. Any code above 0x13 or below 0 returns Unknown, the same as
     * code 0x00.
     */
    public static DeviceType valueOf(int code) {
        for (DeviceType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Unknown;
    }
}
