/*
 * Decodes an EUC-KR body of eight fields, taken in COMMS order, into returnMap, reading each as a
 * skipped name, a three-digit byte count and the value bytes. Each parseBodyData call clears the
 * map, fills it, and on early stop adds TC and TM with a code from 001 to 006. GetStrValue then
 * looks up single keys in that map, and Release empties it and sets the reference to null.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr015Data {
	private static final boolean D = false;
	private static final String TAG = "TAG";
	
	private final String charsetName			="EUC-KR";

	/**
	 * The body's field names are never compared with these; each entry only tells how many name
	 * bytes to skip, so the order here must match the body.
	 */
	private final String[] COMMS = {
			"MBL_NO",  //모바일번호
			"RSL_CD",  //결과코드
			"RSL_MSG", //결과메세지
			"ML",      //메세지길이
			"SER_NO",                  // RS번호
		    "TAG_NO",                  // TAG번호
		    "WHSA_NM",                  // 고객명
		    "STKO_DATE",                  // 출고일자
	};
	private int index = 0;
	/**
	 * Cleared at the start of each parse, so only the last body's keys remain.
	 */
	private HashMap<String, String> returnMap = new HashMap<String, String>();
	

	public void Release()
	{
		if(returnMap != null) 
		{
			returnMap.clear();
			returnMap = null;
		}
	}
	
	/**
	 * Gives the value stored by the last parse, or null for a key it did not reach or that is not
	 * in COMMS.
	 */
	public String GetStrValue(String strKey)
	{
		return returnMap.get(strKey);
	}
	public HashMap<String, String> parseBodyData(String body)
	{
		int curBody = 0;
		// Cleared before anything else so that TC, TM and field keys from a previous body cannot
		// show up in this one.
		returnMap.clear();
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

			if((lenBody-curBody)<5){
				returnMap.put("TC","006");
				returnMap.put("TM","에러처리");
				return returnMap;
			}
			byte[] bTemp1 = bBody;
			// Reached when bytes remain after STKO_DATE, the last expected field; the parse ends
			// with 006 and the fields already read stay in the map.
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

				int valueLen = Integer.parseInt(new String(bTemp2));
				
				curBody+=3;

				// 앞의 자리수(3byte) 파싱.
				bTemp2 = new byte[valueLen];
				// A name of length k plus a count of n advances curBody by k + 3 + n; TAG_NO with
				// count 010 moves it 19 bytes.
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
	 * 예: CPY_CODE1등과 같은 형식으로되어 있는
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
