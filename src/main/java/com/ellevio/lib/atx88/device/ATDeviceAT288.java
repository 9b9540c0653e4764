/*
 * Device wrapper for the AT288 that hands the transport to the ATDevice base and builds an
 * ATProtocolAT288 on that same transport as its protocol, tagging its log lines with this class's
 * simple name.
 */
package com.ellevio.lib.atx88.device;

import com.ellevio.lib.atx88.protocol.ATProtocolAT288;
import com.ellevio.lib.reader.device.ATDevice;
import com.ellevio.lib.transport.ATransport;
import com.ellevio.lib.util.diagnotics.ATLog;

public class ATDeviceAT288 extends ATDevice {
	//----------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------
	public ATDeviceAT288(ATransport transport) {
		super(transport);
		
		TAG = ATDeviceAT288.class.getSimpleName();
		mProtocol = new ATProtocolAT288(transport);
	}
	
	@Override
	public String getVersion() {
		String result = "";
		ATLog.i(TAG, 7, "INFO. getVersion() - [%s]", result);
		return result;
	}
}
