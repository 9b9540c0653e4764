/*
 * Decodes an EUC-KR body of tag, three-digit length and value fields into a string map.
 * parseBodyData reads the header tags in COMMS order, ending with DATA_CNT. It then has
 * parseSubData read DATA_CNT records, each made of the DDLS tags in order. Error codes and
 * messages go under "TC" and "TM" in the same map, a field kept across calls.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr010Data
{	
	private final String charsetName = "EUC-KR";
	private static final String TAG = "TAG";
	private static final boolean D = false;
	
	// 공통 부분
	private final String[] COMMS = { 
			"MBL_NO", "RSL_CD", "RSL_MSG", "ML", 
			"SUM_BON_QTY", "SUM_BOX_QTY", "SUM_ANTHER_BON_QTY", "SUM_ANTHER_BOX_QTY", "SUM_DDL_ENTER_CNT",
			"DATA_CNT",
	};
	
	private final String[] DDLS = {
			"SEQ", "BIZ_NO", "BIZ_NM", "RFID_BON_QTY", "RFID_BOX_QTY",
			"ANTHER_BON_QTY", "ANTHER_BOX_QTY", "SUM_BON_QTY", "SUM_BOX_QTY",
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
			// Offsets count EUC-KR bytes, so each Hangul character uses two bytes of a length.
			bBody = body.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			returnMap.put("TC", "001");
			returnMap.put("TM", e.getMessage());
			e.printStackTrace();
		}
		lenBody = bBody.length;
		
		checkLen = lenBody - curBody;

		// An empty body gives 001 and one shorter than five bytes gives 002.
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
					// Tag bytes are skipped without being checked, so a field out of COMMS order
					// shifts every later read.
					curBody += keyLen;
					try {
						// 3-byte length field follows each tag
						bTemp2 = new byte[3];
						System.arraycopy(bBody, curBody, bTemp2, 0, 3);
						valueLen = Integer.parseInt(new String(bTemp2));
						curBody += 3;

						// A length like "-01" parses to -1 and is routed to the 004 handler.
						if (valueLen < 0) {
							throw new IndexOutOfBoundsException("length: " + valueLen);
						}
						bTemp2 = new byte[valueLen];
						System.arraycopy(bBody, curBody, bTemp2, 0, valueLen);
						vValue = new String(bTemp2, charsetName);
						returnMap.put(vTag, vValue);
						curBody += valueLen;

						if (vTag.equals("DATA_CNT")) {
							// A zero-length DATA_CNT value means no records and skips parseInt,
							// which would throw on an empty string.
							if(valueLen > 0) {
								int iLoop = Integer.parseInt(vValue);

								for (int t = 0; t < iLoop; t++) {
									for (int u = 0; u < DDLS.length; u++) {
										String vTag1 = DDLS[u];
										// The suffix passed is just t, so the first record's keys
										// are "SEQ0", "BIZ_NO0" and so on. Its "SUM_BON_QTY0"
										// stays apart from the header's "SUM_BON_QTY".
										curBody = parseSubData(bBody, vTag1, curBody, Integer.parseInt(Integer.toString(t)));
									}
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
	 * Reads one field, stores it under tag plus record index and returns the offset just past the
	 * value; number and range exceptions propagate to parseBodyData's catches.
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
