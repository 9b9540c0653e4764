/*
 * Protocol class for the AT288 built on ATProtocol: the constructor passes the transport to the
 * base class and sets the log tag, and start() and stop() each write one INFO line through ATLog.
 */
package com.ellevio.lib.atx88.protocol;

import com.ellevio.lib.protocol.Response;
import com.ellevio.lib.reader.protocol.ATProtocol;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

public class ATProtocolAT288 extends ATProtocol {

	//----------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------
	public ATProtocolAT288(ATransport transport) {
		super(transport);

		// Reassigned after super() so this class's log lines carry its own simple name.
		TAG = ATProtocolAT288.class.getSimpleName();
	}
	
	//----------------------------------------------------------------------------
	// Override Methods
	//----------------------------------------------------------------------------
	@Override
	public boolean start() {
		ATLog.i(TAG, INFO, "INFO, start()");
		return false;
	}

	@Override
	public void stop() {
		ATLog.i(TAG, INFO, "INFO, stop()");
	}

	@Override
	public ResultCode post(byte cmd, byte sub, byte[] param) {
		return null;
	}

	@Override
	public Response send(byte cmd, byte sub, byte[] param, int timeout) {
		return null;
	}
}
