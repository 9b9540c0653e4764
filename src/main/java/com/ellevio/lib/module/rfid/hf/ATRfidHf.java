package com.ellevio.lib.module.rfid.hf;

import com.ellevio.lib.device.IReader;
import com.ellevio.lib.module.rfid.hf.module.ATModuleRfidHf;
import com.ellevio.lib.types.ModuleRfidHfType;
import com.ellevio.lib.types.ResultCode;

/**
 * Base for HF RFID front ends over an IReader. mModule starts null and only a subclass sets it, so
 * callers must handle the case where no module is present.
 */
public abstract class ATRfidHf {

    protected String TAG = ATRfidHf.class.getSimpleName();

    protected static final int INFO = 6;

    protected IReader mReader;

    protected ATModuleRfidHf mModule = null;

    /**
     * @brief Constructor
     * @param reader reader instance
     */
    public ATRfidHf(IReader reader) {
        mReader = reader;
    }

    /**
     * @brief Destroy the instance
     */
    public void destroy() {

    }

    /**
     * @brief Get RFID HF type
     * @return The type of HF RIFD
     */
    public ModuleRfidHfType getType() {
        // With no module attached the type reads as None instead of failing, so this can be called
        // before the module is initialised.
        return mModule == null ? ModuleRfidHfType.None : mModule.getType();
    }

    /**
     * @brief Initialize module instance by using reader model information
     * @return true : Initialization success, false : Initialization failed
     */
    public abstract boolean initMoudle();

    /**
     * @brief Process raw data from Reader implementation
     * @param event Event code
     * @param data Event data
     */
    public abstract void PumpEvent(int event, byte[] data);

    /**
     * @brief Stop requests from processing
     * @return Result Code
     */
    public abstract ResultCode stop();


}
