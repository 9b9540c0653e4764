package com.ellevio.lib.module.rfid.hf.module;

import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.types.ModuleRfidHfType;

/**
 * mType is private and this class never changes it, so getType returns None unless a subclass
 * overrides it.
 */
public abstract class ATModuleRfidHf {

    protected String TAG = ATModuleRfidHf.class.getSimpleName();

    protected static final int INFO = 6;

    protected static final int DEFAULT_TIMEOUT = 3000;

    protected int mTimeout;

    private IProtocol mProtocol;

    private ModuleRfidHfType mType = ModuleRfidHfType.None;

    /**
     * @brief Constructor
     * @param protocol Communication protocol for this HF RFID
     */
    public ATModuleRfidHf(IProtocol protocol) {
        mProtocol = protocol;
        // Every instance starts at 3000 ms until setTimeout replaces the value.
        mTimeout = DEFAULT_TIMEOUT;
    }

    /**
     * @brief Get HF RFID Type
     * @return HF RFID module type
     */
    public ModuleRfidHfType getType() {
        return mType;
    }

    /**
     * @brief Get communication protocol
     * @return Communication protocol
     */
    public IProtocol getProtocol() {
        return mProtocol;
    }

    /**
     * @brief Get communication timeout
     * @return Communication timeout(millisecond)
     */
    public int getTimeout() {
        return mTimeout;
    }

    /**
     * @brief Set communication timeout
     * @param timeout Communication timeout(millisecond)
     */
    public void setTimeout(int timeout) {
        // There is no range check, so zero or negative values are stored as given.
        mTimeout = timeout;
    }


}
