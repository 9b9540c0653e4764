/*
 * Holds the byte codes of the device protocol as static constants: command and acknowledgement
 * codes, action codes, event codes, debug codes and parameter codes, with an array per group
 * listing its members. The class has no state or methods and is only read. Values repeat across
 * groups, for example 0x64 is CMD_DEBUG, ACT_START_DECODE, ACT_DECODE_START, DEBUG_MSG and
 * PARAM_EPC_MASK, so a byte is only meaningful together with the group it is read against.
 */
package com.ellevio.lib.protocol;

/**
 * Every byte field is a compile-time constant, so it can serve as a switch case label and is
 * inlined into code that uses it; a changed value reaches other classes only once they are
 * recompiled.
 */
public class Constant {

    // Debug #################################################################################################

    public static final byte CMD_DEBUG = 0x64;
    public static final byte CMD_DEBUG_ACK = 0x44;

    // Commands ##############################################################################################

    public static final byte CMD_ACTION = 0x61;
    /**
     * Within the command group, requests, *_ACK codes and CMD_EVENT all have distinct values, so
     * one byte names exactly one of them.
     */
    public static final byte CMD_SET_PARAM = 0x77;
    public static final byte CMD_GET_PARAM = 0x72;
    public static final byte CMD_ACTION_ACK = 0x41;
    public static final byte CMD_SET_PARAM_ACK = 0x57;
    public static final byte CMD_GET_PARAM_ACK = 0x52;
    /**
     * CMD_ERROR_ACK joins the four other *_ACK codes and CMD_EVENT in RES_CMD below; request codes
     * such as CMD_ACTION and CMD_DEBUG are left out of that array.
     */
    public static final byte CMD_ERROR_ACK = 0x45;

    // Events ################################################################################################

    public static final byte CMD_EVENT = 0x65;

    // Responses #############################################################################################

    public static final byte[] RES_CMD = {
            CMD_EVENT,
            CMD_SET_PARAM_ACK,
            CMD_GET_PARAM_ACK,
            CMD_ACTION_ACK,
            CMD_DEBUG_ACK,
            CMD_ERROR_ACK
    };

    // Action Parameters #####################################################################################

    public static final byte ACT_BLOCK_ERASE = 0x45;
    public static final byte ACT_BLOCK_WRITE = 0x57;
    public static final byte ACT_DEFAULT_PARAMETER = 0x61;
    public static final byte ACT_HARD_RESET = 0x68;
    public static final byte ACT_INVENTORY = 0x66;
    public static final byte ACT_KILL = 0x6B;
    public static final byte ACT_LOAD_STORED_TAG = 0x4C;
    public static final byte ACT_LOCK = 0x6C;
    public static final byte ACT_PERMA_LOCK = 0x70;
    public static final byte ACT_READ_MEMORY = 0x72;
    public static final byte ACT_REMOVE_ALL_STORED_TAG = 0x44;
    public static final byte ACT_SAVE_PARAMETER = 0x53;
    public static final byte ACT_SAVE_STORED_TAG = 0x54;
    public static final byte ACT_SOFT_RESET = 0x62;
    public static final byte ACT_STOP_OPERATION = 0x73;
    /**
     * ACT_WRITE_MEMORY reuses 0x77 of CMD_SET_PARAM and ACT_READ_MEMORY reuses 0x72 of
     * CMD_GET_PARAM, another case where the group decides the meaning.
     */
    public static final byte ACT_WRITE_MEMORY = 0x77;
    public static final byte ACT_ENTER_BYPASS_MODE = 0x42;
    public static final byte ACT_ENTER_BARCODE_BYPADD_MODE = 0x59;
    public static final byte ACT_LEAVE_BYPASS_MODE = 0x43;
    public static final byte ACT_START_DECODE = 0x64;
    /**
     * ACT_DECODE_START has the same value as ACT_START_DECODE, 0x64, so a lookup from value to
     * name over ACTION cannot tell the two apart.
     */
    public static final byte ACT_DECODE_START = 0x64;

    /**
     * ACTION lists all 21 action constants, in an order of its own, but holds only 20 distinct
     * values because 0x64 appears twice.
     */
    public static final byte[] ACTION = {
            ACT_INVENTORY,
            ACT_READ_MEMORY,
            ACT_WRITE_MEMORY,
            ACT_LOCK,
            ACT_PERMA_LOCK,
            ACT_KILL,
            ACT_BLOCK_WRITE,
            ACT_BLOCK_ERASE,
            ACT_STOP_OPERATION,
            ACT_START_DECODE,
            ACT_LOAD_STORED_TAG,
            ACT_SAVE_STORED_TAG,
            ACT_REMOVE_ALL_STORED_TAG,
            ACT_SOFT_RESET,
            ACT_HARD_RESET,
            ACT_DEFAULT_PARAMETER,
            ACT_SAVE_PARAMETER,
            ACT_ENTER_BYPASS_MODE,
            ACT_ENTER_BARCODE_BYPADD_MODE,
            ACT_LEAVE_BYPASS_MODE,
            ACT_DECODE_START
    };

    // Response Paremeters ###################################################################################

    public static final byte EVENT_TAG_VALUE = 0x54;
    /**
     * EVENT_ACCESS_RESULT shares 0x41 with CMD_ACTION_ACK and PARAM_MASK_ACTION.
     */
    public static final byte EVENT_ACCESS_RESULT = 0x41;
    public static final byte EVENT_REMOTE_KEY = 0x42;
    public static final byte EVENT_BARCODE_VALUE = 0x43;
    public static final byte EVENT_STORED_TAG_VALUE = 0x46;

    /**
     * The two change events are declared outside EVENT below and equal the codes of
     * PARAM_OPERATION_MODE (0x6F) and PARAM_POWER_GAIN (0x70).
     */
    public static final byte EVENT_OPERATON_MODE_CHANGED = 0x6F;
    public static final byte EVENT_POWER_GAIN_CHANGED = 0x70;

    /**
     * EVENT lists five events; a membership check against this array does not accept
     * EVENT_OPERATON_MODE_CHANGED or EVENT_POWER_GAIN_CHANGED.
     */
    public static final byte[] EVENT = {
            EVENT_TAG_VALUE,
            EVENT_STORED_TAG_VALUE,
            EVENT_ACCESS_RESULT,
            EVENT_REMOTE_KEY,
            EVENT_BARCODE_VALUE
    };

    // Debug Parameters #######################################################################################

    public static final byte DEBUG_BLE_VER = 0x67;

    /**
     * DEBUG_MSG has the same value as CMD_DEBUG, 0x64.
     */
    public static final byte DEBUG_MSG = 0x64;
    public static final byte DEBUG_MODE = 0x73;
    /**
     * DEBUG_FACTORY_GET_CRC and DEBUG_CONFIG are declared but, unlike DEBUG_MSG, DEBUG_MODE and
     * DEBUG_BLE_VER, not listed in DEBUG.
     */
    public static final byte DEBUG_FACTORY_GET_CRC = 0x46;
    public static final byte DEBUG_CONFIG = 0x31;

    /**
     * DEBUG holds three codes, in an order different from their declaration.
     */
    public static final byte[] DEBUG = {
            DEBUG_MSG,
            DEBUG_MODE,
            DEBUG_BLE_VER
    };

    /**
     * Parameter codes start here; within this group each value is distinct except 0x52, which
     * PARAM_MASK_TRUNC and PARAM_BARCODE_POWER both use.
     */
    public static final byte PARAM_BUZZER = 0x62;
    public static final byte PARAM_CONTINUOUS_MODE = 0x63;
    public static final byte PARAM_BATTERY_REMAINS = 0x65;
    public static final byte PARAM_LIMIT_TAG_COUNT  = 0x6C;
    public static final byte PARAM_FIRMWARE_VERSION = 0x76;
    public static final byte PARAM_POWER_GAIN = 0x70;
    public static final byte PARAM_POWER_GAIN_RANGE = 0x61;
    public static final byte PARAM_REGION = 0x67;
    public static final byte PARAM_OPERATION_TIME = 0x69;
    public static final byte PARAM_INVENTORY_TIME = 0x32;
    public static final byte PARAM_IDLE_TIME = 0x30;
    public static final byte PARAM_SAME_TAG_REPORT_TIME = 0x31;
    public static final byte PARAM_AUTO_OFF_TIME = 0x74;
    public static final byte PARAM_COMM_TYPE = 0x23;
    public static final byte PARAM_AUTO_SAVE_MODE = 0x4A;
    /**
     * PARAM_RFID_VERSION and PARAM_AUTO_SAVE_MODE are not members of PARAMS, so anything that
     * walks PARAMS does not see them.
     */
    public static final byte PARAM_RFID_VERSION  =0x57;

    public static final byte PARAM_MASK_ACTION = 0x41;
    public static final byte PARAM_MASK_BANK = 0x42;
    public static final byte PARAM_MASK_OFFSET = 0x4F;
    public static final byte PARAM_MASK_TARGET = 0x54;
    public static final byte PARAM_MASK_TRUNC = 0x52;
    public static final byte PARAM_MASK_USERD = 0x45;
    public static final byte PARAM_MASK = 0x4D;
    public static final byte PARAM_MAX_Q  = 0x58;
    public static final byte PARAM_MIN_Q = 0x4E;
    /**
     * PARAM_START_Q is not in PARAMS, while PARAM_MIN_Q and PARAM_MAX_Q are.
     */
    public static final byte PARAM_START_Q = 0x51;
    /**
     * Same byte as PARAM_MASK_TRUNC above; both sit in PARAMS, so mapping 0x52 back to one
     * parameter name is ambiguous.
     */
    public static final byte PARAM_BARCODE_POWER = 0x52;
    public static final byte PARAM_BARCODE_PARAM = 0x48;
    public static final byte PARAM_BARCODE_STATUS = 0x78;
    public static final byte PARAM_BARCODE_REVISION  = 0x4B;
    public static final byte PARAM_EPC_MASK_MODE =0x75;
    public static final byte PARAM_ALGORITHM = 0x47;

    public static final byte PARAM_EPC_MASK = 0x64;
    public static final byte PARAM_EPC_MASK_DATA = 0x44;
    public static final byte PARAM_LBT = 0x4C;
    public static final byte PARAM_SERIAL_NUMBER = 0x53;
    public static final byte PARAM_LBT_FREQUENCY = 0x46;
    public static final byte PARAM_KEY_ACTION = 0x6B;
    public static final byte PARAM_REGISTER = 0x6A;
    public static final byte PARAM_REPORT_MODE = 0x6D;
    public static final byte PARAM_REMOTE_MODE = 0x68;
    /**
     * Neither link profile code is listed in PARAMS.
     */
    public static final byte PARAM_CURRENT_LINK_PROFILE = 0x34;
    public static final byte PARAM_DEFAULT_LINK_PROFILE = 0x35;
    public static final byte PARAM_SESSION_FLAG = 0x66;
    public static final byte PARAM_SELECTION_FLAG =0x55;
    public static final byte PARAM_REPORT_RSSI = 0x38;
    public static final byte PARAM_ACT_READ_LEN = 0x33;
    public static final byte PARAM_LBT_MASK = 0x39;
    public static final byte PARAM_OPERATION_MODE = 0x6F;
    public static final byte PARAM_ACCESS_PASSWORD = 0x77;
    public static final byte PARAM_INVENTORY_SESSION = 0x73;
    public static final byte PARAM_STORED_MODE = 0x49;
    public static final byte PARAM_STORED_TAG_COUNT = 0x43;
    public static final byte PARAM_TIME = 0x72;

    /**
     * PARAM_DISPLAY_OFF_TIME is also outside PARAMS.
     */
    public static final byte PARAM_DISPLAY_OFF_TIME = 0x79;

    /**
     * PARAM_EXTEND is outside PARAMS; the EXPARAM_ values next to it are String keys, not byte
     * codes.
     */
    public static final byte PARAM_EXTEND = 0x26;
    public static final String EXPARAM_BUTTON_NOTIFY = "buttonnot";
    public static final String EXPARAM_ALERT_NOTIFY = "alertnot";
    public static final String EXPARAM_NOTIFY_TERM = "notmode";

    /**
     * PARAMS has 49 entries covering 49 of the 56 PARAM_ constants; with the shared 0x52 it holds
     * 48 distinct values, and its order does not follow the declarations.
     */
    public static final byte[] PARAMS = {

            PARAM_BUZZER,
            PARAM_CONTINUOUS_MODE,
            PARAM_LIMIT_TAG_COUNT,
            PARAM_FIRMWARE_VERSION,
            PARAM_POWER_GAIN,
            PARAM_POWER_GAIN_RANGE,
            PARAM_REGION,
            PARAM_OPERATION_TIME,
            PARAM_INVENTORY_TIME,
            PARAM_IDLE_TIME,
            PARAM_SAME_TAG_REPORT_TIME,
            PARAM_AUTO_OFF_TIME,
            PARAM_ACCESS_PASSWORD,
            PARAM_INVENTORY_SESSION,
            PARAM_SESSION_FLAG,
            PARAM_MASK_TARGET,
            PARAM_MASK_ACTION,
            PARAM_MASK_BANK,
            PARAM_MASK_OFFSET,
            PARAM_MASK,
            PARAM_MASK_USERD,
            PARAM_MASK_TRUNC,
            PARAM_SELECTION_FLAG,
            PARAM_KEY_ACTION,
            PARAM_BATTERY_REMAINS,
            PARAM_TIME,
            PARAM_SERIAL_NUMBER,
            PARAM_STORED_MODE,
            PARAM_STORED_TAG_COUNT,
            PARAM_REPORT_MODE,
            PARAM_ALGORITHM,
            PARAM_MIN_Q,
            PARAM_MAX_Q,
            PARAM_REGISTER,
            PARAM_EPC_MASK,
            PARAM_EPC_MASK_DATA,
            PARAM_EPC_MASK_MODE,
            PARAM_LBT,
            PARAM_LBT_FREQUENCY,
            PARAM_LBT_MASK,
            PARAM_REPORT_RSSI,
            PARAM_BARCODE_POWER,
            PARAM_REMOTE_MODE,
            PARAM_COMM_TYPE,
            PARAM_BARCODE_REVISION,
            PARAM_BARCODE_PARAM,
            PARAM_OPERATION_MODE,
            PARAM_BARCODE_STATUS,
            PARAM_ACT_READ_LEN
    };

}
