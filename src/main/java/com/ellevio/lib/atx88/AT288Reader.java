/*
 * Binds the generic EA reader base class to one device model by giving it an ATDeviceAT288 built
 * on the same transport. wakeUp and sleep defer to the base class first and then log; destroy and
 * onStateChanged only log. initReader reports success without querying the device. Every IATReader
 * and IATEAReader override here returns a fixed value (null, false or 0) or does nothing, and none
 * of them calls mDevice or throws ATException.
 */
package com.ellevio.lib.atx88;

import com.ellevio.lib.atx88.device.ATDeviceAT288;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.params.StoredDataList;
import com.ellevio.lib.reader.types.BuzzerState;
import com.ellevio.lib.reader.types.NotifyTimeType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.Date;

/**
 * This class represent AT-288 product.
 */
public class AT288Reader extends ATEAReader{
	
	/**
	 * Constructor.
	 * @param transport transport interface
	 */
	public AT288Reader(ATransport transport) {
		
		// The base constructor must run first, since it receives the transport that the device
		// below also uses.
		super(transport);
		// Overwrites TAG so log lines from this instance carry the AT288Reader simple name.
		TAG = AT288Reader.class.getSimpleName();
		
		// mDevice is the inherited device field; building it over the same transport passed to
		// super gives the base class and the device one shared channel.
		mDevice = new ATDeviceAT288(transport);
	}

	/***********************************************************************
	 * AT288Reader Implements (Override)
	 ***********************************************************************/
	
	// ATAbstractReader

	@Override
	public void destroy() {
		// Only logs: there is no call to a base destroy here and nothing is released.
		ATLog.i(TAG, INFO, "INFO. destroy()");
		
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void wakeUp(IATEAReaderEventListener listener) {
		
		// The base wake-up runs before the log call, so the INFO line is written only if the base
		// call returns normally.
		super.wakeUp(listener);
		ATLog.i(TAG, INFO, "INFO. wakeUp()");
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void sleep(IATEAReaderEventListener listener) {
		
		// Same order as wakeUp: base sleep first, then the log line.
		super.sleep(listener);
		ATLog.i(TAG, INFO, "INFO. sleep()");
	}

	
	// IATReader

	@Override
	public ResultCode reset() {
		// Callers get null rather than a ResultCode, so any code that compares or dereferences the
		// result must handle null.
		return null;
	}

	@Override
	public ResultCode defaultParameter() {
		return null;
	}

	@Override
	public ResultCode loadStoredData() {
		return null;
	}

	@Override
	public ResultCode saveStoredData(StoredDataList storedDataList) {
		return null;
	}

	@Override
	public ResultCode removeAllStoreadData() {
		return null;
	}

	
	// IATEAReader

	@Override
	public BuzzerState getBuzzer() throws ATException {
		// Returns null without a device read, so callers see no BuzzerState and no ATException.
		return null;
	}

	@Override
	public void setBuzzer(BuzzerState state) throws ATException {
	}

	@Override
	public boolean getUseActionKey() throws ATException {
		return false;
	}

	@Override
	public void setUseActionKey(boolean useKey) throws ATException {
	}

	@Override
	public int getBatteryState() throws ATException {
		// The battery value is always 0 here because the device is not queried.
		return 0;
	}

	@Override
	public int getAutoOffTime() throws ATException {
		return 0;
	}

	@Override
	public void setAutoOffTime(int minutes) throws ATException {
	}

	@Override
	public OperationMode getOperationMode() throws ATException {
		return null;
	}

	@Override
	public void setOperationMode(OperationMode mode) throws ATException {
	}

	@Override
	public Date getTime() throws ATException {
		return null;
	}

	@Override
	public void setTime(Date time) throws ATException {
	}

	@Override
	public String getSerialNo() throws ATException {
		return null;
	}

	@Override
	public void setSerialNo(String serialNo) throws ATException {
	}

	@Override
	public int getStoredTagCount() throws ATException {
		return 0;
	}

	@Override
	public boolean getStoredMode() throws ATException {
		return false;
	}

	@Override
	public void setStoredMode(boolean enabled) throws ATException {
	}
	
	@Override
	public NotifyTimeType getButtonNotifyTime() throws ATException {
		return null;
	}

	@Override
	public void setButtonNotifyTime(NotifyTimeType type) throws ATException {
	}

	@Override
	public NotifyMethod getButtonNotify() throws ATException {
		return null;
	}

	@Override
	public void setButtonNotify(NotifyMethod method) throws ATException {
	}

	@Override
	public NotifyMethod getAlertNotify() throws ATException {
		return null;
	}

	@Override
	public void setAlertNotify(NotifyMethod method) throws ATException {
	}	
	/***********************************************************************
	 * Implements (Override)
	 ***********************************************************************/
	
	// ATAbstractReader

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public synchronized boolean initReader() {
		
		// Nothing		
		return true;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onStateChanged(ConnectState state, Object params) {
		// Only logs the new state; a connection change does not trigger initReader or any device
		// call from this class.
		ATLog.i(TAG, INFO, "EVENT. onStateChanged(%s)", state);
	}	
}
