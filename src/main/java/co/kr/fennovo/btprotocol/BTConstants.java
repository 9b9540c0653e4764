/*
 * Holds the package-internal command letters, inventory modes, packet part sizes and request-state
 * values used when building and tracking protocol commands, on top of the public values inherited
 * from BTConsts. Every field is a compile-time constant, and the nested classes group the codes by
 * packet field or by target device. Because the class extends BTConsts, package code can reach
 * both sets of constants through one name.
 */
package co.kr.fennovo.btprotocol;

/**
 * 프로토콜에 사용되는 Command 상수값들과
 * BluetoothManager 프로파일에 Command 보낼 때 사용하는 변수들을 정의
 */

class BTConstants extends BTConsts {

    /**
     * Handler message codes for connection events; the values 1, 4, 5, 6 and 7 are not contiguous,
     * so test them by name and never by range.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_CONNECTION_ESTABLISHED = 4;
    public static final int MESSAGE_LOST_CONNECTION = 5;
    public static final int MESSAGE_CONNECTION_FAILED = 6;
    public static final int MESSAGE_DISCONNECTED = 7;

    /**
     * These bundle keys differ from BTConsts.BT_BUNDLE_NAME_KEY ("name") and BT_BUNDLE_ADDR_KEY
     * ("addr"), so whoever reads a Bundle must use the same key pair as whoever wrote it.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDR = "device_addr";

    protected static class MainCommandType {
        // Reader Command
        public static final String INVENTROY = "f";
        public static final String INVENTROY_N_READ = "i";
        public static final String ONETAG = "O";
        public static final String KILL = "k";
        public static final String LOCK = "l";
        public static final String READ = "r";
        public static final String WRITE = "w";

        // Shark Command
        public static final String STARTDECODE = "f";
    }

    protected static class CommandType {
        public static final String MAIN = "0";
        public static final String GetConfig = "G";
        public static final String SetConfig = "S";
        public static final String Engineer = "E";
    }

    protected static class AckType {
        public static final String GUN = "t";
        public static final String ACK = "A";
    }

    protected static class DeviceType {
        public static final String SHARK = "S";
        public static final String BARCODE = "B";
        public static final String IDRO900MI = "I";
    }

    /**
     * Some letters here repeat in the other tables, such as "v" (also READERFWVERSION) and "m"
     * (also Barcode_ConfigType.MODE), so pick the table by target device before reading a letter.
     */
    protected static class Shark_ConfigType {
        public static final String MODE = "m";
        public static final String SLEEPWAITINGTIME = "s";
        public static final String BATTERYPERCENT = "p";
        public static final String CLEARDATA = "c";
        public static final String PATH = "l";
        public static final String OPTION = "o";
        public static final String SHARKFWVERSION = "v";
        public static final String BLENAME = "b";

    }

    protected static class Barcode_ConfigType {
        public static final String IMAGERESOLUTION = "q";
        public static final String REPORT = "r";
        public static final String AIM = "c";
        public static final String MODE = "m";
    }

    /**
     * Reader inventory type
     */
    protected static class Reader_InventoryType {
        public static final short None = 0;
        public static final short MULTIPLE = 1;
        public static final short SINGLE = 2;
        public static final short SELECTION = 3;
        public static final short ONETAG = 4;
        public static final short INVENTORYNREAD = 5;
        public static final short CARRIERWAVE = 6;
    }


    /**
     * Punctuation such as "[", "]" and ";" are item codes too, so they must stay unchanged when a
     * command string is assembled.
     */
    protected static class Reader_ConfigType {
        public static final String IDLETIME = "0";
        public static final String PROTOCOLVERSION = "V";
        public static final String DEFAULT = "d";
        public static final String SAVE = "a";
        public static final String SESSION = "s";
        public static final String STARTQ = "q";
        public static final String MINQ = "[";
        public static final String MAXQ = "]";
        public static final String SELECTPTR = ";";
        public static final String POWER = "p";
        public static final String READERFWVERSION = "v";
        public static final String GLOBALBAND = "f";
        public static final String CHANNELNUMBER = "n";
        public static final String DWELLTIME = "j";
        public static final String TOGGLETARGET = "B";
        public static final String HOPPINGMODE = "o";
        public static final String LINKPROFILE = "L";
        public static final String ACCESSPASSWORD = "w";
        public static final String SELECTACTION = "8";
        public static final String SELECTBANK = "9";
    }

    protected static final int BIT_PER_BYTE = 8;

    protected static final String PROTOCOL_VERSION = "GVV18020800";

    protected static final int PACKET_HEADER_SIZE = 1;
    protected static final int PACKET_PROTOCOL_SIZE = 3;
    protected static final int PACKET_CHECKSUM_SIZE = 2;
    protected static final int PACKET_COMMON_SIZE = 8;

    /**
     * From 0x10 to 0x100, each operation value is a single distinct bit, so they can be combined
     * and tested with bitwise AND. RS_ACCESS (0x1E0) is exactly RS_READ | RS_WRITE | RS_LOCK |
     * RS_KILL (0x20 + 0x40 + 0x80 + 0x100).
     */
    protected static final int RS_NONE = 0x0000000;
    protected static final int RS_INVENTORY = 0x0000010;
    protected static final int RS_READ = 0x0000020;
    protected static final int RS_WRITE = 0x0000040;
    protected static final int RS_LOCK = 0x0000080;
    protected static final int RS_KILL = 0x0000100;
    protected static final int RS_ACCESS = 0x00001E0;
    protected static final int RS_BARCODEDECODE = 0x0000120;
    protected static final int RS_ALL = 0x2C071F0;

    protected static final int RS_READER_COMMAND = 0x0001000;
    protected static final int RS_BARCODE_COMMAND = 0x0002000;
    protected static final int RS_SHARK_COMMAND = 0x0004000;

    /**
     * These start at 0x400000, well above the operation and device bits, so ORing them onto a
     * state does not overlap either group.
     */
    protected static final int RS_TRIGGER_PRESSED = 0x00400000;
    protected static final int RS_TRIGGER_RELEASED = 0x00800000;
    protected static final int RS_STOP = 0x02000000;
    protected static final int RS_EXIT = 0x10000000;
    /**
     * Each value is a common base 0x10010 plus a step, giving 0x10010, 0x10020, 0x10030, 0x10040
     * and 0x10070. They are not single bits, so compare them with == and not with a mask.
     */
    protected static final int RS_CONNECT = 0x10010 + 0x00;
    protected static final int RS_DISCONNECT = 0x10010 + 0x10;
    protected static final int RS_CONNECT_STATE = 0x10010 + 0x20;
    protected static final int RS_NOT_CONNECTED = 0x10010 + 0x30;
    protected static final int RS_CONNECTION = 0x10010 + 0x60;

    protected static class AckCmdType {
        public static final String SCAN = "f";
        public static final String ENCODING = "e";
        public static final String ENCODING_WRITE = "w";
        public static final String STOP = "3";

        public static final String SNAPSHOT = "s";
        public static final String SNAPSHOT_IMAGE_N_CLEAR = "c";
    }
}
