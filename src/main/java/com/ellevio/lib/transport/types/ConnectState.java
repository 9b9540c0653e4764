/*
 * Pairs each connection state with an integer code and a display name, and turns a raw code back
 * into a state. Lookup never returns null: any code without a match becomes Disconnected.
 */
package com.ellevio.lib.transport.types;

import com.ellevio.lib.types.IEnumType;

public enum ConnectState implements IEnumType {
    Disconnected(0, "Disconnected"),
    Listen(1, "Listen"),
    Connecting(2, "Connecting"),
    Connected(3, "Connected");

    // Private Members
    private static final ConnectState[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ConnectState.values();
    }

    ConnectState(int code, String name) {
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
     * Scans the cached array, so valueOf(3) gives Connected, while valueOf(9) or a negative code
     * falls back to Disconnected, the same result as a genuine 0.
     */
    public static ConnectState valueOf(int code) {
        for (ConnectState item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Disconnected;
    }
}
