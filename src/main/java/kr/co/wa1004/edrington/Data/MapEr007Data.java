/*
 * Decodes an EUC-KR body of tag, three-digit length and value fields into a string map, with
 * records nested two levels deep. parseBodyData reads the header tags in COMMS order. Each
 * DATA_CNT value is followed by that many date groups. Each group holds INST_DATE, DATA_LIST_CNT
 * and then DATA_LIST_CNT records of BIZS tags, all read through parseSubData with a string suffix.
 * Errors are recorded under "TC" and "TM" in the same map, which is a field kept across calls.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr007Data
{	
	private final String charsetName = "EUC-KR";
	private static final String TAG = "TAG";
	private static final boolean D = false;
	
	// 공통 부분
	private final String[] COMMS = { 
			"MBL_NO", "RSL_CD", "RSL_MSG", "ML", "DATA_CNT",
			"SUM_RFID_QTY", "SUM_AC_QTY", "SUM_QTY_DIFF", "SUM_ACHV_RT", "SL_INST_SUM_QTY",
			"DATA_CNT",
	};
	
	// 재고실사 일자별
	private final String[] INDATA = {
			"INST_DATE", "DATA_LIST_CNT",
	};
	
	// 담당 거래처별 부분[1]
	private final String[] BIZS = {
			"PRODUCT_CODE", "PRODUCT_NAME", "TAG_GBN", "BIZ_NO", "BIZ_NM",
			"RL_SL_WHSA_NO", "RL_SL_WHSA_NM", "RL_INST_DATE", "BON_QTY", "BOX_QTY",
			"VOL", "PURPOS_TYP_NM", "STS_TYP_CD", "STS_TYP_CD_NM", "SL_INQ_RSL",
			"TAG_NO", "SL_INST_ID", "SL_INQ_RSL_YN",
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
			// Lengths and offsets count EUC-KR bytes, not characters.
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
					// DATA_CNT appears twice in COMMS, so both occurrences trigger group parsing.
					// The second one replaces the stored "DATA_CNT" value and reuses suffixes from
					// 0, replacing same-named keys from the first block.
					vTag = COMMS[c];

					keyLen = vTag.length();
					// Tag bytes are skipped, not compared, so the body must follow COMMS order
					// exactly.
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
							int iLoop = Integer.parseInt(vValue);

							for (int t = 0; t < iLoop; t++) {

								vTag = INDATA[0];

								// Group keys take the group index as suffix, e.g. "INST_DATE0" and
								// "DATA_LIST_CNT0".
								curBody = parseSubData(bBody, vTag, curBody, Integer.toString(t));

								vTag = INDATA[1];

								curBody = parseSubData(bBody, vTag, curBody, Integer.toString(t));

								// The inner count is read back from the map entry just stored. A
								// non-numeric value throws NumberFormatException and ends the
								// parse with 003.
								int innerLoop = Integer.parseInt(returnMap.get(INDATA[1] + t));
								for (int x = 0; x < innerLoop; x++) {
									for (int y = 0; y < BIZS.length; y++) {
										vTag = BIZS[y];

										// Record keys join group and record index, so with
										// DATA_LIST_CNT0 = "2" the tags get suffixes "0_0" and
										// "0_1", 18 fields each.
										curBody = parseSubData(bBody, vTag, curBody, Integer.toString(t) + "_" + Integer.toString(x));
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
	 * Reads one field and returns the offset just past its value; the caller builds the suffix,
	 * and number and range exceptions reach its catches.
	 */
	private int parseSubData(byte[] bTemp1, String vTag, int curBody, String t)
	{
		try {
			byte bTemp2[];
			
			int keyLen = vTag.length();
			curBody += keyLen;

			bTemp2 = new byte[3];
			System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);
			new String(bTemp2);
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
