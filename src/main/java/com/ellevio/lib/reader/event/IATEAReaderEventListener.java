/*
 * Callbacks for one kind of reader event each. The event manager invokes them on the main thread
 * with the reader and an extra object passed through from the reader.
 */
package com.ellevio.lib.reader.event;

import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

public interface IATEAReaderEventListener {

    void onReaderStateChanged(ATEAReader reader, ConnectState state, Object params);

    void onReaderActionChanged(ATEAReader reader, ResultCode code, ActionState action, Object params);

    void onReaderOperationModeChanged(ATEAReader reader, OperationMode mode, Object params);

    /**
     * Named args here rather than params, but it receives the same pass-through object.
     */
    void onReaderBatteryState(ATEAReader reader, int batteryState, Object args);

    void onReaderKeyChanged(ATEAReader reader, KeyType type, KeyState state, Object args);
}
