/*
 * Builds the byte frames sent to a Bluetooth RFID and barcode reader and holds the IDs used to
 * recognise packets coming back. Each static builder returns a short frame whose first byte
 * selects the command. In most of them the second byte equals the frame length, the same length
 * field RfidReaderController.receiveBuffer reads when splitting inbound data. Most builders return
 * a fresh array, but getOutPowerSet and getOutRxPowerSetting both return the shared
 * OUT_POWER_SETTING array after rewriting its byte 3.
 */
package com.bravirel.library.Bluetooth;

import android.util.Log;

public class BluetoothPacket {
    private static final String TAG = "BluetoothPacket";

    private static final boolean D = true;

    public enum PowerMode {
        READ, WRITE
    };

    public enum OutAccessMemoryType {
        TID, USER, RESERVED, USER_READ_FROM_TAG
    };

    /**
     * Inbound packet IDs that RfidReaderController.receiveBuffer switches on to find where each
     * packet starts. Character literals stand for their code values. IN_POWER_TX and
     * IN_SETTING_POWER_TX are both 29, so a single case label there covers both.
     */
    public class ID {
        public static final byte IN_INVENTORY_RSSI = 'D';
        public static final byte IN_WRITE_TO_TAG = '6';
        public static final byte IN_MODE = -94;
        public static final byte IN_RFID_ON = 20;
        public static final byte IN_RFID_OFF = 21;
        public static final byte IN_POWER_OFF = '#';
        public static final byte IN_FIRM_HARDW_ID = 17;
        public static final byte IN_POWER_TX = 29;
        public static final byte IN_SELECT_TAG = '4';
        public static final byte IN_TAG_ACCESS = 'l';
        public static final byte IN_RESPONSE = 'X';
        public static final byte IN_READ_FROM_TAG = '8';
        public static final byte IN_BATT_INFO = 'g';
        public static final byte IN_BARCODE_ON = 18;
        public static final byte IN_BARCODE_OFF = 19;
        public static final byte IN_READ_BARCODE = '*';

        public static final byte IN_RESERVED_TAG_READ_SUCCESS = -90;

        public static final byte IN_SETTING_POWER_RX = 'Z';

        public static final byte IN_SESSION_Q = 31;

        public static final byte IN_COUNTRY_FREQUENCY = -62;
        public static final byte IN_COUNTRY_FREQUENCY_CHECK = -61;

        public static final byte IN_SETTING_POWER_TX = 29;

    }

    /**
     * Byte 3 is rewritten by getOutPowerSet and getOutRxPowerSetting, which both return this very
     * array rather than a copy. Every frame they have returned therefore shows the byte 3 written
     * by the latest call.
     */
    public static final byte[] OUT_POWER_SETTING = {89, 04, 01, -120};


    /**
     * Six 0x99 bytes with no ID or length header; none of them matches an ID in receiveBuffer's
     * switch.
     */
    public static byte[] getInNowBuffering() {
        return new byte[] { -103, -103, -103, -103, -103, -103 };
    }

    /**
     * Has the inbound layout: ID 'D', then length byte 6, which equals the array length, so
     * receiveBuffer would pass it on as one complete packet.
     */
    public static byte[] getInReadFail() {
        return new byte[] { 'D', 06, 00, 00, 00, 01 };
    }

    public static byte[] getOutInventoryRssi() {
        return new byte[] { 'C', 04, 01, 00 };
    }

    public static byte[] getOutReaderOff() {
        Log.i("TAG","ACMETAG FINISH APP ");
        return new byte[] {'i', 05, 00, 00, 00 };
    }

    public static byte[] getOutBatteryInfo() {
        return new byte[] { 'e', 04, 00, 00 };
    }

    public static byte[] getOutBarcodeScanOn() {
        return new byte[] { ')', 04, 01, 00 };
    }

    public static byte[] getOutBarcodeScanOff() {
        return new byte[] { '(', 04, 01, 00 };
    }

    /**
     * Sets bytes 2 and 3 of a 9-byte frame by type: TID gives 2,0, USER gives 3,0, RESERVED gives
     * 0,0 and USER_READ_FROM_TAG gives 3,29. A null type matches no branch and yields the same
     * frame as RESERVED.
     */
    public static byte[] getOutAccessMemory(OutAccessMemoryType type) {
        byte[] outAccess = { '7', 9, 0, 0, 0, 0, 0, 0, 0 };

        if (type == OutAccessMemoryType.TID) {
            outAccess[2] = 2;
            outAccess[3] = 00;
        }
        if (type == OutAccessMemoryType.USER) {
            outAccess[2] = 3;
            outAccess[3] = 00;
        }
        if (type == OutAccessMemoryType.RESERVED) {
            outAccess[2] = 00;
            outAccess[3] = 00;
        }

        if (type == OutAccessMemoryType.USER_READ_FROM_TAG) {
            outAccess[2] = 3;
            outAccess[3] = 29;
        }
        return outAccess;
    }

    public static byte[] getOutSelectTag(byte[] epc, byte frameLength) {
        Log.e(TAG, "---- SELECT FRAME LENGTH ==== [" + Integer.toHexString(frameLength) + "]");
        byte[] selectTagPacket = { 51, 16, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 00, 00, 00 };
        // Copies into bytes 3 to 15; the count is the smallest of frameLength - 11, the ID length
        // and 13. E.g. frameLength 23 with a 16-byte ID copies 12 bytes into bytes 3 to 14, and
        // byte 15 stays 0. frameLength is a signed byte, so a value of 11 or less, or any value
        // from 0x80 up, copies nothing.
        int epcLength = Math.min(frameLength - 11, Math.min(epc.length, selectTagPacket.length - 3));
        for (int i = 0 ; i < epcLength ; i++) {
            selectTagPacket[i + 3] = epc[i];
        }
        return selectTagPacket;
    }

    /**
     * WRITE puts 0xC4 in byte 3 of the shared array; any other mode, including null, puts 0x88
     * (-120).
     */
    public static byte[] getOutPowerSet(PowerMode mode) {
        byte[] powerSet = OUT_POWER_SETTING;

        if(mode == PowerMode.WRITE) {
            powerSet [3] = (byte) 196;
        } else {
            Log.i("SINGLE", "getOutRRRRRRRRxPowerSetting == auto == "+ powerSet);
            powerSet [3] = -120;
        }

        return powerSet;
    }

    /**
     * Writes byte 3 of the shared OUT_POWER_SETTING array. Most listed indexes are copied
     * unchanged, but -62 becomes 101 and -60 becomes -59. Any unlisted index, such as -90 or 0,
     * falls back to -84.
     */
    public static byte[] getOutRxPowerSetting(int index) {
        Log.i("SINGLE", "getOutRRRRRRRRxPowerSetting + index = " + index);

        byte[] outPowerSetting = OUT_POWER_SETTING;

        switch (index) {
            case -87:
                outPowerSetting [3] = -87;
                break;
            case -84:
                outPowerSetting [3] = -84;
                break;
            case -81:
                outPowerSetting [3] = -81;
                break;
            case -78:
                outPowerSetting [3] = -78;
                break;
            case -77:
                outPowerSetting [3] = -77;
                break;
            case -74:
                outPowerSetting [3] = -74;
                break;
            case -71:
                outPowerSetting [3] = -71;
                break;
            case -68:
                outPowerSetting [3] = -68;
                break;
            case -65:
                outPowerSetting [3] = -65;
                break;
            case -62:
                outPowerSetting [3] = 101;
                break;
            case -60:
                outPowerSetting [3] = -59;
                break;
            case -57:
                outPowerSetting [3] = -57;
                break;
            case -54:
                outPowerSetting [3] = -54;
                break;
            case -51:
                outPowerSetting [3] = -51;
                break;
            default:
                outPowerSetting [3] = -84;
                break;
        }
        Log.i("SINGLE", "getOutRRRRRRRRxPowerSetting == after setting == "+ outPowerSetting [3]);

        return outPowerSetting;
    }

    public static byte[] getOutRxPowerRead() {
        Log.i("SINGLE", "getOutRRRRRRRRxPowerRead");
        return new byte[] { 'W', 02 };
    }

    /**
     * For index -19 to 0 the setting is the index negated, e.g. -7 gives {26, 6, 21, 7, 63, 72}.
     * Any other index, positive or below -19, keeps the default 13.
     */
    public static byte[] getOutTxPowerSetting(int index) {
        Log.i("SINGLE", "getOutTTTTTTTTxPowerSetting == "+index);

        byte setting = 13;

        switch (index) {
            case -19:
                setting = 19;
                break;
            case -18:
                setting = 18;
                break;
            case -17:
                setting = 17;
                break;
            case -16:
                setting = 16;
                break;
            case -15:
                setting = 15;
                break;
            case -14:
                setting = 14;
                break;
            case -13:
                setting = 13;
                break;
            case -12:
                setting = 12;
                break;
            case -11:
                setting = 11;
                break;
            case -10:
                setting = 10;
                break;
            case -9:
                setting = 9;
                break;
            case -8:
                setting = 8;
                break;
            case -7:
                setting = 7;
                break;
            case -6:
                setting = 6;
                break;
            case -5:
                setting = 5;
                break;
            case -4:
                setting = 4;
                break;
            case -3:
                setting = 3;
                break;
            case -2:
                setting = 2;
                break;
            case -1:
                setting = 1;
                break;
            case 0:
                setting = 0;
                break;
        }

        Log.i("SINGLE", "getOutTTTTTTTTxPowerSetting == after setting == " +setting);

        return new byte[] { 26, 06, 21, setting, 63, 72 };
    }

    public static byte[] getOutTxPowerRead() {
        Log.i("SINGLE", "getOutTTTTTTTTxPowerRead");

        return new byte[] { 28, 03, 21 };
    }

    public static byte[] getOutTxPowerReturn(byte what) {
        return new byte[]{29, 06, 0x0D, what, 72, 00};
    }

    public static byte[] getFirm_HD_ID() {
        return new byte[] { 16, 01 };
    }

    /**
     * Uses the same copy count as getOutSelectTag, but into a template prefilled with 0x99 and
     * ending in 0x41. With frameLength 23, twelve ID bytes fill bytes 3 to 14 and byte 15 keeps
     * 0x41.
     */
    public static byte[] getOutWriteTag(byte[] epc, byte frameLength) {
        Log.e(TAG, "---- WEITE FRAME LENGTH ==== [" + Integer.toHexString(frameLength) + "]");
        byte[] outWriteTag = { 53, 16, 01,
                (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99,
                (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, 0x41 };
        int epcLength = Math.min(frameLength - 11, Math.min(epc.length, outWriteTag.length - 3));
        for (int i = 0 ; i < epcLength ; i++) {
            outWriteTag[i + 3] = epc[i];
        }
        return outWriteTag;
    }

    /**
     * Puts an offset chosen by index at byte 3 and 16 ID bytes at bytes 9 to 24, then logs the
     * whole frame in hex.
     */
    public static byte[] getOutWriteUser(byte[] epc, int index) {
        byte[] outWriteUser = { '5', 0x40, 3, 0, 0, 0, 0, 0, 8,
                (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99,
                0, 122, 0, 122, 0, 0, 0, (byte) 248,
                77, -96, 0, 81, 0, 114, 0, 102, 0, 101, 0, 80, 0, 114, 0, 111, 0, 116, 0, 111, 0, 99, 0, 111, 0, 108, 0, 108, 0, 72, 0, 97, 0, 110, 0
        };

        // Index 0 to 3 gives index times 8 (0, 8, 16, 24); any other index keeps the template's 0.
        if(index == 0) {
            outWriteUser[3] = 0;
        } else if (index == 1) {
            outWriteUser[3] = 8;
        } else if (index == 2) {
            outWriteUser[3] = 0x10;
        } else if (index == 3) {
            outWriteUser[3] = 0x18;
        }

        // Reads exactly 16 bytes, so an epc shorter than 16 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 0 + 16; i++) {
            outWriteUser[i + 9] = epc[i];
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < outWriteUser.length; i++) {
            sb.append(Util.getHexString(outWriteUser[i]));
        }

        Log.e(TAG,"ACMETAG writeuser = "+sb.toString());
        return outWriteUser;
    }

    public static byte[] getCurrentMode(byte what) {
        return new byte[] { -95, 04, what, 00 };
    }

    /**
     * Reader modes 1 to 5 send command -93 with the mode number itself. SOUND_ON/OFF send -92 with
     * 17/18, VIB_ON/OFF send -91 with 33/34, and the three DISPLAY codes send -86 with 48 to 50.
     * E.g. SOUND_OFF (7) gives {-92, 4, 18, 0}.
     */
    public static byte[] setCurrentMode(int mode) {
        // Both bytes stay 0x99 for an unlisted code such as DefineBluetooth.NONE, giving {-103, 4,
        // -103, 0}.
        byte cmd = -103;
        byte what = -103;

        switch (mode) {
            case DefineBluetooth.READER_RFID:
                cmd = -93;
                what = 1;
                break;
            case DefineBluetooth.READER_BAR:
                cmd = -93;
                what = 2;
                break;
            case DefineBluetooth.READER_RFID_AND_BAR:
                cmd = -93;
                what = 3;
                break;
            case DefineBluetooth.READER_RFID_BAR:
                cmd = -93;
                what = 4;
                break;
            case DefineBluetooth.READER_BAR_RFID:
                cmd = -93;
                what = 5;
                break;
            case DefineBluetooth.SOUND_ON:
                cmd = -92;
                what = 17;
                break;

            case DefineBluetooth.SOUND_OFF:
                cmd = -92;
                what = 18;
                break;

            case DefineBluetooth.VIB_ON:
                cmd = -91;
                what = 33;
                break;
            case DefineBluetooth.VIB_OFF:
                cmd = -91;
                what = 34;
                break;
            case DefineBluetooth.DISPLAY_NONE:
                cmd = -86;
                what = 48;
                break;
            case DefineBluetooth.DISPLAY_TAG_ID:
                cmd = -86;
                what = 49;
                break;
            case DefineBluetooth.DISPLAY_PLATE_NAME:
                cmd = -86;
                what = 50;
                break;
            default:
                break;

        }

        return new byte[] { cmd, 04, what, 00 };
    }

    public static byte[] reservedTagReadSuccessPacket(byte what) {
        return new byte[] { -90, 04,            what,  00 };
    }

    /**
     * Spreads epcData over three 16-byte sub-frames, headed -85, 16 and an index 0 to 2, in
     * 12-byte chunks at bytes 3 to 14; byte 15 of each stays 0. E.g. 30 bytes give packetCnt 2 and
     * rest 6, so sub-frames 0 and 1 get 12 bytes each and sub-frame 2 gets 6.
     */
    public static byte[] getOutPlateName(byte[] epcData) {

        byte[] plateNamePacket = { -85, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                -85, 16, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                -85, 16, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        int packetCnt = epcData.length / 12;
        int rest = epcData.length % 12;

        int len = 12;
        // The final pass copies only the rest, or stops when the length is a multiple of 12 (24
        // bytes fill two sub-frames). Input longer than 36 bytes targets offset 51 of the 48-byte
        // array, and System.arraycopy throws IndexOutOfBoundsException.
        for(int  i = 0 ; i <= packetCnt ; i++) {
            if(packetCnt == i) {
                if(rest == 0) break;
                len = rest;
            }

            Log.i("for", "in, ok");
            System.arraycopy(epcData, 0 + (i * 12), plateNamePacket, 3 + (i * 16), len);
        }

        Log.i("plateNamePacket", packetCnt + ", " + rest + ", " + len);

        return plateNamePacket;
    }

    /**
     * Session goes at byte 4 and Q at byte 7; every other payload byte is 0xFF (-1).
     */
    public static byte[] getOutSessionQ(byte session, byte qValue) {
        return new byte[] { -80, 10, -1, -1, session, -1, -1, qValue, -1, -1 };
    }

    public static byte[] getOutSessionQRequest() {
        return new byte[] { 31, 05, 00, 02, 00 };
    }

    public static byte[] getOutCountryFrequencyRequest() {
        Log.i("SINGLE", "=getOutCountryFrequencyRequest=");
        return new byte[] { -63, 04, 0, 0 };
    }

    /**
     * F_KOREA to F_JAPAN map to 1 to 5, their own values. Any other code, including F_RUSSIA,
     * F_INDIA, F_MALAYSIA and F_NONE, keeps the default 1, the same as F_KOREA.
     */
    public static byte[] getOutCountryFrequencyChange(int country){
        Log.i("SINGLE", "=getOutCountryFrequencyChange= int "+country);

        byte what = 1;

        switch(country){
            case DefineBluetooth.F_KOREA :
                what = 1;
                break;
            case DefineBluetooth.F_CHINA :
                what = 2;
                break;
            case DefineBluetooth.F_EUROPE:
                what = 3;
                break;
            case DefineBluetooth.F_USA :
                what = 4;
                break;
            case DefineBluetooth.F_JAPAN :
                what = 5;
                break;
        }
        Log.i("SINGLE", "=getOutCountryFrequencyChange= byte "+what);

        return new byte[] { -64, 04, what, 0 };
    }

    /**
     * The command byte -61 equals ID.IN_COUNTRY_FREQUENCY_CHECK.
     */
    public static byte[] getOutCountrygetOutCountryFrequencyChangeCheck(){

        return new byte[] { -61, 04, 0, 0 };
    }

    public static byte[] getOutPICResetRequest(){
        Log.i("thread", "PIC RESET");
        return new byte[] { -54, 04, 0, 0 };
    }
}
