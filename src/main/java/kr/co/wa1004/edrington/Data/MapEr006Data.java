/*
 * Decodes an EUC-KR body of tag, three-digit length and value fields into a string map.
 * parseBodyData reads the header tags in COMMS order. DATA_CNT is the last of these, and after it
 * parseSubData reads DATA_CNT records, each made of TAG_NO, STS_TYP_CD and STS_TYP_CD_NM. Errors
 * are stored under "TC" and "TM" in the same map, which is a field kept across calls.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr006Data
{	
	private final String charsetName = "EUC-KR";
	private static final String TAG = "TAG";
	private static final boolean D = false;
	
	// 공통 부분
	private final String[] COMMS = { 
			"MBL_NO", "RSL_CD", "RSL_MSG", "ML", 
			"DATA_CNT",
	};
	
	// 바코드 리스트
	private final String[] BIZS = {
			"TAG_NO", "STS_TYP_CD", "STS_TYP_CD_NM",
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
			// Offsets count EUC-KR bytes, so two-byte Hangul characters count twice in each length
			// field.
			bBody = body.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			returnMap.put("TC", "001");
			returnMap.put("TM", e.getMessage());
			e.printStackTrace();
		}
		lenBody = bBody.length;
		
		checkLen = lenBody - curBody;

		// An empty body gives 001 and one shorter than five bytes gives 002, before any field is
		// read.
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
					// The tag itself is skipped by its length without being checked, so a field
					// out of COMMS order shifts every later read.
					curBody += keyLen;
					try {
						// 3-byte length field follows each tag
						bTemp2 = new byte[3];
						System.arraycopy(bBody, curBody, bTemp2, 0, 3);
						valueLen = Integer.parseInt(new String(bTemp2));
						curBody += 3;

						// A length like "-01" parses to -1 and is turned into the 004 case.
						if (valueLen < 0) {
							throw new IndexOutOfBoundsException("length: " + valueLen);
						}
						bTemp2 = new byte[valueLen];
						System.arraycopy(bBody, curBody, bTemp2, 0, valueLen);
						vValue = new String(bTemp2, charsetName);
						returnMap.put(vTag, vValue);
						curBody += valueLen;

						if (vTag.equals("DATA_CNT")) {
							// With a count of 2 the loop reads TAG_NO0, STS_TYP_CD0,
							// STS_TYP_CD_NM0, then the same three tags with suffix 1; an empty
							// count makes parseInt throw, giving 003.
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
	 * Reads one tag-length-value field, stores it as tag plus record index and returns the offset
	 * just past the value; number and range exceptions propagate to the caller's catches.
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
