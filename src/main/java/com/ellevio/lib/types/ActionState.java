/*
 * Lists reader operation states with integer codes and display names, and maps a code back to a
 * state. The codes fall into bands by their upper bits: small values, then 0x1xxxx, 0x2xxxx and
 * 0x3xxxx.
 */
package com.ellevio.lib.types;

public enum ActionState implements IEnumType {
    Stop(0x0000, "Stop Operation"),
    Inventory6c(0x0003, "Inventory (6c)"),
    Inventory6b(0x0004, "Inventory (6b)"),
    ReadMemory6c(0x0005, "Read Memory (6c)"),
    ReadMemory6b(0x0006, "Read Memory (6b)"),
    WriteMemory6c(0x0007, "Write Memory (6c)"),
    WriteMemory6b(0x0008, "Write Memory (6b)"),
    Lock(0x0009, "Lock Memory"),
    PermaLock(0x000A, "Perma Lock Memory"),
    Kill(0x000B, "Kill Memory"),
    BlockErase(0x000C, "Block Erase"),
    BlockWrite(0x000D, "Block Write"),

    Decoding(0x10001, "Decoding"),

    LoadStoredData(0x20001, "Load Stored Data"),
    SaveStoredData(0x20002, "Save Stored Data"),
    RemoveAllStoredData(0x20003, "Remove All Stored Data"),
    DefaultParameter(0x20004, "Default Parameter"),

    InventoryAndDecode(0x30001, "Inventory And Decode");

    // Private Members
    private static final ActionState[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ActionState.values();
    }

    ActionState(int code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    @Override
    public int getCode() {
        return this.mCode;
    }

    @Override
    public String toString() {
        return this.mName;
    }

    /**
     * Any code with no matching constant returns Stop. For example, 0x0001 and 0x0002 have no
     * constant, and 0x0010 is not the same value as 0x10001, so all three return Stop.
     */
    public static ActionState valueOf(int code) {
        for (ActionState item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Stop;
    }
}
