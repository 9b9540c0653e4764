/*
 * Decodes an EUC-KR body made only of header fields into a string map. Each field is a tag, a
 * three-digit decimal length and that many value bytes, read in COMMS order. RSL_CD and RSL_MSG
 * each appear twice in COMMS; the second read stores under the same key and replaces the first
 * value. Error codes go under "TC" and messages under "TM" in a map field that is not cleared
 * between calls.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr008Data
{	
	private final String charsetName = "EUC-KR";
	private static final String TAG = "TAG";
	private static final boolean D = false;
	
	// 공통 부분
	private final String[] COMMS = { 
			"MBL_NO", "RSL_CD", "RSL_MSG", "ML", 
			"RSL_CD", "RSL_MSG",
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
					// Tag bytes are skipped by length, not matched, so fields must come in COMMS
					// order.
					curBody += keyLen;
					try {
						// 3-byte length field follows each tag
						bTemp2 = new byte[3];
						System.arraycopy(bBody, curBody, bTemp2, 0, 3);
						valueLen = Integer.parseInt(new String(bTemp2));
						curBody += 3;

						// A length such as "-01" parses to -1 and is routed to the 004 handler.
						if (valueLen < 0) {
							throw new IndexOutOfBoundsException("length: " + valueLen);
						}
						bTemp2 = new byte[valueLen];
						System.arraycopy(bBody, curBody, bTemp2, 0, valueLen);
						vValue = new String(bTemp2, charsetName);
						returnMap.put(vTag, vValue);
						curBody += valueLen;

						// The index moves on only after a field is read; any caught error leaves
						// the loop first.
						c++;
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
			}
		}

		return returnMap;
	}

	/**
	 * Reads one tag-length-value field, stores it under tag plus index and returns the offset past
	 * the value.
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
