/*
 * Turns an EUC-KR encoded body into a string map. Each field is written as its tag name, a
 * three-digit decimal length and that many value bytes. parseBodyData reads the header tags in
 * COMMS order. Right after the DATA_CNT value it has parseSubData read that many records of BIZS
 * tags, and parseSubData returns the advanced byte offset. Failures go into the same map as a code
 * under "TC" and a message under "TM". The map is a field that is never cleared, so repeated calls
 * on one object add to the same map.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr005Data
{	
	private final String charsetName = "EUC-KR";
	private static final String TAG = "TAG";
	private static final boolean D = false;
	
	// 공통 부분
	private final String[] COMMS = { 
			"MBL_NO", "RSL_CD", "RSL_MSG", "ML", 
			"DATA_CNT", "SUM_RFID_QTY", "SUM_AC_QTY", "SUM_QTY_DIFF", "SUM_ACHV_RT", "SL_INST_SUM_QTY",
	};
	
	// 담당 거래처별 부분[1]
	private final String[] BIZS = {
			"PRODUCT_CODE", "PRODUCT_NAME", "TAG_GBN", "BON_QTY", "BOX_QTY",
			"PURPOS_TYP_NM", "VOL", "BIZ_NO", "BIZ_NM", "STS_TYP_CD", 
			"STS_TYP_CD_NM", "TAG_NO", "RL_SL_BIZ_NO", "RL_SL_BIZ_NM", "RL_INST_DATE",
			"SL_INQ_RSL", "WHSA_NO", "WHSA_NM", "INST_DATE", "SL_INQ_RSL_YN",
			"STKO_DATE"
	};
	
	private int index = 0;

	private HashMap<String, String> returnMap = new HashMap<String, String>();

	public HashMap<String, String> parseBodyData(String body)
	{
		byte bTemp2[];
		int lenBody;
		int curBody = 0;
		int checkLen;

		byte[] bBody = null;
		try {
			// Offsets and lengths count EUC-KR bytes, not characters, so a Hangul character takes
			// two bytes of a field's length.
			bBody = body.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			returnMap.put("TC", "001");
			returnMap.put("TM", e.getMessage());
			e.printStackTrace();
		}
		lenBody = bBody.length;
		
		checkLen = lenBody - curBody;

		// An empty body gives code 001 and a body under five bytes gives 002; no field is read in
		// either case.
		if (checkLen == 0) {
			returnMap.put("TC", "001");
			returnMap.put("TM", "데이터가 없습니다.");
		} else if (checkLen < 5) {
			returnMap.put("TC", "002");
			returnMap.put("TM", "길이가 작습니다");
		} else {
			String vTag = "";
			String vValue = "";
			int keyLen = 0;
			int valueLen = 0;
			int c = 0;
			while (true) {
				checkLen = lenBody - curBody;
				if (checkLen == 0) {
					break;
				} else if (checkLen < 5) {
					returnMap.put("TC", "006");
					returnMap.put("TM", "에러처리");
					break;
				} else if (c >= COMMS.length) {
					returnMap.put("TC", "006");
					returnMap.put("TM", "에러처리");
					break;
				} else {
					vTag = COMMS[c];

					keyLen = vTag.length();
					// The tag bytes are skipped by length and never compared, so fields must
					// arrive in exactly COMMS order. For "MBL_NO005ABCDE" the offset goes from 0
					// to 6, "005" gives 5, the offset moves to 9, and bytes 9 to 13 become the
					// value.
					curBody += keyLen;
					try {
						// 3-byte length field follows each tag
						bTemp2 = new byte[3];
						System.arraycopy(bBody, curBody, bTemp2, 0, 3);
						valueLen = Integer.parseInt(new String(bTemp2));
						curBody += 3;

						// A length such as "-01" parses to -1; throwing here sends it to the 004
						// handler along with reads past the end.
						if (valueLen < 0) {
							throw new IndexOutOfBoundsException("length: " + valueLen);
						}
						bTemp2 = new byte[valueLen];
						System.arraycopy(bBody, curBody, bTemp2, 0, valueLen);
						vValue = new String(bTemp2, charsetName);
						returnMap.put(vTag, vValue);
						curBody += valueLen;

						// Records sit between the DATA_CNT value and SUM_RFID_QTY; an empty
						// DATA_CNT value makes parseInt throw, giving code 003.
						if (vTag.equals("DATA_CNT")) {
							int iLoop = Integer.parseInt(vValue);

							for (int t = 0; t < iLoop; t++) {
								for (int y = 0; y < BIZS.length; y++) {
									vTag = BIZS[y];

									curBody = parseSubData(bBody, vTag, curBody, t);
								}
							}
						}
					} catch (NumberFormatException ne) {
						returnMap.put("TC", "003");
						returnMap.put("TM", ne.getMessage());
						break;
					} catch (IndexOutOfBoundsException se) {
						returnMap.put("TC", "004");
						returnMap.put("TM", se.getMessage());
						break;
					} catch (UnsupportedEncodingException uee) {
						returnMap.put("TC", "005");
						returnMap.put("TM", uee.getMessage());
						break;
					}
				}
				c++;
			}
		}

		return returnMap;
	}

	/**
	 * Reads one field the same way as the header loop but stores it under tag plus record index,
	 * e.g. "PRODUCT_CODE1" for the second record; number and range errors reach parseBodyData's
	 * catches.
	 */
	private int parseSubData(byte[] bTemp1, String vTag, int curBody, int t)
	{
		try {
			byte bTemp2[];
			
			int keyLen = vTag.length();
			curBody += keyLen;

			bTemp2 = new byte[3];
			System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);
			int valueLen = Integer.parseInt(new String(bTemp2));

			curBody += 3;
			if (valueLen < 0) {
				throw new IndexOutOfBoundsException("length: " + valueLen);
			}
			bTemp2 = new byte[valueLen];
			System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
			String vValue = new String(bTemp2, charsetName);
			returnMap.put(vTag + t, vValue);

			curBody += valueLen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return curBody;
	}
	
}
