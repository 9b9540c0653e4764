package kr.co.wa1004.edrington.Data;

import android.util.Log;

import kr.co.wa1004.edrington.Util.Util;

/**
 * Bluetooth Packet 정의 클래스
 */
public class BluetoothPacket {
	private final static String TAG = "BluetoothPacket";
	private static final boolean D = true;

	/**
	 * Shared 64-byte frame whose second byte 0x40 is its length. getOutPowerSet and
	 * getOutRxPowerSetting write bytes 12 and 13 of this one array and return it, so an array
	 * returned earlier changes on the next call. Every other builder here returns a new array per
	 * call.
	 */
	public static final byte OUT_POWER_SETTING[] = {
		(byte)0x59, (byte)0x40, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x01, (byte)0xC4, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	};


	public class ID {
		public static final byte IN_FIRM_HARDW_ID		= 0x11;	// 펌웨어 및 리더기 정보
		public static final byte IN_RFID_ON 			= 0x14;	// RFID 모듈 ON
		public static final byte IN_RFID_OFF			= 0x15; // RFID 모듈 OFF
		public static final byte IN_BATT_INFO			= 0x67; // 배터리 잔량 표시
		public static final byte IN_INVENTORY_RSSI		= 0x44;	// Inventory, RSSI 설정
		public static final byte IN_WRITE_TO_TAG 		= 0x36;	// Tag 쓰기
		public static final byte IN_SELECT_TAG			= 0x34;	// Select Tag
		public static final byte IN_READ_FROM_TAG		= 0x38;	// Tag 정보 요청
		public static final byte IN_TAG_ACCESS			= 0x6C; // 특정 Tag 정보 요청
		public static final byte IN_SETTING_POWER_TX	= 0x1D; // 리더기 Power 설정
		public static final byte IN_SETTING_POWER_RX	= 0x5A; // 리더기 Power 설정
		public static final byte IN_BARCODE_ON 			= 0x12; // 바코드 리더기 On
		public static final byte IN_BARCODE_OFF			= 0x13; // 바코드 리더기 Off
		/**
		 * Same value 0x1D as IN_SETTING_POWER_TX, so only one of the two can be a case label in a
		 * single switch.
		 */
		public static final byte IN_POWER_TX 			= 0x1D;	// Tx 파워넣기
		public static final byte IN_POWER_OFF			= 0x23;	// 전원 OFF
		public static final byte IN_RESPONSE 			= 0x58;	// 리더기 응답값
		public static final byte IN_READ_BARCODE		= 0x2A;	// 바코드 읽기
	}


	/**
	 * 리더기 펌웨어 및 리더기 정보 요청 ~ 0x11
	 * @returns
	 */
	public static byte[] getFirm_HD_ID() {
		return new byte[] { 0x10, 0x01};
	}


	/**
	 * 리더기 Power 설정 (공유 배열 OUT_POWER_SETTING을 수정하여 반환)
	 * @param enumPowerMode : 쓰기 또는 읽기 모드
	 * @returns
	 */
	public static byte[] getOutPowerSet(PowerMode enumPowerMode) {
		byte[] setTxPower = OUT_POWER_SETTING;

		// WRITE gives bytes 12 and 13 as 0x01 0xC4, the initial contents. Any other mode, null
		// included, gives 0x01 0x88.
		if (enumPowerMode == PowerMode.WRITE) {	// 쓰기 모드
			setTxPower[12] = (byte)0x01;
			setTxPower[13] = (byte)0xC4;
		} else {								// 읽기 모드
			setTxPower[12] = (byte)0x01;
			setTxPower[13] = (byte)0x88;
		}
		return setTxPower;
	}

	/**
	 * 리더기 Inventory 설정 ~ 0x44
	 * @returns
	 */
	public static byte[] getOutInventoryRssi() {
		byte[] outInventoryRssi = new byte[] { 0x43, 0x04, 0x01, 0x00 };
		return outInventoryRssi;
	}

	/**
	 * 리더기 Rx Power Setting ~ 0x5A
	 * @param value : 출력 단계 (0~7, 그 외는 0xC4)
	 * @returns
	 */
	public static byte[] getOutRxPowerSetting(int value) {

		// Only byte 13 changes here. Byte 12 keeps what the shared array holds, which is 0x01 from
		// every writer in this class. A later getOutPowerSet call overwrites byte 13 again.
		byte[] outPowerSetting = OUT_POWER_SETTING;

		// Values outside 0 to 7, negatives included, fall to the default 0xC4, the same as 6.
		switch (value) {
		case 0:		outPowerSetting[13] = (byte)0xA6;	break;
		case 1:		outPowerSetting[13] = (byte)0xAC;	break;
		case 2:		outPowerSetting[13] = (byte)0xB0;	break;
		case 3:		outPowerSetting[13] = (byte)0xB3;	break;
		case 4:		outPowerSetting[13] = (byte)0xB9;	break;
		case 5: 	outPowerSetting[13] = (byte)0xBF;	break;
		case 6:		outPowerSetting[13] = (byte)0xC4;	break;
		case 7:		outPowerSetting[13] = (byte)0xCA;	break;
		default:	outPowerSetting[13] = (byte)0xC4;	break;
		}

		return outPowerSetting;
	}


	public static byte[] getInNowBuffering() {
		return new byte[] { (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99};	// ASCII : 6 bytes
	}


	public static byte[] getInReadFail() {
		byte[] inReadFail = new byte[] { 0x44, 0x06, 0x00, 0x00, 0x00, 0x01};
		return inReadFail;
	}

	/**
	 * 리더기 Rx Power Read
	 * @return
	 */
	public static byte[] getOutRxPowerRead() {
		byte[] outRxPowerRead = new byte[] { 0x57, 0x02 };
		return outRxPowerRead;
	}


	/**
	 * 리더기 Tx Power Setting ~ 0x1D
	 * @param txPower
	 * @returns
	 */
	public static byte[] getOutTxPowerSetting(byte txPower) {
		// txPower goes in at index 3. The second byte 0x06 equals the array length, as in the
		// other short frames here.
		byte[] outTxPowerSetting = new byte[] { 0x1A, 0x06, 0x15, txPower, 0x3F, 0x48};
		return outTxPowerSetting;
	}

	/**
	 * 리더기 Tx Power 읽기 ~ 0x1D
	 * @returns
	 */
	public static byte[] getOutTxPowerRead() {
		byte[] outTxPowerRead = new byte[] { 0x1C, 0x03, 0x15};
		return outTxPowerRead;
	}


	/**
	 * Tag에 데이터 쓰기 ~ 36
	 * @param tagData : 쓰기할 데이터
	 * @param sendLength : 프레임 길이
	 * @returns
	 */
	public static byte[] getOutWriteTag(byte[] tagData, byte sendLength) {
		if(D) Log.e(TAG, "---- WEITE FRAME LENGTH ==== [" + Integer.toHexString(sendLength) + "]");

		byte[] writeTagPacket = {
				(byte)0x35, (byte)0x40, (byte)0x01, (byte)0x02,
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
				(byte)0x06, 												// 쓰기할 Word Block 수
				(byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, // 쓰기할 데이터 영역
				(byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99,
				0x41, 0x41, 0x41, 0x7A,
				0x00, 0x00, 0x00, (byte)0xF8,
				0x4D, (byte)0xA0,
				0x00, 0x51, 0x00, 0x72, 0x00, 0x66, 0x00, 0x65, 0x00, 0x50, 0x00, 0x72, 0x00, 0x6F, 0x00, 0x74, 	// Name : QrfeProtocollHan
				0x00, 0x6F, 0x00, 0x63, 0x00, 0x6F, 0x00, 0x6C, 0x00, 0x6C, 0x00, 0x48, 0x00, 0x61, 0x00, 0x6E, 0x00
		};

		// sendLength is a signed byte. Values above 0x7F are negative and, like values under 12,
		// copy nothing. Example: 0x17 (23) copies 12 bytes into indices 9 to 20, exactly the 0x99
		// area. tagData must hold at least that many bytes, and more than 55 would run past the
		// 64-byte packet.
		int length = sendLength - 11;	// 프레임 길이에서 11byte를 뺀 만큼 복사

		for (int idxLength = 0; idxLength < length; idxLength++) {
			writeTagPacket[idxLength + 9] = tagData[idxLength];
		}

		return writeTagPacket;
	}


	/**
	 * Tag User 영역에 데이터 쓰기 ~ 36
	 * @param tagData : 쓰기할 데이터 (16byte)
	 * @param block : 쓰기할 블록 번호 (0~3)
	 * @returns
	 */
	public static byte[] getOutWriteUser(byte[] tagData, int block) {

		byte[] writeUserPacket = {
				(byte)0x35, (byte)0x40, (byte)0x03, (byte)0x00,
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
				(byte)0x08,                                                   // 쓰기할 Word Block 수
				(byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99,   // 쓰기할 데이터 영역
				(byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99, (byte)0x99,
				0x00, 0x7A, 0x00, 0x7A, 0x00, 0x00, 0x00, (byte)0xF8,
				0x4D, (byte)0xA0,
				0x00, 0x51, 0x00, 0x72, 0x00, 0x66, 0x00, 0x65, 0x00, 0x50, 0x00, 0x72, 0x00, 0x6F, 0x00, 0x74,   // Name : QrfeProtocollHan
				0x00, 0x6F, 0x00, 0x63, 0x00, 0x6F, 0x00, 0x6C, 0x00, 0x6C, 0x00, 0x48, 0x00, 0x61, 0x00, 0x6E, 0x00
		};

		// 블록 번호별 시작 주소
		if (block == 0) {
			// Start address is block times 8 (0x00, 0x08, 0x10, 0x18). Any other block leaves
			// 0x00, the same as block 0.
			writeUserPacket[3] = 0x00;
		} else if (block == 1) {
			writeUserPacket[3] = 0x08;
		} else if (block == 2) {
			writeUserPacket[3] = 0x10;
		} else if (block == 3) {
			writeUserPacket[3] = 0x18;
		}

		// Always copies 16 bytes into indices 9 to 24, so tagData needs at least 16 bytes. The
		// last four overwrite the bytes after the 12-byte 0x99 area.
		for (int idxLength = 0; idxLength < 16; idxLength++) {
			writeUserPacket[idxLength + 9] = tagData[idxLength];
		}

		StringBuilder sb = new StringBuilder();
		// The packet is exactly 64 bytes, so this hex dump covers all of it.
		for (int idxLength = 0; idxLength < 64; idxLength++) {
			sb.append(Util.getHexString(writeUserPacket[idxLength]));
		}

		if (D) {
			Log.e(TAG, "UTAREX writeuser = " + sb.toString());
		}


		return writeUserPacket;
	}


	/**
	 * Tag의 특정 부분 Read 요청 ~ 38
	 * @param accessMemory : 읽기 요청할 메모리 영역
	 * @returns
	 */
	public static byte[] getOutAccessMemory(OutAccessMemoryType accessMemory) {

		byte[] outTagAccess = { 0x37, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		// A null or unlisted type leaves bytes 2 and 3 at 0x00, giving the same frame as RESERVED.
		if (accessMemory == OutAccessMemoryType.TID) {
			outTagAccess[2] = 0x02;	// Tag TID Block
			outTagAccess[3] = 0x00;
		} else if (accessMemory == OutAccessMemoryType.USER) {
			outTagAccess[2] = 0x03;	// Tag User Block
			outTagAccess[3] = 0x00;
		} else if (accessMemory == OutAccessMemoryType.RESERVED) {
			outTagAccess[2] = 0x00;	// Tag Reserved Block
			outTagAccess[3] = 0x00;
		} else if (accessMemory == OutAccessMemoryType.USER_READ_FROM_TAG) {
			outTagAccess[2] = 0x03;	// Tag User Block Read
			outTagAccess[3] = 0x1D;
		}

		return outTagAccess;
	}

	/**
	 * Tag 1건에 대한 Select 요청 ~ 34
	 * @param epcData : 선택할 Tag의 EPC
	 * @param sendLength : 프레임 길이
	 */
	public static byte[] getOutSelectTag(byte[] epcData, byte sendLength) {

		if(D) Log.e(TAG, "---- SELECT FRAME LENGTH ==== [" + Integer.toHexString(sendLength) + "]");

		byte[] selectTag = {
				(byte)0x33, (byte)0x40, 													// Header
				(byte)0x0C, (byte)0x77, (byte)0x77,
				(byte)0xD0, (byte)0xD0, (byte)0xD0, (byte)0xD0, (byte)0xD0, (byte)0xD0,
				(byte)0x00, (byte)0x00, (byte)0xD0, (byte)0xD0, (byte)0x00, 0x50,
				(byte)0x90, (byte)0xA0, 0x04,
				0x70, (byte)0x90, (byte)0xA0, 0x04, 
				(byte)0x90, (byte)0x90, (byte)0xA0, 0x04,
				(byte)0xB0, (byte)0x90, (byte)0xA0, 0x04,
				(byte)0xD0, (byte)0x90, (byte)0xA0, 0x04,
				(byte)0xF0, (byte)0x90, (byte)0xA0, 0x04,
				0x10, (byte)0x91, (byte)0xA0, 0x04,
				0x30, (byte)0x91, (byte)0xA0, 0x04,
				0x50, (byte)0x91, (byte)0xA0, 0x04,
				0x6F, 0x00,
				0x6C, 0x00,
				0x6C, 0x00,
				0x48, 0x00,
				0x61, 0x00,
				0x6E, 0x00
		};

		byte lengthMinus = 11;

		// Same rule as getOutWriteTag, but the copy starts at index 3. sendLength 23 copies 12
		// bytes into indices 3 to 14, so epcData must hold that many.
		int length = sendLength - lengthMinus;	// 프레임 길이에서 11byte를 뺀 만큼 복사
		for (int idxLength = 0; idxLength < length; idxLength++) {
			selectTag[idxLength + 3] = epcData[idxLength];
		}

		return selectTag;
	}

	public enum OutAccessMemoryType
	{
		TID, USER, RESERVED, USER_READ_FROM_TAG
	}

	public enum PowerMode
	{
		READ, WRITE
	}




	/**
	 * 리더기 바코드 On ~ 0x12
	 * @returns
	 */
	public static byte[] getOutBarcodeScanOn() {
		byte[] outBarcodeScanOn = new byte[] { 0x29, 0x04, 0x01, 0x00, };
		return outBarcodeScanOn;
	}

	/**
	 * 리더기 바코드 Off ~ 0x13
	 * @returns
	 */
	public static byte[] getOutBarcodeScanOff() {
		byte[] outBarcodeScanOff = new byte[] { 0x28, 0x04, 0x01, 0x00 };
		return outBarcodeScanOff;
	}

	/**
	 * 배터리 잔량 요청 ~ 0x67
	 * @returns
	 */
	public static byte[] getOutBatteryInfo() {
		byte[] outBatteryInfo = new byte[] { 0x65, 0x04, 0x00, 0x00 };
		return outBatteryInfo;
	}
	
	
	/**
	 * 0x69 리더기 신호 요청
	 * 명칭: 리더기 기계 전원 OFF
	 * @returns
	 */
	public static byte[] getOutReaderOff() {
		Log.i("TAG", "UTAREX FINISH APP ");
		byte[] outReaderOff = new byte[] { 0x69, 0x05, 0x00, 0x00, 0x00};
		return outReaderOff;
	}
}
