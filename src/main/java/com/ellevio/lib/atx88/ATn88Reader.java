/*
 * Implements button-notify time, button-notify and alert-notify access for the N-model readers by
 * talking to the ATDeviceATx88 held in mDevice. Each method follows one sequence. First,
 * assertAction guards the call. Next, the device exchange runs inside synchronized(mDevice), so
 * concurrent callers take turns on the device. On failure the code is stored in mLastError,
 * checkError runs, and the same exception is logged and rethrown. On success resetError runs
 * before the INFO log. The two constructors differ only in whether a session id is forwarded to
 * the superclass.
 */
package com.ellevio.lib.atx88;

import com.ellevio.lib.atx88.device.ATDeviceATx88;
import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.types.NotifyTimeType;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.util.diagnotics.ATLog;

/**
 * This class represent AT-188/288N RFID reader products.<br> 
 */
public class ATn88Reader extends ATx88Reader {

	/***********************************************************************
	 * Constructor
	 ***********************************************************************/

	/**
	 * Constructor.
	 * @param transport transport interface
	 */
	public ATn88Reader(ATransport transport){

		super(transport);

		// TAG is reassigned after super so this subclass name appears in the logs.
		TAG = ATn88Reader.class.getSimpleName();
	}

	/**
	 * Constructor.
	 * @param session session id
	 * @param transport transport interface
	 */
	public ATn88Reader(int session, ATransport transport) {

		super(session, transport);

		// Same TAG override for the constructor that forwards a session id.
		TAG = ATn88Reader.class.getSimpleName();
	}	

	/***********************************************************************
	 * Implements (Override)
	 ***********************************************************************/

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public NotifyTimeType getButtonNotifyTime() throws ATException {

		// This default is never returned, because a failed read rethrows; on success it is
		// replaced by the mapped value.
		NotifyTimeType result = NotifyTimeType.No;

		// The guard runs before the lock is taken, so a rejected call never waits on the device
		// monitor.
		assertAction();

		// Gets button notify time

		synchronized (mDevice) {

			try {
				// The raw term code from the device is mapped to the enum through
				// NotifyTimeType.valueOf.
				result = NotifyTimeType.valueOf(((ATDeviceATx88) mDevice).getNotifyTerm());
			} catch (ATException e) {

				// mLastError is set before checkError so that checkError sees this failure's code.
				mLastError = e.getCode();

				checkError();

				ATLog.e(TAG, e, "ERROR. getButtonNotifyTime() - Failed to get button notify time [%s]", e.getCode());

				// The original exception object is rethrown, so callers receive the device's own
				// result code.
				throw e;
			}

			// Runs inside the lock and only after a successful exchange, which clears any earlier
			// error state.
			resetError();
		}

		ATLog.i(TAG, INFO, "INFO. getButtonNotifyTime() - [%s]", result);

		return result;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void setButtonNotifyTime(NotifyTimeType time) throws ATException {

		assertAction();

		// Sets button notify time

		synchronized (mDevice) {

			// time.getCode() runs inside the try, but a null time throws NullPointerException,
			// which this ATException catch does not handle.
			try {
				((ATDeviceATx88) mDevice).setNotifyTerm(time.getCode());
			} catch (ATException e) {

				mLastError = e.getCode();

				checkError();

				ATLog.e(TAG, e, "ERROR. setButtonNotifyTime([%s]) - Failed to set button notify time [%s]", time, e.getCode());

				throw e;
			}

			resetError();
		}

		ATLog.i(TAG, INFO, "INFO. setButtonNotifyTime([%s])", time);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public NotifyMethod getButtonNotify() throws ATException {

		// null is only a placeholder; a failed read throws, so null is never returned.
		NotifyMethod result = null;

		assertAction();

		// Gets button notify

		synchronized (mDevice) {

			try {
				// The raw device value is wrapped in a new NotifyMethod, so each call returns a
				// fresh object.
				result = new NotifyMethod(((ATDeviceATx88) mDevice).getButtonNotify());
			} catch (ATException e) {

				mLastError = e.getCode();

				checkError();

				ATLog.e(TAG, e, "ERROR. getButtonNotify() - Failed to get button notify [%s]", e.getCode());

				throw e;
			}

			resetError();
		}

		ATLog.i(TAG, INFO, "INFO. getButtonNotify() - [%s]", result);

		return result;
	}


	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void setButtonNotify(NotifyMethod method) throws ATException {

		assertAction();

		// Sets button notify

		synchronized (mDevice) {

			// A null method throws NullPointerException from getValue(), which escapes this catch
			// without touching mLastError.
			try {
				((ATDeviceATx88) mDevice).setButtonNotify(method.getValue());
			} catch (ATException e) {

				mLastError = e.getCode();

				checkError();

				ATLog.e(TAG, e, "ERROR. setButtonNotify([%s]) - Failed to set button notify [%s]", method, e.getCode());

				throw e;
			}

			resetError();
		}

		ATLog.i(TAG, INFO, "INFO. setButtonNotify([%s])", method);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override	
	public NotifyMethod getAlertNotify() throws ATException {

		NotifyMethod result = null;

		assertAction();

		// Gets alert notify

		synchronized (mDevice) {

			try {

				// Alert notify uses the same wrapping as getButtonNotify, but reads a separate
				// device setting.
				result = new NotifyMethod(((ATDeviceATx88) mDevice).getAlertNotify());

			} catch (ATException e) {

				mLastError = e.getCode();

				checkError();

				ATLog.e(TAG, e, "ERROR. getAlertNotify() - Failed to get alert notify [%s]", e.getCode());

				throw e;
			}

			resetError();
		}

		ATLog.i(TAG, INFO, "INFO. getAlertNotify() - [%s]", result);

		return result;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override	
	public void setAlertNotify(NotifyMethod method) throws ATException {

		assertAction();

		// Sets alert notify

		synchronized (mDevice) {

			// As in setButtonNotify, a null method escapes as NullPointerException, and resetError
			// is then skipped.
			try {

				((ATDeviceATx88) mDevice).setAlertNotify(method.getValue());

			} catch (ATException e) {

				mLastError = e.getCode();

				checkError();

				ATLog.e(TAG, e, "ERROR. setAlertNotify([%s]) - Failed to set alert notify [%s]", method, e.getCode());

				throw e;
			}

			resetError();
		}

		ATLog.i(TAG, INFO, "INFO. setAlertNotify([%s])", method);
	}
}
