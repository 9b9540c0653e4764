/*
 * Holds the numeric codes that the packet builders and callers pass around: country codes, session
 * and Q values, reader and feedback modes, and screen modes.
 */
package com.bravirel.library.Bluetooth;

public class DefineBluetooth {

    /**
     * getOutCountryFrequencyChange handles only codes 1 to 5 and sends any other code as 1.
     */
    public static final byte F_KOREA = 1;
    public static final byte F_CHINA = 2;
    public static final byte F_EUROPE = 3;
    public static final byte F_USA = 4;
    public static final byte F_JAPAN = 5;
    public static final byte F_RUSSIA = 6;
    public static final byte F_INDIA = 7;
    public static final byte F_MALAYSIA = 8;
    public static final byte F_NONE = 0;

    /**
     * SESSION_WRITE and Q_WRITE equal the SINGLE values, so write and single read use the same
     * pair.
     */
    public static final byte SESSION_SINGLE = 0;
    public static final byte SESSION_MULTI = 1;
    public static final byte SESSION_WRITE = 0;

    public static final byte Q_SINGLE = 2;
    public static final byte Q_MULTI = 6;
    public static final byte Q_WRITE = 2;

    /**
     * Consumed by BluetoothPacket.setCurrentMode; NONE matches no case there.
     */
    public static final int READER_RFID = 1;
    public static final int READER_BAR = 2;
    public static final int READER_RFID_AND_BAR = 3;
    public static final int READER_RFID_BAR = 4;
    public static final int READER_BAR_RFID = 5;
    public static final int NONE = 0;
    public static final int SOUND_ON = 6;
    public static final int SOUND_OFF = 7;
    public static final int VIB_ON = 8;
    public static final int VIB_OFF = 9;
    public static final int DISPLAY_NONE = 30;
    public static final int DISPLAY_TAG_ID = 31;
    public static final int DISPLAY_PLATE_NAME = 32;

    public enum	ActivityMode {
        CONNECT,
        MAIN,
        SINGLE_READ,
        MULTI_READ,
        WRITE_TAG,
        SETTING,
        MULTI_SETTING,
        START,
    };

    public static final int DEVICE_LIST_SHOW = 17;
}
