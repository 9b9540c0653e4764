package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Parses an EUC-KR body of fields laid out as name, a 3-digit decimal length, then the value.
 * Values go into returnMap under their COMMS name, and errors go under TC and TM.
 */
public class MapEr011Data {
	private static final boolean D = false;
	private static final String TAG = "TAG";
	
	private final String charsetName			="EUC-KR";

	private final String[] COMMS = {
			"MBL_NO",  //모바일번호
			"RSL_CD",  //결과코드
			"RSL_MSG", //결과메세지
			"ML",      //메세지길이
			"SUM_RFID_QTY",
			"SUM_AC_QTY",
			"SUM_QTY_DIFF",
			"SUM_ACHV_RT",
			"MEMO_NOTE",
	};
	
	private int index = 0;
	/**
	 * This map is shared across calls, so a second parse adds to and overwrites the first result
	 * rather than starting empty.
	 */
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
		if(checkLen < 5 )
		{
			returnMap.put("TC","002");
			returnMap.put("TM","길이가 작습니다");
			return returnMap;
		}
		
		// c picks the COMMS name for each field in order. The loop stops when the body is used
		// up exactly; a field past the last COMMS name ends the parse with 006.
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
			if(c >= COMMS.length){
				returnMap.put("TC","006");
				returnMap.put("TM","에러처리");
				return returnMap;
			}
			
			String vTag = COMMS[c];
			int keyLen = vTag.length();
			// The name bytes are skipped by their length, and are
			// not compared, so COMMS order must match the field order of the body.
			curBody += keyLen;
			
			try{
				byte[] bTemp2 = new byte[3];
				System.arraycopy(bTemp1,curBody, bTemp2, 0, 3);
				
				// For example, "RSL_CD002OK" skips 6 bytes, reads "002" as 2, takes "OK", and
				// moves curBody 11 bytes.
				int valueLen = Integer.parseInt(new String(bTemp2));
				
				curBody+=3;

				// 앞의 자리수(3byte) 파싱.
				bTemp2 = new byte[valueLen];
				System.arraycopy(bTemp1,curBody, bTemp2, 0, valueLen);
				String vValue = new String(bTemp2,charsetName);
				
				returnMap.put(vTag, vValue);
				
				curBody += valueLen;
				
			} catch (NumberFormatException ne){
				returnMap.put("TC","003");
				returnMap.put("TM",ne.getMessage());
				return returnMap;
			} catch (IndexOutOfBoundsException se){
				// Reached when a length or value would run past the end of the body.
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
