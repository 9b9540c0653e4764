/*
 * Defines the shared base for a UHF RFID module object: it keeps the module type, the protocol
 * object, an event listener and a timeout. Subclasses implement PumpEvent, which takes a command
 * number and its raw bytes, and report what they decode through the listener's callbacks for a
 * read tag, an access result and a power gain change. The type and protocol are set once in the
 * constructor and can only be read afterwards, while the timeout can be changed at any time.
 */
package com.ellevio.lib.module.rfid.uhf.module;

import com.ellevio.lib.protocol.IProtocol;
import com.ellevio.lib.types.ActionType;
import com.ellevio.lib.types.ModuleRfidUhfType;
import com.ellevio.lib.types.ResultCode;

public abstract class ATModuleRfidUhf {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public ATModuleRfidUhf(final ModuleRfidUhfType type, final IProtocol protocol, final IModuleRfidUhfEventListener listener) {

        this.mType = type;
        // The timeout starts at DEFAULT_TIMEOUT, 3000, and changes only through setTimeout.
        this.mTimeout = DEFAULT_TIMEOUT;
        this.mProtocol = protocol;
        this.mListener = listener;

    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    protected String TAG = ATModuleRfidUhf.class.getSimpleName();

    protected static final int INFO = 6, DEFAULT_TIMEOUT = 3000;

    private ModuleRfidUhfType mType;
    private IProtocol mProtocol;
    /**
     * Protected so subclasses can invoke the listener callbacks directly from PumpEvent.
     */
    protected IModuleRfidUhfEventListener mListener;
    protected int mTimeout;

    // =============================================================================
    // Properties
    // =============================================================================

    public ModuleRfidUhfType getType() { return mType; }

    public IProtocol getProtocol() { return mProtocol; }

    public int getTimeout() { return mTimeout; }

    /**
     * Any int is stored as given, with no range check.
     */
    public void setTimeout(int timeout) { mTimeout = timeout; }

    // =============================================================================
    // Event Interface Definition
    // =============================================================================

    public interface IModuleRfidUhfEventListener {

        void onReadTag(final String tag, final Object param);

        void onAccessResult(final ResultCode resultCode, final ActionType action, final String tag, final String data, final Object param);

        void onPowerGainChanged(int power, final Object param);

    }

    // =============================================================================
    // Public Methods
    // =============================================================================

    public abstract void PumpEvent(int command, byte[] data);

}
