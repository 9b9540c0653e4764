/*
 * Parses a fixed-layout EUC-KR response string into a map from tag names to values. parseBodyData
 * reads the header tags in the fixed order of COMMS. Once it reaches DATA_CNT, it calls
 * parseSubData for each record's INDATA fields. Both methods move one byte cursor forward and
 * write into the shared returnMap. Failures are recorded as TC/TM entries in that map and stop
 * parsing. The map is a field that is never cleared, so entries from earlier calls remain.
 */
package kr.co.wa1004.edrington.Data;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MapErMainData {
	final private String charsetName = "EUC-KR";
	/**
	 * Header tags in the order they must appear; if bytes remain after the last one, parsing ends
	 * with TC 006.
	 */
	final private String COMMS [] = {"MBL_NO","RSL_CD","RSL_MSG","ML","DATA_CNT"};
	final private String INDATA [] = {"BIZ_NO","BIZ_NM","BON_QTY","BOX_QTY"};
	
	private int index = 0;
	private static final String TAG = "TAG";
	private static final boolean D = false;
	private HashMap<String,String> returnMap = new HashMap<String,String>();

    // Each field is laid out as: tag name, 3-digit value length, value bytes.
    public HashMap<String, String> parseBodyData(String body ){
        byte [] bTemp1;
        byte [] bTemp2;
        byte [] bBody = null;
        int 	lenBody = 0;
        int 	i;
        String 	vTag;
        String 	vValue;
        int 	keyLen;
        int 	valueLen;
        int 	iLoop;
        int 	curBody = 0;
        try {
			bBody = body.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			returnMap.put("TC", "001");
    		returnMap.put("TM", e.getMessage());
			e.printStackTrace();
		}
        lenBody = bBody.length;
        
        // Empty input yields TC 001, and input under five bytes yields TC 002; neither case reads
        // any field.
        if((lenBody - curBody) == 0){
        		returnMap.put("TC", "001");
        		returnMap.put("TM", "데이터가 없습니다.");
        		return returnMap;
        }
        if((lenBody - curBody) < 5){
        	returnMap.put("TC", "002");
    		returnMap.put("TM", "길이가 작습니다");
    		return returnMap;
        }
        
        for(i = 0  ; (lenBody - curBody) != 0 ; i++){
        	bTemp1 = bBody;
        	if((lenBody - curBody) < 5 || i >= COMMS.length){
            	returnMap.put("TC", "006");
        		returnMap.put("TM", "에러처리");
        		return returnMap;
            }
            vTag = COMMS[i];
            keyLen = vTag.length();
            // Only the tag's length is used, since the input's tag bytes are skipped without being
            // compared. For example, "MBL_NO" advances the cursor 6 bytes, then the three digits
            // "012" give a 12-byte value.
            curBody += keyLen;
            try {
            	if(curBody + 3 > lenBody){
            		returnMap.put("TC", "004");
            		returnMap.put("TM", "에러처리");
            		return returnMap;
            	}
        		bTemp2 = new byte[3];        		
        		System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);
        		valueLen = Integer.parseInt(new String(bTemp2));
        		curBody = curBody + 3;
        		// Rejecting a length larger than the remaining bytes keeps the following arraycopy
        		// in range.
        		if(valueLen < 0 || valueLen > lenBody - curBody){
            		returnMap.put("TC", "004");
            		returnMap.put("TM", "에러처리");
            		return returnMap;
        		}
				bTemp2 = new byte[valueLen];				
				System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);				
				vValue = new String(bTemp2,charsetName);
				returnMap.put(vTag, vValue);
				curBody += valueLen;
				
				// DATA_CNT is followed by that many repeated INDATA records
				if(vTag.equals("DATA_CNT")){
					iLoop = Integer.parseInt(vValue);
					// The record loop also stops when the cursor reaches the end, even if fewer
					// than iLoop records were present.
					for(int t = 0 ; t < iLoop && curBody < lenBody; t ++){
						if(t == 183)Log.d("","");
						for(int y = 0; y < INDATA.length ;y++){
							vTag = INDATA[y];
							// Record values get the record index as a suffix, so record 0 stores
							// BIZ_NO0, BIZ_NM0, BON_QTY0 and BOX_QTY0.
							curBody = parseSubData( bTemp1,  vTag,  curBody, Integer.toString(t));
						}
						Log.d("AMS",""+returnMap.size());
						Log.d("AMS", returnMap.get("BIZ_NO"+t) +" "+returnMap.get("BIZ_NM"+t)+" ");
					}
				}
        	} catch (NumberFormatException ne) {
        		returnMap.put("TC", "003");
        		returnMap.put("TM", ne.getMessage());
        		return returnMap;
        	}catch (StringIndexOutOfBoundsException se) {
        		returnMap.put("TC", "004");
        		returnMap.put("TM", se.getMessage());
        		return returnMap;
        	} catch (UnsupportedEncodingException uee) {
        		returnMap.put("TC", "005");
        		returnMap.put("TM", uee.getMessage());
        		return returnMap;
			}
        }
        return returnMap;
    }					

    // Stores the value under the tag name suffixed with the record index.
    private int parseSubData(byte[] bTemp1, String vTag, int curBody, String t) {
    	String vValue;
    	int keyLen;
		int valueLen;
		byte [] bTemp2 ;
    	try {
    		keyLen = vTag.length();
            curBody += keyLen;
        	bTemp2 = new byte[3];        		
    		System.arraycopy(bTemp1, curBody, bTemp2, 0, 3);
    		
    		vValue = new String(bTemp2);
    		valueLen = Integer.parseInt(new String(bTemp2));
    		curBody = curBody + 3;
    		// Returning the array length puts the cursor at the end, which ends both the record
    		// loop and the outer loop.
    		if(valueLen < 0 || valueLen > bTemp1.length - curBody){
    			return bTemp1.length;
    		}
			bTemp2 = new byte[valueLen];				
			System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);				
			vValue = new String(bTemp2,charsetName);
			returnMap.put(vTag+t, vValue);
			curBody += valueLen;
    	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
    	} catch (Exception ee){
    		ee.printStackTrace();
    	}
		return curBody;
	}
}
