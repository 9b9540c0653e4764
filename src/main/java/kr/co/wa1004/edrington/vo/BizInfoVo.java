/*
 * A mutable holder for one record of business, wholesaler, product, installation and regional
 * aggregate data, as grouped by the Korean section comments below. Nearly every field is a String
 * that its get/set pair stores and returns unchanged, so quantities, dates and codes stay as text
 * and any parsing is left to the caller. The exceptions are a QR code array, a nested list of the
 * same type for child rows, and two int running totals for boxes and bottles. These totals start
 * at zero and change only through the AddSum methods, which accept either an int or decimal text.
 */
package kr.co.wa1004.edrington.vo;

import java.util.ArrayList;

/**
 * No constructor is declared, so Java supplies a public no-argument one. A new instance has every
 * String, the array and the list set to null and both int totals set to 0, and each field is then
 * filled one by one through its setter.
 */
public class BizInfoVo {
    private String PK;
    private String SEQ;
    private String MBL_NO;
    private String ML;
    private String RSL_CD;
    private String RSL_MSG;
    /**
     * A count kept as text. Nothing in this class parses it or checks it against the size of
     * ARRBIZINFO, so the two can disagree unless the caller keeps them in step.
     */
    private String DATA_CNT;

    private String RCPENT;

    //사업자
    private String BIZ_NO;				//	사업자번호(입력값)
    private String BIZ_NM; 				//	업체명
    private String BIZ_BIZER_NO; 		//	사업자 번호
    private String RPSER_NM; 			//	사업자 대표자
    private String TEL_NO; 			    //	사업자 전화번호
    private String AR_ID; 				//	사업자 지역 코드
    private String AR_NM; 				//	사업자 지역 명
    private String BIZ_ADDR; 			//	사업자 주소
    private String EMP_NO; 			    //	담당자코드
    private String EVENT_DATA; 		    //	담당자명
    private String KEY_MAN; 			//	사업자 주요담당자 수
    private String CAPBL_QTY; 			//	사업자 수용량
    private String AC_QTY; 			    //	사업자 주류신고량
    private String WHSA_DATA_CNT; 		//	도매상 수
    private String WHSA_NM; 			//	도매상 명
    private String WHSA_NO; 			//	도매상 회원 코드
    private String BIZ_NOB; 			//	도매상 사업자 번호
    private String WHSA_TEL_NO; 		//	도매상 전화번호
    private String WHSA_BIZER_NO; 		//	도매상 대표자명
    private String BIZ_KEY_MAN_ID; 	//	사업장 주요담당자 아이디
    private String BIZ_NOA; 			//	사업장 사업자 번호
    private String BIZ_NMA; 			//	사업장 업장명
    private String KEY_MAN_NM; 		    //	사업장 주요담당자 이름
    private String KEY_MAN_DATA_CNT; 	//	사업장 주요담당자 수

    //설치/AS
    private String TAG_GBN;				//  신고 구분
    private String PRD_ID;				//	사업자 상품코드
    private String PRD_NM;			    //	사업자 상품명
    /**
     * PRD_BON, BON_QTY and BOX_QTY hold text only. They are not linked to SUM_BOX_COUNT or
     * SUM_BON_COUNT, which change only when the AddSum methods are called.
     */
    private String PRD_BON;			    //	사업자 병당수량
    private String BON_QTY;			    //사업자 낱병수량(ONLINE)
    private String BOX_QTY;			    //사업자 상자수량(ONLINE)
    private String PURPOS_TYP_CD;		//	사업자 용도유형코드
    private String PURPOS_TYP_NM;		//	사업자 용도유형명
    private String VOL;				    //	사업자 용량
    private String STS_TYP_CD;			//	사업자 진행상태코드
    private String STS_TYP_CD_NM;		//	사업자 진행상태명
    private String TAG_NO;				//	사업자 태그번호
    private String RFID_BON_QTY;		//	사업자 낱병수량(RFID)
    private String RFID_BOX_QTY;		//	사업자 상자수량(RFID)
    private String ANTHER_BON_QTY;		//	사업자 낱봉수량(기타)
    private String ANTHER_BOX_QTY;		//	사업자 상자수량(기타)
    /**
     * SUM_BON_QTY and SUM_BOX_QTY are plain text slots with no link to the int totals
     * GetSumBonCount and GetSumBoxCount. Setting one kind never updates the other.
     */
    private String SUM_BON_QTY;		    //	사업자 낱병수량(취합)
    private String SUM_BOX_QTY;		    //	사업자 상자수량(취합)
    /**
     * These SUM fields have no section comment and are never derived here from ANTHER_BON_QTY,
     * ANTHER_BOX_QTY or any other field. They hold whatever text was last set.
     */
    private String SUM_ANTHER_BON_QTY;
    private String SUM_ANTHER_BOX_QTY;
    private String SUM_DDL_ENTER_CNT;

    //판매설치정보조회
    private String RL_SL_BIZ_NO;		//	실판매주류사업자번호
    private String RL_SL_BIZ_NM;		//    실판매주류사업자명
    private String RL_INST_DATE;		//	실설치일자
    private String SL_INQ_RSL;			//	판매등록이력
    private String INST_DATE;			//	설치일자
    private String SL_INQ_RSL_YN;		//	판매설치정보 결과여부
    private String SL_INST_ID;			//	판매설치ID
    private String RCP_TYP_CD;			//	접수유형코드
    private String RCP_TYP_CD_NM;		//	접수유형명
    private String BN_TYP_CD;			//	사업자유형도드
    private String BN_TYP_CD_NM;		//	사업자유형명
    private String ACN_NO;				//	계좌번호
    private String RL_SL_WHSA_NM;		//	실판매도매상명
    private String RL_SL_WHSA_NO;		//	실판매도매상회원코드
    private String STKO_DATE;			//입고일자

    //제품 코드 설명
    private String PRODUCT_CODE;
    private String PRODUCT_NAME;

    //판매설치정보목록조회
    private String SIDO;				//	주류판매실적집계  시도
    private String SIGUNGU;			//	주류판매실적집계  시군구
    private String SL_INST_QTY;		//	판매 설치 수량
    /**
     * QTY_DIFF and ACHV_RT are stored exactly as supplied. No subtraction or percentage is
     * computed from SL_INST_QTY or any other quantity in this class.
     */
    private String QTY_DIFF;			//	판매설치수량 차이
    private String ACHV_RT;			//	달성율

    //시도별판매설치정보집계
    private String SUM_CAPBL_QTY;		//	사업자별 수용량 합계
    private String SUM_AC_QTY;			//	사업자별 신고량 합계
    private String SUM_RFID_QTY;		//	도매상별 설치량 합계
    private String SUM_ANT_IN_QTY;	//	도매상별 설치량 합계(기타)
    private String SUM_SUM_QTY;		//	취합설치량 합계
    private String SUM_QTY_DIFF;		//	설치수량 차이 합계
    private String SUM_DDL_AMT;		//	설치처 판매수 합계
    private String SUM_DDL_ENTPR_CNT;	//	판매좌수 합계

    private String DDL_ENTPR;			//	설치판매좌수
    private String ANTHR_INST_QTY;	//	기타설치량
    private String SUM_QTY;			//	수량
    private String DDL_AMT;			//	판매량(AIDC)
    private String PVD_INFO;			//	제공정보
    private String PVD_DATA_CNT;		//	제공정보 수
    private String PVD_STS_TYP_CD;		//	제공상태 유형코드
    private String PVD_STS_TYP_CD_NM;	//	제공상태 유형명
    private String PAYI_DATE;		    //	지급일
    /**
     * Holds child rows of the same type, so one instance can carry a list of nested records. It is
     * null until setARRBIZINFO is called.
     */
    private ArrayList<BizInfoVo> ARRBIZINFO;
    private String EVNT_ID;
    private String CTR_QTY;
    private String UPRC;

    /**
     * Null until SetQrCodeList is called. The setter keeps the given array reference itself, so
     * later changes to that array by the caller show through GetQrCodeList.
     */
    private String[] mQrCodeList;
    /**
     * Running totals starting at 0. There is no setter or reset, so they only accumulate through
     * the AddSum overloads. For example, AddSumBoxCount(3) followed by AddSumBoxCount("2") leaves
     * 5, and starting a new total needs a new instance.
     */
    private int SUM_BOX_COUNT = 0;
    private int SUM_BON_COUNT = 0;

    /**
     * Returns the stored array reference itself, or null if none was set. Any element written
     * through it changes this object's list.
     */
    public String[] GetQrCodeList()
    {
        return mQrCodeList;
    }

    public void SetQrCodeList(String[] v)
    {
        mQrCodeList = v;
    }

    /**
     * Reports the accumulated box total. It is 0 on a fresh instance and reflects every successful
     * AddSumBoxCount call so far, whichever overload was used.
     */
    public int GetSumBoxCount()
    {
        return SUM_BOX_COUNT;
    }

    public int GetSumBonCount()
    {
        return SUM_BON_COUNT;
    }

    /**
     * Adds the argument to the box total. A negative value lowers it, for example 5 plus -2 gives
     * 3. Java int addition wraps silently on overflow, so Integer.MAX_VALUE plus 1 yields
     * Integer.MIN_VALUE with no error.
     */
    public void AddSumBoxCount(int v)
    {
        SUM_BOX_COUNT += v;
    }

    /**
     * Adds the argument to the bottle total, with the same behaviour as the box version: negatives
     * subtract and int overflow wraps without any exception.
     */
    public void AddSumBonCount(int v)
    {
        SUM_BON_COUNT += v;
    }

    /**
     * Parses the text with Integer.parseInt before adding. "12" adds 12, "-2" subtracts 2 and "+4"
     * adds 4. Null, an empty string, surrounding spaces, "1.5" or an out-of-range value throws
     * NumberFormatException, and the total then stays unchanged because the addition never runs.
     */
    public void AddSumBoxCount(String v)
    {
        SUM_BOX_COUNT += Integer.parseInt(v);
    }

    /**
     * Parses and adds to the bottle total in the same way as the box overload. Any text
     * Integer.parseInt rejects, including null, empty or decimal strings, throws
     * NumberFormatException and leaves SUM_BON_COUNT untouched.
     */
    public void AddSumBonCount(String v)
    {
        SUM_BON_COUNT += Integer.parseInt(v);
    }

    /**
     * Every String accessor from here on returns or assigns its field directly, with no trimming,
     * null check or format check. A null or blank value passed to a setter is therefore kept and
     * returned as is.
     */
    public String getMBL_NO() {
        return MBL_NO;
    }

    public void setMBL_NO(String mBL_NO) {
        MBL_NO = mBL_NO;
    }

    public String getML() {
        return ML;
    }

    public void setML(String mL) {
        ML = mL;
    }

    public String getPK() {
        return PK;
    }

    public void setPK(String pK) {
        PK = pK;
    }

    public String getRSL_CD() {
        return RSL_CD;
    }

    public void setRSL_CD(String rSL_CD) {
        RSL_CD = rSL_CD;
    }

    public String getRSL_MSG() {
        return RSL_MSG;
    }

    public void setRSL_MSG(String rSL_MSG) {
        RSL_MSG = rSL_MSG;
    }

    public String getDATA_CNT() {
        return DATA_CNT;
    }

    public void setDATA_CNT(String dATA_CNT) {
        DATA_CNT = dATA_CNT;
    }

    public String getBIZ_NO() {
        return BIZ_NO;
    }

    public void setBIZ_NO(String bIZ_NO) {
        BIZ_NO = bIZ_NO;
    }

    public String getBIZ_NM() {
        return BIZ_NM;
    }

    public void setBIZ_NM(String bIZ_NM) {
        BIZ_NM = bIZ_NM;
    }

    public String getBIZ_BIZER_NO() {
        return BIZ_BIZER_NO;
    }

    public void setBIZ_BIZER_NO(String bIZ_BIZER_NO) {
        BIZ_BIZER_NO = bIZ_BIZER_NO;
    }

    public String getRPSER_NM() {
        return RPSER_NM;
    }

    public void setRPSER_NM(String rPSER_NM) {
        RPSER_NM = rPSER_NM;
    }

    public String getTEL_NO() {
        return TEL_NO;
    }

    public void setTEL_NO(String tEL_NO) {
        TEL_NO = tEL_NO;
    }

    public String getAR_ID() {
        return AR_ID;
    }

    public void setAR_ID(String aR_ID) {
        AR_ID = aR_ID;
    }

    public String getAR_NM() {
        return AR_NM;
    }

    public void setAR_NM(String aR_NM) {
        AR_NM = aR_NM;
    }

    public String getBIZ_ADDR() {
        return BIZ_ADDR;
    }

    public void setBIZ_ADDR(String bIZ_ADDR) {
        BIZ_ADDR = bIZ_ADDR;
    }

    public String getEMP_NO() {
        return EMP_NO;
    }

    public void setEMP_NO(String eMP_NO) {
        EMP_NO = eMP_NO;
    }

    public String getEVENT_DATA() {
        return EVENT_DATA;
    }

    public void setEVENT_DATA(String eVENT_DATA) {
        EVENT_DATA = eVENT_DATA;
    }

    public String getCAPBL_QTY() {
        return CAPBL_QTY;
    }

    public void setCAPBL_QTY(String cAPBL_QTY) {
        CAPBL_QTY = cAPBL_QTY;
    }

    public String getAC_QTY() {
        return AC_QTY;
    }

    public void setAC_QTY(String aC_QTY) {
        AC_QTY = aC_QTY;
    }

    public String getWHSA_DATA_CNT() {
        return WHSA_DATA_CNT;
    }

    public void setWHSA_DATA_CNT(String wHSA_DATA_CNT) {
        WHSA_DATA_CNT = wHSA_DATA_CNT;
    }

    public String getWHSA_NM() {
        return WHSA_NM;
    }

    public void setWHSA_NM(String wHSA_NM) {
        WHSA_NM = wHSA_NM;
    }

    public String getBIZ_NOB() {
        return BIZ_NOB;
    }

    public void setBIZ_NOB(String bIZ_NOB) {
        BIZ_NOB = bIZ_NOB;
    }

    public String getWHSA_NO() {
        return WHSA_NO;
    }

    public void setWHSA_NO(String wHSA_NO) {
        WHSA_NO = wHSA_NO;
    }

    public String getWHSA_TEL_NO() {
        return WHSA_TEL_NO;
    }

    public void setWHSA_TEL_NO(String wHSA_TEL_NO) {
        WHSA_TEL_NO = wHSA_TEL_NO;
    }

    public String getWHSA_BIZER_NO() {
        return WHSA_BIZER_NO;
    }

    public void setWHSA_BIZER_NO(String wHSA_BIZER_NO) {
        WHSA_BIZER_NO = wHSA_BIZER_NO;
    }

    public String getKEY_MAN_DATA_CNT() {
        return KEY_MAN_DATA_CNT;
    }

    public void setKEY_MAN_DATA_CNT(String kEY_MAN_DATA_CNT) {
        KEY_MAN_DATA_CNT = kEY_MAN_DATA_CNT;
    }

    public String getKEY_MAN() {
        return KEY_MAN;
    }

    public void setKEY_MAN(String kEY_MAN) {
        KEY_MAN = kEY_MAN;
    }

    public String getBIZ_KEY_MAN_ID() {
        return BIZ_KEY_MAN_ID;
    }

    public void setBIZ_KEY_MAN_ID(String bIZ_KEY_MAN_ID) {
        BIZ_KEY_MAN_ID = bIZ_KEY_MAN_ID;
    }

    public String getBIZ_NOA() {
        return BIZ_NOA;
    }

    public void setBIZ_NOA(String bIZ_NOA) {
        BIZ_NOA = bIZ_NOA;
    }

    public String getBIZ_NMA() {
        return BIZ_NMA;
    }

    public void setBIZ_NMA(String bIZ_NMA) {
        BIZ_NMA = bIZ_NMA;
    }

    public String getKEY_MAN_NM() {
        return KEY_MAN_NM;
    }

    public void setKEY_MAN_NM(String kEY_MAN_NM) {
        KEY_MAN_NM = kEY_MAN_NM;
    }

    /**
     * RCPENT is declared apart from the section groups and is handled exactly like the other
     * String fields: stored and returned unchanged.
     */
    public String getRCPENT() {
        return RCPENT;
    }

    public void setRCPENT(String rCPENT) {
        RCPENT = rCPENT;
    }

    /**
     * Unlike most pairs here, the setter comes before the getter. The order has no effect; both
     * just assign or read PRODUCT_CODE.
     */
    public void setPRODUCT_CODE(String pRODUCT_CODE) {
        PRODUCT_CODE = pRODUCT_CODE;
    }

    public String getPRODUCT_CODE() {
        return PRODUCT_CODE;
    }

    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    public void setPRODUCT_NAME(String pRODUCT_NAME) {
        PRODUCT_NAME = pRODUCT_NAME;
    }

    public String getTAG_GBN() {
        return TAG_GBN;
    }

    public void setTAG_GBN(String tAG_GBN) {
        TAG_GBN = tAG_GBN;
    }

    public String getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(String pRD_ID) {
        PRD_ID = pRD_ID;
    }

    public String getPRD_NM() {
        return PRD_NM;
    }

    public void setPRD_NM(String pRD_NM) {
        PRD_NM = pRD_NM;
    }

    public String getPRD_BON() {
        return PRD_BON;
    }

    public void setPRD_BON(String pRD_BON) {
        PRD_BON = pRD_BON;
    }

    public String getBON_QTY() {
        return BON_QTY;
    }

    public void setBON_QTY(String bON_QTY) {
        BON_QTY = bON_QTY;
    }

    public String getBOX_QTY() {
        return BOX_QTY;
    }

    public void setBOX_QTY(String bOX_QTY) {
        BOX_QTY = bOX_QTY;
    }

    public String getPURPOS_TYP_CD() {
        return PURPOS_TYP_CD;
    }

    public void setPURPOS_TYP_CD(String pURPOS_TYP_CD) {
        PURPOS_TYP_CD = pURPOS_TYP_CD;
    }

    public String getPURPOS_TYP_NM() {
        return PURPOS_TYP_NM;
    }

    public void setPURPOS_TYP_NM(String pURPOS_TYP_NM) {
        PURPOS_TYP_NM = pURPOS_TYP_NM;
    }

    public String getVOL() {
        return VOL;
    }

    public void setVOL(String vOL) {
        VOL = vOL;
    }

    public String getSTS_TYP_CD() {
        return STS_TYP_CD;
    }

    public void setSTS_TYP_CD(String sTS_TYP_CD) {
        STS_TYP_CD = sTS_TYP_CD;
    }

    public String getSTS_TYP_CD_NM() {
        return STS_TYP_CD_NM;
    }

    public void setSTS_TYP_CD_NM(String sTS_TYP_CD_NM) {
        STS_TYP_CD_NM = sTS_TYP_CD_NM;
    }

    public String getTAG_NO() {
        return TAG_NO;
    }

    public void setTAG_NO(String tAG_NO) {
        TAG_NO = tAG_NO;
    }

    public String getRL_SL_BIZ_NO() {
        return RL_SL_BIZ_NO;
    }

    public void setRL_SL_BIZ_NO(String rL_SL_BIZ_NO) {
        RL_SL_BIZ_NO = rL_SL_BIZ_NO;
    }

    public String getRL_SL_BIZ_NM() {
        return RL_SL_BIZ_NM;
    }

    public void setRL_SL_BIZ_NM(String rL_SL_BIZ_NM) {
        RL_SL_BIZ_NM = rL_SL_BIZ_NM;
    }

    public String getRL_INST_DATE() {
        return RL_INST_DATE;
    }

    public void setRL_INST_DATE(String rL_INST_DATE) {
        RL_INST_DATE = rL_INST_DATE;
    }

    public String getSL_INQ_RSL() {
        return SL_INQ_RSL;
    }

    public void setSL_INQ_RSL(String sL_INQ_RSL) {
        SL_INQ_RSL = sL_INQ_RSL;
    }

    public String getINST_DATE() {
        return INST_DATE;
    }

    public void setINST_DATE(String iNST_DATE) {
        INST_DATE = iNST_DATE;
    }

    public String getSL_INQ_RSL_YN() {
        return SL_INQ_RSL_YN;
    }

    public void setSL_INQ_RSL_YN(String sL_INQ_RSL_YN) {
        SL_INQ_RSL_YN = sL_INQ_RSL_YN;
    }

    public String getSL_INST_ID() {
        return SL_INST_ID;
    }

    public void setSL_INST_ID(String sL_INST_ID) {
        SL_INST_ID = sL_INST_ID;
    }

    public String getRCP_TYP_CD() {
        return RCP_TYP_CD;
    }

    public void setRCP_TYP_CD(String rCP_TYP_CD) {
        RCP_TYP_CD = rCP_TYP_CD;
    }

    public String getRCP_TYP_CD_NM() {
        return RCP_TYP_CD_NM;
    }

    public void setRCP_TYP_CD_NM(String rCP_TYP_CD_NM) {
        RCP_TYP_CD_NM = rCP_TYP_CD_NM;
    }

    public String getBN_TYP_CD() {
        return BN_TYP_CD;
    }

    public void setBN_TYP_CD(String bN_TYP_CD) {
        BN_TYP_CD = bN_TYP_CD;
    }

    public String getBN_TYP_CD_NM() {
        return BN_TYP_CD_NM;
    }

    public void setBN_TYP_CD_NM(String bN_TYP_CD_NM) {
        BN_TYP_CD_NM = bN_TYP_CD_NM;
    }

    public String getACN_NO() {
        return ACN_NO;
    }

    public void setACN_NO(String aCN_NO) {
        ACN_NO = aCN_NO;
    }

    public String getSEQ() {
        return SEQ;
    }

    public void setSEQ(String sEQ) {
        SEQ = sEQ;
    }

    public String getSIDO() {
        return SIDO;
    }

    public void setSIDO(String sIDO) {
        SIDO = sIDO;
    }

    public String getSIGUNGU() {
        return SIGUNGU;
    }

    public void setSIGUNGU(String sIGUNGU) {
        SIGUNGU = sIGUNGU;
    }

    public String getSL_INST_QTY() {
        return SL_INST_QTY;
    }

    public void setSL_INST_QTY(String sL_INST_QTY) {
        SL_INST_QTY = sL_INST_QTY;
    }

    public String getQTY_DIFF() {
        return QTY_DIFF;
    }

    public void setQTY_DIFF(String qTY_DIFF) {
        QTY_DIFF = qTY_DIFF;
    }

    public String getACHV_RT() {
        return ACHV_RT;
    }

    public void setACHV_RT(String aCHV_RT) {
        ACHV_RT = aCHV_RT;
    }

    public String getSUM_CAPBL_QTY() {
        return SUM_CAPBL_QTY;
    }

    public void setSUM_CAPBL_QTY(String sUM_CAPBL_QTY) {
        SUM_CAPBL_QTY = sUM_CAPBL_QTY;
    }

    public String getSUM_AC_QTY() {
        return SUM_AC_QTY;
    }

    public void setSUM_AC_QTY(String sUM_AC_QTY) {
        SUM_AC_QTY = sUM_AC_QTY;
    }

    public String getSUM_RFID_QTY() {
        return SUM_RFID_QTY;
    }

    public void setSUM_RFID_QTY(String sUM_RFID_QTY) {
        SUM_RFID_QTY = sUM_RFID_QTY;
    }

    public String getSUM_ANT_IN_QTY() {
        return SUM_ANT_IN_QTY;
    }

    public void setSUM_ANT_IN_QTY(String sUM_ANT_IN_QTY) {
        SUM_ANT_IN_QTY = sUM_ANT_IN_QTY;
    }

    public String getSUM_SUM_QTY() {
        return SUM_SUM_QTY;
    }

    public void setSUM_SUM_QTY(String sUM_SUM_QTY) {
        SUM_SUM_QTY = sUM_SUM_QTY;
    }

    public String getSUM_QTY_DIFF() {
        return SUM_QTY_DIFF;
    }

    public void setSUM_QTY_DIFF(String sUM_QTY_DIFF) {
        SUM_QTY_DIFF = sUM_QTY_DIFF;
    }

    public String getSUM_DDL_AMT() {
        return SUM_DDL_AMT;
    }

    public void setSUM_DDL_AMT(String sUM_DDL_AMT) {
        SUM_DDL_AMT = sUM_DDL_AMT;
    }

    public String getSUM_DDL_ENTPR_CNT() {
        return SUM_DDL_ENTPR_CNT;
    }

    public void setSUM_DDL_ENTPR_CNT(String sUM_DDL_ENTPR_CNT) {
        SUM_DDL_ENTPR_CNT = sUM_DDL_ENTPR_CNT;
    }

    public String getDDL_ENTPR() {
        return DDL_ENTPR;
    }

    public void setDDL_ENTPR(String dDL_ENTPR) {
        DDL_ENTPR = dDL_ENTPR;
    }

    public String getANTHR_INST_QTY() {
        return ANTHR_INST_QTY;
    }

    public void setANTHR_INST_QTY(String aNTHR_INST_QTY) {
        ANTHR_INST_QTY = aNTHR_INST_QTY;
    }

    public String getSUM_QTY() {
        return SUM_QTY;
    }

    public void setSUM_QTY(String sUM_QTY) {
        SUM_QTY = sUM_QTY;
    }

    public String getDDL_AMT() {
        return DDL_AMT;
    }

    public void setDDL_AMT(String dDL_AMT) {
        DDL_AMT = dDL_AMT;
    }

    public String getPVD_INFO() {
        return PVD_INFO;
    }

    public void setPVD_INFO(String pVD_INFO) {
        PVD_INFO = pVD_INFO;
    }

    public String getPVD_DATA_CNT() {
        return PVD_DATA_CNT;
    }

    public void setPVD_DATA_CNT(String pVD_DATA_CNT) {
        PVD_DATA_CNT = pVD_DATA_CNT;
    }

    public String getPVD_STS_TYP_CD() {
        return PVD_STS_TYP_CD;
    }

    public void setPVD_STS_TYP_CD(String pVD_STS_TYP_CD) {
        PVD_STS_TYP_CD = pVD_STS_TYP_CD;
    }

    public String getPVD_STS_TYP_CD_NM() {
        return PVD_STS_TYP_CD_NM;
    }

    public void setPVD_STS_TYP_CD_NM(String pVD_STS_TYP_CD_NM) {
        PVD_STS_TYP_CD_NM = pVD_STS_TYP_CD_NM;
    }

    public String getPAYI_DATE() {
        return PAYI_DATE;
    }

    public void setPAYI_DATE(String pAYI_DATE) {
        PAYI_DATE = pAYI_DATE;
    }

    /**
     * Returns the list reference stored by setARRBIZINFO, not a copy, or null if none was set.
     * Adding or removing rows through the result changes what this object holds.
     */
    public ArrayList<BizInfoVo> getARRBIZINFO() {
        return ARRBIZINFO;
    }

    public String getEVNT_ID() {
        return EVNT_ID;
    }

    public void setEVNT_ID(String eVNT_ID) {
        EVNT_ID = eVNT_ID;
    }

    public String getCTR_QTY() {
        return CTR_QTY;
    }

    public void setCTR_QTY(String cTR_QTY) {
        CTR_QTY = cTR_QTY;
    }

    public String getUPRC() {
        return UPRC;
    }

    public void setUPRC(String uPRC) {
        UPRC = uPRC;
    }

    /**
     * Stores the caller's list reference itself. Later changes the caller makes to that list show
     * through getARRBIZINFO, and passing null clears the nested rows.
     */
    public void setARRBIZINFO(ArrayList<BizInfoVo> aRRBIZINFO) {
        ARRBIZINFO = aRRBIZINFO;
    }

    public String getSTKO_DATE() {
        return STKO_DATE;
    }

    public void setSTKO_DATE(String sTKO_DATE) {
        STKO_DATE = sTKO_DATE;
    }

    public String getRL_SL_WHSA_NM() {
        return RL_SL_WHSA_NM;
    }

    public void setRL_SL_WHSA_NM(String rL_SL_WHSA_NM) {
        RL_SL_WHSA_NM = rL_SL_WHSA_NM;
    }

    public String getRL_SL_WHSA_NO() {
        return RL_SL_WHSA_NO;
    }

    /**
     * Written on one line but works the same as the other setters: it assigns the argument to
     * RL_SL_WHSA_NO unchanged.
     */
    public void setRL_SL_WHSA_NO(String rL_SL_WHSA_NO) { RL_SL_WHSA_NO = rL_SL_WHSA_NO; }

    /**
     * Returns the RFID bottle quantity text. Nothing here adds it into SUM_BON_QTY or
     * SUM_BON_COUNT.
     */
    public String getRFID_BON_QTY() {
        return RFID_BON_QTY;

    }

    public void setRFID_BON_QTY(String rFID_BON_QTY) {
        RFID_BON_QTY = rFID_BON_QTY;
    }

    public String getRFID_BOX_QTY() {
        return RFID_BOX_QTY;
    }

    public void setRFID_BOX_QTY(String rFID_BOX_QTY) {
        RFID_BOX_QTY = rFID_BOX_QTY;
    }

    public String getANTHER_BON_QTY() {
        return ANTHER_BON_QTY;
    }

    public void setANTHER_BON_QTY(String aNTHER_BON_QTY) {
        ANTHER_BON_QTY = aNTHER_BON_QTY;
    }

    public String getANTHER_BOX_QTY() {
        return ANTHER_BOX_QTY;
    }

    public void setANTHER_BOX_QTY(String aNTHER_BOX_QTY) {
        ANTHER_BOX_QTY = aNTHER_BOX_QTY;
    }

    /**
     * Returns the text slot SUM_BON_QTY. This is separate from the int from GetSumBonCount, so the
     * two can hold different numbers.
     */
    public String getSUM_BON_QTY() {
        return SUM_BON_QTY;
    }

    public void setSUM_BON_QTY(String sUM_BON_QTY) {
        SUM_BON_QTY = sUM_BON_QTY;
    }

    public String getSUM_BOX_QTY() {
        return SUM_BOX_QTY;
    }

    public void setSUM_BOX_QTY(String sUM_BOX_QTY) {
        SUM_BOX_QTY = sUM_BOX_QTY;
    }

    /**
     * Returns the text last set through setSUM_ANTHER_BON_QTY, or null. It is not computed from
     * ANTHER_BON_QTY.
     */
    public String getSUM_ANTHER_BON_QTY() { return SUM_ANTHER_BON_QTY; }

    public void setSUM_ANTHER_BON_QTY(String sUM_ANTHER_BON_QTY) {
        SUM_ANTHER_BON_QTY = sUM_ANTHER_BON_QTY;
    }

    public String getSUM_ANTHER_BOX_QTY() {
        return SUM_ANTHER_BOX_QTY;
    }

    public void setSUM_ANTHER_BOX_QTY(String sUM_ANTHER_BOX_QTY) {
        SUM_ANTHER_BOX_QTY = sUM_ANTHER_BOX_QTY;
    }

    /**
     * SUM_DDL_ENTER_CNT and SUM_DDL_ENTPR_CNT are two separate fields with separate accessors. A
     * value set through one pair is never visible through the other.
     */
    public String getSUM_DDL_ENTER_CNT() { return SUM_DDL_ENTER_CNT; }

    public void setSUM_DDL_ENTER_CNT(String sUM_DDL_ENTER_CNT) { SUM_DDL_ENTER_CNT = sUM_DDL_ENTER_CNT; }

}
