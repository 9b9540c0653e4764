package kr.co.wa1004.edrington.Data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Parses COMMS fields in order. Each DATA_CNT value is a record count, followed by that many
 * groups of BIZS fields. The records of both counts are numbered on from 0, and DATA_CNT holds
 * how many were read.
 */
public class MapEr013Data {
	private static final boolean D = false;
	private static final String TAG = "TAG";
	
	private final String charsetName			="EUC-KR";

	private final String[] COMMS = {
			"MBL_NO",  //모바일번호
			"RSL_CD",  //결과코드
			"RSL_MSG", //결과메세지
			"ML",      //메세지길이
			"DATA_CNT",                  // 회수건수
		    "SUM_RFID_QTY",                  // 입고수량 합계
		    "SUM_AC_QTY",                  // 실사수량 합계
		    "SUM_QTY_DIFF",                  // 수량차이 합계
		    "SUM_ACHV_RT",                  // 달성율 합계
		    "SL_INST_SUM_QTY",                  // 판매출고수량 합계
		    "DATA_CNT",                  // 판매출고 회수건수
	};
	private final String[] INDATA = {
			"INST_DATE",                  // 출고일자
		    "DATA_LIST_CNT",                  // 회수출고수량 LIST
	};
	private final String[] BIZS = {
			"PRODUCT_CODE",                  // 제품코드
		    "PRODUCT_NAME",                  // 제품명
		    "TAG_GBN",                  // TAG여부
		    "BIZ_NO",                  // 고객번호
		    "BIZ_NM",                  // 고객명
		    "RL_SL_WHSA_NO",                  // 창고번호
		    "RL_SL_WHSA_NM",                  // 창고명
		    "RL_INST_DATE",                  // 회수 출고일자
		    "BON_QTY",                  // 보세수량
		    "BOX_QTY",                  // BOX수량
		    "VOL",                  // 용량
		    "PURPOS_TYP_NM",                  // 품목코드
		    "STS_TYP_CD",                  // 상태코드
		    "STS_TYP_CD_NM",                  // 상태명
		    "SL_INQ_RSL",                  // 판매출고구분
		    "TAG_NO",                  // TAG번호
		    "SL_INST_ID",                  // 판매출고ID
	        "SL_INQ_RSL_YN",                  // 판매출고여부
	};
	private int index = 0;
	/**
	 * Kept across calls, so keys from a previous parse stay unless they are overwritten.
	 */
	private HashMap<String, String> returnMap = new HashMap<String, String>();


	public HashMap<String, String> parseBodyData(String body)
	{
		int curBody = 0;
		int nRecord = 0;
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
			if(c >= COMMS.length){
				returnMap.put("TC","006");
				returnMap.put("TM","에러처리");
				return returnMap;
			}

			// COMMS holds DATA_CNT twice. The second group's records take the indexes after the
			// first group's, and DATA_CNT becomes the count of both.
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

				
				// 건수만큼 BIZS 항목 반복 파싱
				if(vTag.equals("DATA_CNT"))
				{
					// Only a field named DATA_CNT triggers the record loop. Its value must parse
					// as an integer, or the whole parse ends with 003.
					int iLoop = Integer.parseInt(vValue);
					int y , x;
		    		// Each record reads every BIZS field in order, and keys are the name plus a
		    		// 0-based index, so the second record's tag number is stored as TAG_NO1. A
		    		// count of 0 reads no records.
		    		for( x = 0 ; x < iLoop; x++){
		    			for(y=0;y<BIZS.length;y++)
		    			{
							// Reassigning vTag here does not change which COMMS name comes next,
							// because c decides that.
							vTag = BIZS[y];
		    				
			    		curBody = parseSubData(bTemp1,vTag,curBody,Integer.toString(nRecord + x));
		    			}

		    		}
		    		nRecord += iLoop;
		    		returnMap.put("DATA_CNT", Integer.toString(nRecord));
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

	/**
	 * Sub 데이터 파싱
	 * 예: CPY_CODE1등과 같은 형식으로되어 있는
	 * Sub 데이터를 파싱한다.
	 * @param bTemp1 원천파싱대상
	 */
	private int parseSubData(byte[] bTemp1, String vTag, int curBody, String t ){
		
		// Only encoding errors are caught here. A bad length or a short body inside a record
		// reaches parseBodyData's handlers as 003 or 004.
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
