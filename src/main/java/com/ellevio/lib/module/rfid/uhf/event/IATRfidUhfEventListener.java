package com.ellevio.lib.module.rfid.uhf.event;

import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

/**
 * Callbacks arrive on the main thread, and only the last registered listener receives them.
 * Exceptions thrown from these methods are logged and not rethrown.
 */
public interface IATRfidUhfEventListener {

    /**
     * @brief ReadTag Callback Method
     * @param sender UHF RFID instance,
     * @param tag The tag data has read
     * @param params The parameters for application
     */
    void onRfidUhfReadTag(ATRfidUhf sender, String tag, Object params);

    /**
     * @brief Access Result Callback Method
     * @param sender UHF RFID instance
     * @param code Result Code
     * @param action Action State
     * @param epc The tag data to read, write, kill, lock;
     * @param data The data to read, write;
     * @param params The parameters for application
     */
    void onRfidUhfAccessResult(ATRfidUhf sender, ResultCode code, ActionState action, String epc, String data, Object params);

    /**
     * @brief Power Gain Changed Callback Method
     * @param sender UHF RFID instance
     * @param power The power gain
     * @param params The parameters for application
     */
    void onRfidUhfPowerGainChanged(ATRfidUhf sender, int power, Object params);


}
