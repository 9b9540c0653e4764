/*
 * Decodes an EUC-KR body into a map of the four COMMS fields, and adds TC and TM keys when parsing
 * stops early. Each field is a name whose bytes are skipped, then a three-digit decimal byte
 * count, then that many value bytes decoded as EUC-KR. The map is a field that parseBodyData never
 * clears, so a second call on the same object returns the same map with the earlier keys still in
 * it.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr012Data {
	private static final boolean D = false;
	private static final String TAG = "TAG";
	
	private final String charsetName			="EUC-KR";

	/**
	 * Only the length of each name is used, so the name at index c must be the c-th field of the
	 * body.
	 */
	private final String[] COMMS = {
			"MBL_NO",  //모바일번호
			"RSL_CD",  //결과코드
			"RSL_MSG", //결과메세지
			"ML",      //메세지길이
	};
	private int index = 0;
	private HashMap<String, String> returnMap = new HashMap<String, String>();

	public HashMap<String, String> parseBodyData(String body)
	{
		int curBody = 0;
		byte[] bBody = null;
		try {
			bBody = body.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
		returnMap.put("TC","001");
		returnMap.put("TM",e.getMessage());
		e.printStackTrace();
		} 

		int lenBody = bBody.length;

		int checkLen = lenBody-curBody;
		if(checkLen == 0 )
		{
			returnMap.put("TC","001");
			returnMap.put("TM","데이터가 없습니다.");
			return returnMap;
		}
		// Five bytes is the smallest possible field, as in ML000: a two-byte name plus a count of
		// zero.
		if(checkLen < 5 )
		{
			returnMap.put("TC","002");
			returnMap.put("TM","길이가 작습니다");
			return returnMap;
		}

		for(int c=0;;c++){ 

			if((lenBody-curBody)==0){
				break;
			}

			// Fewer than five leftover bytes cannot hold another field, so trailing bytes give 006
			// instead of a silent stop.
			if((lenBody-curBody)<5){
				returnMap.put("TC","006");
				returnMap.put("TM","에러처리");
				return returnMap;
			}
			byte[] bTemp1 = bBody;
			if(c >= COMMS.length){
				returnMap.put("TC","006");
				returnMap.put("TM","에러처리");
				return returnMap;
			}

			String vTag = COMMS[c];

			int keyLen = vTag.length();
			curBody += keyLen;

			try{
				byte[] bTemp2 = new byte[3];
				System.arraycopy(bTemp1,curBody, bTemp2, 0, 3);

				// The three bytes must be digits Integer.parseInt accepts, for example 012 gives
				// 12; anything else ends the parse with 003.
				int valueLen = Integer.parseInt(new String(bTemp2));
				
				curBody+=3;

				// 앞의 자리수(3byte) 파싱.
				bTemp2 = new byte[valueLen];
				// A count larger than the bytes left makes arraycopy throw, reported as 004;
				// RSL_CD005OK asks for 5 value bytes but has only 2.
				System.arraycopy(bTemp1,curBody, bTemp2, 0, valueLen);
				String vValue = new String(bTemp2,charsetName);

				returnMap.put(vTag, vValue);
				
				curBody += valueLen;

			} catch (NumberFormatException ne){
				returnMap.put("TC","003");
				returnMap.put("TM",ne.getMessage());
				return returnMap;
			} catch (IndexOutOfBoundsException se){
				returnMap.put("TC","004");
				returnMap.put("TM",se.getMessage());
				return returnMap;
			} catch(UnsupportedEncodingException uee){
				returnMap.put("TC","005");
				returnMap.put("TM",uee.getMessage());
				return returnMap;
			}

		}

		return returnMap;
	}

	


	
	/**
	 * Sub 데이터 파싱
	 * 예: DATA01등과 같은 형식으로되어 있는
	 * Sub 데이터를 파싱한다.
	 * @param bTemp1 원천파싱대상
	 */
	private int parseSubData(byte[] bTemp1, String vTag, int curBody, int t ){
		
		try{
			int keyLen = vTag.length();
			curBody += keyLen;
			
			byte[] bTemp2 = new byte[3];
			System.arraycopy(bTemp1,curBody, bTemp2, 0, 3);
			
			int valueLen = Integer.parseInt(new String(bTemp2));
			
			curBody+=3;					// (k+3)

			// 앞의 자리수(3byte) 파싱.
			bTemp2 = new byte[valueLen];
			System.arraycopy(bTemp1,curBody, bTemp2, 0, valueLen);
			
			String vValue = new String(bTemp2,charsetName);

			returnMap.put(vTag+t, vValue);
			
			curBody += valueLen;
		}catch(UnsupportedEncodingException uee){
			uee.printStackTrace();
		}
		
		return curBody;
	}
}
