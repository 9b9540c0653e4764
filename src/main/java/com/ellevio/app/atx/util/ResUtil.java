package com.ellevio.app.atx.util;

import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.DeviceType;

import kr.co.wa1004.edrington.R;

public class ResUtil {
	
	/**
	 * Get icon of reader.
	 * @param type reader type
	 * @return resource Id
	 */
	public static int getProductImage(DeviceType type) {
		
		// Paired models share one icon. Types not listed here fall back to the unknown icon, and a
		// null type throws NullPointerException.
		switch(type) {
		case AT188:
		case AT188N:
			return R.drawable.atid_ic_product_at188;
		case AT288:
		case AT288N:
			return R.drawable.atid_ic_product_at288;
		case AT388:
			return R.drawable.atid_ic_product_at388;
		case RFBlaster:
		case RFPrisma:
			return R.drawable.atid_ic_product_rfprisma;
		case ATS100:
			return R.drawable.atid_ic_product_ats100;
		default:
			return R.drawable.atid_ic_unknown;	
		}
	}

	/**
	 * Get icon of reader's connect information.
	 * @param type connect type
	 * @return resource Id
	 */
	public static int getConnectTypeImage(ConnectType type) {
		
		// Connect types not listed here fall back to the unknown icon, and a null type throws
		// NullPointerException.
		switch(type) {
		case Bluetooth:
			return R.drawable.atid_ic_connect_type_bluetooth;
		case Wifi:
			return R.drawable.atid_ic_connect_type_wifi;
		case USB:
			return R.drawable.atid_ic_connect_type_usb;
		case UART:
			return R.drawable.atid_ic_connect_type_uart;
		default:
			return R.drawable.atid_ic_unknown;	
		}
	}	
}
