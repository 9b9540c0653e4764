/*
 * Declares the public constants the SDK exposes: result and error codes, connection and adapter
 * state numbers, MIN/MAX bounds and enumerated choices for reader, Shark and barcode settings, and
 * message codes for reported events. Each nested class is only a namespace of constants with no
 * behaviour. BTResult and BTConnectState inherit the negative codes of BTCommonResult, so one int
 * can hold either a normal value or an error. BTConstants extends this class to add codes used
 * only inside the package.
 */
package co.kr.fennovo.btprotocol;

public class BTConsts {
    /**
     * BTEventReceiver stores a found device's name and address under these keys in the Bundle it
     * sends to its handler.
     */
    public static final String BT_BUNDLE_NAME_KEY = "name";
    public static final String BT_BUNDLE_ADDR_KEY = "addr";
    public static final int ACCESS_PASSWORD_LENGTH = 8;
    public static final int KILL_PASSWORD_LENGTH = 8;
    public static final int LOCK_PASSWORD_LENGTH = 8;
    public static final int LOCK_MASK_LENGTH = 4;
    public static final int LOCK_ACTION_LENGTH = 4;
    /**
     * The RF open outcome is a boolean: true means success.
     */
    public static final boolean RF_OPEN_FAIL = false;
    public static final boolean RF_OPEN_SUCCESS = true;
    /**
     * A negative sentinel, below any non-negative Shark state value.
     */
    public static final int SHARK_STATE_ERROR = -1;

    public static class BTCommonResult {
        /**
         * All of these are negative, so they never clash with SUCCESS (0) or the non-negative
         * connect states. ACCESS_TIMEOUT is -32 here but +32 in ReaderResult, so test a code
         * against the class of the API that returned it.
         */
        public static final int OTHER_ERROR = -1;
        public static final int ARGUMENT_ERROR = -3;
        public static final int ACCESS_TIMEOUT = -32;
        public static final int ALREADY_DISCONNECTED = -7;
        public static final int ALREADY_CONNECTED = -8;
        public static final int ALREADY_CONNECTING = -9;
    }

    /**
     * BluetoothResult
     */
    public static class BTResult extends BTCommonResult {
        /**
         * SUCCESS is 0 and every other code here, inherited ones included, is negative, so result
         * < 0 is a complete failure test.
         */
        public static final int SUCCESS = 0;
        public static final int BT_NOT_ENABLE_STATE = -40;
    }

    /**
     * BluetoothConnectState
     */
    public static class BTConnectState extends BTCommonResult {
        /**
         * Valid states are 0 to 2, next to the inherited negative errors; ALREADY_CONNECTED (-8)
         * is an error code and is not the same as CONNECTED (2).
         */
        public static final int NONE = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
    }

    /**
     * These codes are not contiguous (0 to 3, then 10, 12, 13, then 16 to 28), so test them by
     * name only. STATE_ACTION_STATE_CHANGED_OFF and _ON equal BTState.STATE_OFF (10) and STATE_ON
     * (12). STATE_CONNECTING (13) has the same number as BTState.STATE_TURNING_OFF, so values from
     * these two classes must not be compared with each other.
     */
    public static class ConnectionState {
        public static final int STATE_ERROR = -1;
        public static final int STATE_NONE = 0;
        public static final int STATE_IDLE = 1;
        public static final int STATE_SCANNING = 2;
        public static final int STATE = 3;
        public static final int STATE_CONNECTED = 16;
        public static final int STATE_DISCONNECT = 17;
        public static final int STATE_NOT_CONNECTED = 18;
        public static final int STATE_BT_CONNECTION_LOST = 19;
        public static final int STATE_BT_CONNECTION_ESTABLISHED = 20;
        public static final int STATE_BT_CONNECTION_STATE_CHANGED = 21;
        public static final int STATE_BT_DEVICE_FOUND = 22;
        public static final int STATE_BT_BOND_STATE_CHAGNED = 23;
        public static final int STATE_BT_PAIRING_REQUEST = 24;
        public static final int STATE_BT_DISCOVERY_STARTED = 25;
        public static final int STATE_BT_DISCOVERY_FINISHED = 26;
        public static final int STATE_BT_STATE_CHANGED = 27;
        public static final int STATE_BT_PAIRED_DEVICE = 28;
        public static final int STATE_CONNECTING = 13;
        public static final int STATE_ACTION_STATE_CHANGED_ON = 12;
        public static final int STATE_ACTION_STATE_CHANGED_OFF = 10;
    }

    /**
     * Bluetooth State Connection with SensorHub
     */
    public static class BTState {
        /**
         * The numbers match Android's BluetoothAdapter STATE_OFF (10), STATE_TURNING_ON (11),
         * STATE_ON (12) and STATE_TURNING_OFF (13). The adapter state that BTEventReceiver
         * forwards as arg1 of MSG_STATE_CHANGED can therefore be compared with these directly.
         */
        public static final int STATE_OFF = 10;
        public static final int STATE_ON = 12;
        public static final int STATE_TURNING_OFF = 13;
        public static final int STATE_TURNING_ON = 11;
    }

    /**
     *  Reader Config IdleTime Range
     */
    public static class Reader_Config_IdleTime_Range {
        /**
         * Each range class gives the lowest and highest value a caller may pass for one setting;
         * the classes below follow the same MIN/MAX pattern.
         */
        public static final int MIN = 0;
        public static final int MAX = 1000;
    }

    /**
     *  Reader Config StartQ Range
     */
    public static class Reader_Config_StartQ_Range {
        /**
         * StartQ, MinQ and MaxQ share the span 0 to 15, which is what a 4-bit value can hold.
         */
        public static final int MIN = 0;
        public static final int MAX = 15;
    }

    /**
     *  Reader Config MinQ Range
     */
    public static class Reader_Config_MinQ_Range {
        public static final int MIN = 0;
        public static final int MAX = 15;
    }

    /**
     *  Reader Config MaxQ Range
     */
    public static class Reader_Config_MaxQ_Range {
        public static final int MIN = 0;
        public static final int MAX = 15;
    }

    /**
     *  Reader Config Power Range
     */
    public static class Reader_Config_Power_Range {
        /**
         * The lower bound is 50, not 0, so zero is outside the allowed power range.
         */
        public static final int MIN = 50;
        public static final int MAX = 300;
    }

    /**
     *  Reader Config Session
     */
    public static class Reader_Config_Session {
        public static final int S0 = 0;
        public static final int S1 = 1;
        public static final int S2 = 2;
        public static final int S3 = 3;
    }

    /**
     *  Reader Config ToggleTarget Range
     */
    public static class Reader_Config_ToggleTarget {
        public static final int OFF = 0;
        public static final int ON = 1;
    }

    /**
     *  Reader Config ChannelNumber Range
     */
    public static class Reader_Config_ChannelNumber_Range {
        public static final int MIN = 0;
        public static final int MAX = 49;
    }

    /**
     *  Reader Config DwellTime Range
     */
    public static class Reader_Config_DwellTime_Range {
        public static final int MIN = 100;
        public static final int MAX = 400;
    }

    /**
     *  Reader Config HoppingMode Range
     */
    public static class Reader_Config_Hopping {
        public static final int OFF = 0;
        public static final int ON = 1;
    }

    /**
     *  Reader Config LinkProfile Range
     */
    public static class Reader_Config_LinkProfile {
        public static final int L0_DSB_ASK_1 = 0;
        public static final int L1_PR_ASK_1 = 1;
        public static final int L2_PR_ASK_2 = 2;
        public static final int L3_DSB_ASK_2 = 3;
    }

    /**
     *  Reader Config GlobalBand
     */
    public static class Reader_Config_GlobalBand {
        /**
         * Region codes run without gaps from 0x00 to 0x16 (23 regions), then jump to 0x1A for
         * PERU; 0x17 to 0x19 have no name here.
         */
        public static final int KOREA = 0x00;
        public static final int EU = 0x01;
        public static final int NORTHAMERICA = 0x02;
        public static final int CHINA = 0x03;
        public static final int TAIWAN = 0x04;
        public static final int BRAZIL = 0x05;
        public static final int MALAYSIA = 0x06;
        public static final int HONGKONG = 0x07;
        public static final int JAPAN_1W = 0x08;
        public static final int JAPAN_250mW = 0x09;
        public static final int INDIA = 0x0A;
        public static final int INDONESIA = 0x0B;
        public static final int JAPAN_125mW = 0x0C;
        public static final int ISRAEL = 0x0D;
        public static final int AUSTRALIA = 0x0E;
        public static final int NEWZEALAND = 0x0F;
        public static final int PHILIPPINES = 0x10;
        public static final int SINGAPORE = 0x11;
        public static final int THAILAND = 0x12;
        public static final int URUGUAY = 0x13;
        public static final int VIETNAM = 0x14;
        public static final int SOUTHAFRICA = 0x15;
        public static final int MOROCCO = 0x16;
        public static final int PERU = 0x1A;
    }


    /**
     * Shark Config Path
     */
    public static class Shark_Config_Path {
        /**
         * Path numbers start at 1, so 0 names no path.
         */
        public static final int BLE = 1;
        public static final int HID = 2;
        public static final int USB = 3;
    }

    /**
     * Shark Config Mode
     */
    public static class Shark_Config_Mode {
        /**
         * These mode numbers are 1 and 2, while SharkModeType gives the same two modes as 0 and 1,
         * so never pass a value from one class where the other is expected.
         */
        public static final int RFID = 1;
        public static final int BARCODE = 2;
    }

    /**
     * Shark Config Option
     */
    public static class Shark_Config_Option {
        public static final int VOL_MAX_VIB_OFF = 1;
        public static final int VOL_MID_VIB_OFF = 2;
        public static final int VOL_MIN_VIB_OFF = 3;
        public static final int VOL_OFF_VIB_ON = 4;
        public static final int VOL_OFF_VIB_OFF = 5;
    }

    /**
     * Shark Config Sleep WaitingTime Range
     */
    public static class Shark_Config_SleepMode_Range {
        /**
         * MAX is declared before MIN; the allowed span is 300 to 900000.
         */
        public static final int MAX = 900000;
        public static final int MIN = 300;
    }

    /**
     *  Reader Config Select Action
     */
    public static class Reader_Config_Action {
        public static final int MATCHING = 0;
        public static final int NON_MATCHING = 1;
    }

    /**
     *  Reader Config Bank
     */
    public static class Reader_Config_Bank {
        /**
         * The four banks are numbered 0 to 3 in the order reserved, EPC, TID, user.
         */
        public static final int RESERVED = 0;
        public static final int EPC = 1;
        public static final int TID = 2;
        public static final int USER = 3;
    }

    /**
     * Barcode Config Mode
     */
    public static class Barcode_Config_Mode {
        public static final int NORMAL = 0x01;
        public static final int SNAPSHOT = 0x02;
        public static final int TAGENCODING = 0x03;
    }

    /**
     * Barcode Config Aim
     */
    public static class Barcode_Config_Aim {
        public static final int AUTO = 0x01;
        public static final int CENTER = 0x02;
    }

    /**
     * Barcode Config ImageResolutin
     */
    public static class Barcode_Config_ImageResolution {
        public static final int LOW = 0x01;
        public static final int MID = 0x02;
        public static final int HIGH = 0x03;
    }

    /**
     * Barcode Config Report
     */
    public static class Barcode_Config_Report {
        public static final int SINGLE = 0x01;
        public static final int MULTIPLE = 0x02;
        public static final int CONTINUOUS = 0x03;
    }

    /**
     * Operation mode type of Shark
     */
    public static class SharkModeType {
        public static final int RFID = 0x00;
        public static final int BARCODE = 0x01;
    }

    /**
     * LockAction Type
     */
    public static class LockActionType {
        /**
         * NO_CHANGE (4) comes one past the four lock actions numbered 0 to 3.
         */
        public static final int ACCESSIBLE = 0x00;
        public static final int ALWAYS_ACCESSIBLE = 0x01;
        public static final int SECURED_ACCESSIBLE = 0x02;
        public static final int ALWAYS_NOT_ACCESSIBLE = 0x03;
        public static final int NO_CHANGE = 0x04;
    }

    /**
     * ReaderSDK Result
     */
    public static class ReaderResult {
        /**
         * Results split into non-negative codes (0, 2, 3, 4, 32) and negative ones. OTHER_ERROR
         * and ARGUMENT_ERROR share numbers with BTCommonResult, but ACCESS_TIMEOUT here is
         * positive.
         */
        public static final int SUCCESS = 0;
        public static final int MEMORY_OVERRUN = 3;
        public static final int MEMORY_LOCKED = 4;
        public static final int UNDEFINED = 2;
        public static final int ACCESS_TIMEOUT = 32; /* 0x20 */
        public static final int OTHER_ERROR = -1;
        public static final int ALREADY_OPENED = -2;
        public static final int ARGUMENT_ERROR = -3;
        public static final int BLUETOOTH_NOT_ENABLED = -4;
        public static final int SHARK_NOT_CONNECTED = -5;
        public static final int READER_OR_SHARK_STATUS_ERROR = -6;
    }

    /**
     * RFIDCmdMsg from Shark
     */
    public static class RFIDCmdMsg {
        /**
         * All three tables use 0x0A for their command code, and the RFID and barcode tables both
         * use 0x0B for a trigger press, so a code only means something with its table.
         * RESPONSE_CODE is decimal 20, unlike its hex neighbours.
         */
        public static final int NONE = 0;
        public static final int INVENTORY = 0x05;
        public static final int READ = 0x06;
        public static final int WRITE = 0x07;
        public static final int LOCK = 0x08;
        public static final int KILL = 0x09;
        public static final int READER_COMMAND = 0x0A;
        public static final int TRIGGER_PRESSED = 0x0B;
        public static final int RESPONSE_CODE = 20;
    }

    /**
     * BarcodeCmdMsg from Shark
     */
    public static class BarcodeCmdMsg {
        public static final int NONE = 0;
        public static final int STARTDECODE = 0x04;
        public static final int BARCODE_COMMAND = 0x0A;
        public static final int TRIGGER_PRESSED = 0x0B;
    }

    /**
     * SharkCmdMsg from Shark
     */
    public static class SharkCmdMsg {
        public static final int NONE = 0;
        public static final int SHARK_COMMAND = 0x0A;
        public static final int CLEAR = 0x0B;
    }

    /**
     * Reader command execution event type from Sensorhub
     */
    public static class Msg {
        /**
         * The set has no 4; values 5 to 7 point to the RFID, barcode and Shark event tables.
         */
        public static final int MESSAGE_CONNECTION = 1;
        public static final int MESSAGE_DEVICE_NAME = 2;
        public static final int MESSAGE_TOAST = 3;
        public static final int MESSAGE_RFID = 5;
        public static final int MESSAGE_BARCODE = 6;
        public static final int MESSAGE_SHARK = 7;
    }

}
