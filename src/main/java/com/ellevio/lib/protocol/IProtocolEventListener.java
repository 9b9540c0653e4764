package com.ellevio.lib.protocol;

/**
 * Takes the frames that answer no request: actions, events and the battery report.
 */
public interface IProtocolEventListener {
    void onEvent(int cmd, int sub, byte[] data);
}
