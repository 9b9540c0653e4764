/*
 * Specializes ATx88Reader for one product. initReader reads the firmware version from mDevice,
 * publishes it through Version.setVersion, then calls setKeyAction on the ATDeviceATx88 view, and
 * returns false if the version is null or empty or if that call throws. The button-notify,
 * button-notify-time and alert-notify getters and setters are replaced so that each one logs an
 * error and throws ATException with ResultCode.NotSupported. Callers of those six methods must
 * catch the exception and cannot get a value from them.
 */
package com.ellevio.lib.atx88;

import com.ellevio.lib.atx88.device.ATDeviceATx88;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.types.NotifyTimeType;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.StringUtil;
import com.ellevio.lib.util.Version;
import com.ellevio.lib.util.diagnotics.ATLog;

/**
 * This class represent RfPrisma product.<br> 
 */
public class ATRFPrismaReader extends ATx88Reader {

	/***********************************************************************
	 * Constructor
	 ***********************************************************************/

	/**
	 * Constructor.
	 * @param transport transport interface
	 */
	public ATRFPrismaReader(ATransport transport) {

		// The superclass constructor runs first and sets up mDevice, which initReader later casts.
		super(transport);
		// Replaces TAG so log output names this subclass rather than ATx88Reader.
		TAG = ATRFPrismaReader.class.getSimpleName();
	}

	
	/***********************************************************************
	 * Functions
	 ***********************************************************************/
	/**
	 * Initializes reader.
	 * @return the value indicating whether reader was initialized successfully.
	 */
	@Override
	public synchronized boolean initReader() {

		// The cast needs mDevice to be an ATDeviceATx88; any other runtime type makes this line
		// throw ClassCastException before any device call.
		ATDeviceATx88 device = (ATDeviceATx88) mDevice;

		//
		// Retrieve firmware version
		//

		mVersion = mDevice.getVersion();

		// A null or empty version ends initialization with false before Version.setVersion runs,
		// so the shared version is left as it was, while mVersion keeps the null or empty value.
		if ( StringUtil.isNullOrEmpty(mVersion) ){

			ATLog.e(TAG, "ERROR. initReader() - Failed to unknown firmware version");


			// Validate the version.
			return false;
		}

		// Logged only after validation, so this line always shows a non-empty version.
		ATLog.i(TAG, INFO, "INFO. Version : [%s]", mVersion);

		//
		//	Sets current version.
		//

		Version.setVersion(mVersion);

		// This step runs only after the version has been published, so if it fails, initReader
		// returns false but Version.setVersion and mVersion have already been updated.
		try {

			// The literal 0 is passed straight to the device.
			device.setKeyAction(0);

		} catch (ATException e) {

			ATLog.e(TAG, e, "ERROR. initReader() - Failed to disable key action");

			// The ATException is logged and absorbed here; the caller sees only false, not the
			// result code.
			return false;
		}

		// Reached only when both the version check and the key-action call succeeded.
		return true;
	}
		
	
	/***********************************************************************
	 * Implements (Override)
	 ***********************************************************************/

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public NotifyTimeType getButtonNotifyTime() throws ATException {
		
		// No device exchange happens, so every call fails the same way whatever the connection
		// state.
		ATLog.e(TAG, "ERROR. getButtonNotifyTime() - Failed to not supported method");

		throw new ATException(ResultCode.NotSupported);
	}


	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void setButtonNotifyTime(NotifyTimeType time) throws ATException {
		
		// time is used only in the log message and is never checked, so even null reaches the
		// throw.
		ATLog.e(TAG, "ERROR. setButtonNotifyTime([%s]) - Failed to not supported method", time);

		throw new ATException(ResultCode.NotSupported);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public NotifyMethod getButtonNotify() throws ATException {
	
		ATLog.e(TAG, "ERROR. getButtonNotify() - Failed to not supported method");

		throw new ATException(ResultCode.NotSupported);
	}


	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void setButtonNotify(NotifyMethod method) throws ATException {
		
		ATLog.e(TAG, "ERROR. setButtonNotify([%s]) - Failed to not supported method", method);

		throw new ATException(ResultCode.NotSupported);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override	
	public NotifyMethod getAlertNotify() throws ATException {
		
		ATLog.e(TAG, "ERROR. getAlertNotify() - Failed to not supported method");

		throw new ATException(ResultCode.NotSupported);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override	
	public void setAlertNotify(NotifyMethod method) throws ATException {

		ATLog.e(TAG, "ERROR. setAlertNotify([%s]) - Failed to not supported method", method);

		throw new ATException(ResultCode.NotSupported);		
	}
}
