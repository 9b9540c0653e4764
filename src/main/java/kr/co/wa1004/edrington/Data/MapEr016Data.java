/*
 * Decodes an EUC-KR body into a new map on each call: the five COMMS fields in order, then after
 * DATA_CNT a run of records, each holding the three TAGS fields. Every field is a name whose bytes
 * are skipped, a three-digit byte count and the value. Record fields are stored under the TAGS
 * name plus the record index, such as PRODUCT_CODE0 or VOL1. When parsing stops early, TC and TM
 * carry a code from 001 to 006 alongside the keys read so far.
 */
package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapEr016Data {
	private static final boolean D = false;
	private static final String TAG = "TAG";

	private final String charsetName			="EUC-KR";

	private final String[] COMMS = {
			"MBL_NO",  //모바일번호
			"RSL_CD",  //결과코드
			"RSL_MSG", //결과메세지
			"ML",      //메세지길이
			"DATA_CNT",                  // 수신건수
	}; 
	/**
	 * Each record repeats these three names in this order, and only their lengths are used to skip
	 * bytes.
	 */
	private final String[] TAGS = {
		    "PRODUCT_CODE",                  // 제품코드
		    "PRODUCT_NAME",                  // 상품명
		    "VOL",                  // 판매단위
	}; 
	
	private int index = 0;

	public HashMap<String, String> parseBodyData(String body)
	{
		int curBody = 0;
		// A fresh map per call, so separate calls never share keys.
		HashMap<String, String> returnMap = new HashMap<String, String>();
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
			// DATA_CNT is the last COMMS name, so once its records are read the body must be used
			// up; any further field gives 006.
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
				System.arraycopy(bTemp1,curBody, bTemp2, 0, valueLen);
				String vValue = new String(bTemp2,charsetName);
				
				returnMap.put(vTag, vValue);
				
	            curBody += valueLen;
				
	            // 건수만큼 TAGS 항목 반복 파싱
	            if(vTag.equals("DATA_CNT"))
				{
					// DATA_CNT must be a plain decimal number; anything else ends the parse with
					// 003, and 0 reads no records.
					int iLoop = Integer.parseInt(vValue);
					int y , t;
		    		for( t = 0 ; t < iLoop; t++){
		    			for(y=0;y<TAGS.length;y++)
		    			{
							vTag = TAGS[y];
				    	    int keyLen1 = vTag.length();
				    		// curBody1 is a working offset; curBody moves only after a whole
				    		// record field is read, so a field cut short by the end of the body
				    		// raises 004 before curBody changes.
				    		int curBody1 = curBody + keyLen1;
				    		byte[] bTemp21 = new byte[3];
				    	    System.arraycopy(bTemp1,curBody1, bTemp21, 0, 3);
				    		int valueLen1 = Integer.parseInt(new String(bTemp21));
				    		curBody1+=3;
				    		bTemp21 = new byte[valueLen1];
				    		System.arraycopy(bTemp1,curBody1, bTemp21, 0, valueLen1);
				    		String vValue1 = new String(bTemp21,charsetName);
							// With DATA_CNT of 2, keys come out as PRODUCT_CODE0, PRODUCT_NAME0,
							// VOL0, then PRODUCT_CODE1, PRODUCT_NAME1, VOL1.
							returnMap.put(vTag+(t), vValue1);
							
							curBody = curBody1 + valueLen1;
		    			}

		    		}
				}
			        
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
}
