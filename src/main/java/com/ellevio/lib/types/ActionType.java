/*
 * Lists the operations that can be requested, each with a one-byte integer code and display name,
 * and maps a code back to an action. The constants are not declared in code order, and lookup does
 * not depend on that order.
 */
package com.ellevio.lib.types;

public enum ActionType implements IEnumType {
    InventoryAndDecode(0x0065, "Inventory and Decode"),
    Inventory(0x0066, "Inventory"),
    ReadMemory(0x0072, "Read Memory"),
    WriteMemory(0x0077, "Write Memory"),
    Lock(0x006C, "Lock Tag"),
    PermaLock(0x0070, "PermaLock TAg"),
    Kill(0x006B, "Kill Tag"),
    BlockWrite(0x0057, "Block Write"),
    BlockErase(0x0046, "Blcok Erase"),

    StartDecode(0x0064, "Start Decode"),

    LoadStoredTag(0x004C, "Load Stored Tag"),
    SaveStoredTag(0x0054, "Save Stored Tag"),
    RemoveAllStoredTag(0x0044, "Remove All Stored Tag"),

    SoftReset(0x0062, "Soft Reset"),
    HardReset(0x0068, "Hard Reset"),
    DefaultParameter(0x0061, "Default Parameter"),
    SaveParameter(0x0053, "Save Parameter"),
    EnterBypassMode(0x0042, "Enter Bypass Mode"),
    EnterBarcodeBypassMode(0x0059, "Enter Barcode Bypass Mode"),
    LeaveBypassMode(0x0043, "Leave Bypass Mode"),
    Stop(0x0073, "Stop Operation");

    // Private Members
    private static final ActionType[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ActionType.values();
    }

    ActionType(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return this.mName;
    }

    /**
     * The loop compares codes one by one, so declaration order does not matter. valueOf(0x0072)
     * gives ReadMemory. An unmatched code such as 0x0000 returns Stop, so callers cannot tell it
     * apart from a real 0x0073.
     */
    public static ActionType valueOf(int code) {
        for (ActionType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Stop;
    }
}
