/*
 * Lets the user pick a business and a date range, asks a server for that business's records in the
 * range, and lists them with OK and NO totals for bottles and boxes. DownloadBizTask merges
 * records that share date, product, warehouse and result flag into one row, then replaces the
 * contents of m_bizinfo, the list the adapter shows. Tapping an OK row asks for confirmation,
 * stores the row in delBizInfo and sends a delete request built from its tags. DeleteBizTask then
 * marks that row NO and moves its counts from the OK totals to the NO totals. The selected
 * business lives in CommonData and is read by the header, the search and the key-man lookup.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr007Data;
import kr.co.wa1004.edrington.Data.MapEr008Data;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.CommonUtil;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;
import kr.co.wa1004.edrington.view.DialogSearchBizFragment;
import kr.co.wa1004.edrington.view.DialogSearchKeyManFragment;
import kr.co.wa1004.edrington.vo.BizInfoVo;

/**
 * Most views are bound in onCreateView, and both AsyncTask inner classes write to them from
 * onPostExecute on the UI thread.
 */
public class FrameFragment2 extends NotiInfFragment implements View.OnClickListener {
    private static final boolean D = true;
    public static final String TAG = FrameFragment2.class.getSimpleName();
    /** 조회 시작 날짜*/
    private TextView txt_wdate;
    /** 조회 끝  날짜*/
    private TextView txt_edate;
    /** 상호명*/
    private TextView txt_cname;
    /** 주소*/
    private TextView txt_addr;
    /** 담당자*/
    private TextView txt_keyman;
    /** 전화번호*/
    private TextView txt_tel;
    /** 박스 OK값*/
    private TextView txt_box_ok;
    /** 박스 No값*/
    private TextView txt_box_no;
    /** 병 OK값*/
    private TextView txt_bon_ok;
    /** 병 No값*/
    private TextView txt_bon_no;
    /** 총 OK값*/
    private TextView m_id_count_ok;
    /** 총 No값*/
    private TextView m_id_count_no;
    /** 조회 버튼*/
    private Button btn_reload;
    private LinearLayout btn_box;
    private LinearLayout box_rfid_save;
    private ListView lvSaveListView;
    private BizAdapter m_bizAdapter;
    /** Progress Bar*/
    private ProgressBar progressBar;

    /** 업소 배열*/
    private ArrayList<BizInfoVo> m_bizinfo = null;
    /**
     * Query bounds in yyyyMMdd form, written only by setStartDate; both start as today's date from
     * onCreateView.
     */
    private String m_Start_date = "";
    private String m_end_date = "";

    private Shared mShered;

    /** 날짜*/
    private DatePickerDialog dateDialog;
    /**
     * The last picked or default date, with a 1-based month (1..12); both date buttons share these
     * fields, so each picker opens on whichever date was picked last, for either end.
     */
    private int sYear;
    private int sMonth;
    private int sDay;
    /**
     * Chooses which end setStartDate writes: 0 writes the start date, any other value writes the
     * end date; each date button sets it before showing its dialog.
     */
    private int dayType = 0;

    private CommonData mCommonData;

    /**
     * Refreshes the business header from CommonData; when txt_cname is still null (views not yet
     * bound) nothing is written, and the key-man name comes from the local provider rather than
     * from the stored business.
     */
    @Override
    public void InitEnter() {
        if(txt_cname != null) {
            txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());
            if(txt_addr != null) {
                txt_addr.setText(CommonData.GetBizInfoVo().getBIZ_ADDR());
            }
            if(txt_keyman != null) {
                LoadKeyManInfo();
            }
            if(txt_tel != null) {
                txt_tel.setText(CommonData.GetBizInfoVo().getTEL_NO());
            }

        }
    }

    @Override
    public void onFragmentChanged(String data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SetFragmentKind(2);
        View v = inflater.inflate(R.layout.fragment_frame2, container, false);
        mShered = new Shared(getContext());

        box_rfid_save = v.findViewById(R.id.box_rfid_save);
        btn_box = v.findViewById(R.id.btn_box);
        btn_reload = v.findViewById(R.id.btn_reload);
        txt_wdate = v.findViewById(R.id. txt_wdate);
        txt_edate = v.findViewById(R.id. txt_edate);
        txt_cname = v.findViewById(R.id.txt_cname);
        // The header is filled from the business held in CommonData at inflate time; here the
        // key-man name is taken from that object, while InitEnter and the business picker load it
        // from the provider.
        txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());
        txt_addr = v.findViewById(R.id.txt_addr);
        txt_addr.setText(CommonData.GetBizInfoVo().getBIZ_ADDR());
        // Lets a long address scroll inside its own TextView instead of growing the layout.
        txt_addr.setMovementMethod(new ScrollingMovementMethod());
        txt_keyman = v.findViewById(R.id.txt_keyman);
        txt_keyman.setText(CommonData.GetBizInfoVo().getKEY_MAN_NM());
        txt_tel = v.findViewById(R.id.txt_tel);
        txt_tel.setText(CommonData.GetBizInfoVo().getTEL_NO());
        txt_box_ok =  v.findViewById(R.id.txt_box_ok);
        txt_box_no =  v.findViewById(R.id.txt_box_no);
        txt_bon_ok =  v.findViewById(R.id.txt_bon_ok);
        txt_bon_no =  v.findViewById(R.id.txt_bon_no);

        this.m_id_count_ok = v.findViewById(R.id.m_id_count_ok);
        this.m_id_count_no = v.findViewById(R.id.m_id_count_no);

        v.findViewById(R.id.btn_sdate).setOnClickListener(this);
        v.findViewById(R.id.btn_edate).setOnClickListener(this);
        v.findViewById(R.id.btn_search).setOnClickListener(this);
        v.findViewById(R.id.btn_reload).setOnClickListener(this);

        lvSaveListView = (ListView)v.findViewById(R.id.lvSaveListView);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Hidden until a search or delete starts; each task's onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);
        
        // The adapter keeps this exact list, so DownloadBizTask refills it in place with clear and
        // addAll rather than replacing it, and then calls notifyDataSetChanged.
        m_bizinfo = new ArrayList<BizInfoVo>();
        m_bizAdapter = new BizAdapter(getContext(), R.layout.bizinfo_er007_item, m_bizinfo);
        lvSaveListView.setAdapter(m_bizAdapter);
        lvSaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows flagged OK can be deleted, after confirmation; any other row shows its
                // SL_INQ_RSL text, so a row already deleted shows "삭제됨".
                final BizInfoVo vo = m_bizAdapter.getItem(position);
                if(vo.getSL_INQ_RSL_YN().equals("OK")) {
                    final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
                    dialog.alert("등록된 내용을 삭제하시겠습니까?", new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            dialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);
                            // goDataDelete reads the tags, ids and quantity from delBizInfo, and
                            // DeleteBizTask matches it in the list afterwards, so it must be set
                            // before the request is built.
                            delBizInfo = vo;
                            goDataDelete();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
                    dialog.alert(vo.getSL_INQ_RSL());
                }
            }
        });

        // Calendar.MONTH is 0-based, so the month gets 1 added below to keep sMonth 1-based.
        final Calendar c = Calendar.getInstance();
        sYear = c.get(Calendar.YEAR);
        sMonth = c.get(Calendar.MONTH);
        sDay = c.get(Calendar.DAY_OF_MONTH);

        sMonth = sMonth + 1;

        //디폴트값 날짜 설정.
        setStartDate();
        // The first call, with dayType 0, fills the start date; the second fills the end date, so
        // both begin as today and dayType is left at 1.
        dayType = 1;
        setStartDate();

        return v;
    }

    /**
     * Pads the year to 4 digits and the month and day to 2, so the query string is always 8
     * digits; the Korean form goes to the label of the same end.
     */
    private void setStartDate() {
        String tempstart = String.format("%04d년 %02d월 %02d일", sYear, sMonth, sDay);
        if(dayType == 0){
            txt_wdate.setText(tempstart);
            m_Start_date = String.format("%04d%02d%02d", sYear, sMonth, sDay);
        }else{
            txt_edate.setText(tempstart);
            m_end_date = String.format("%04d%02d%02d", sYear, sMonth, sDay);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {

        // Reload searches, the two date buttons open one shared picker, and btn_search opens the
        // business picker.
        switch (v.getId()){
            case R.id.btn_reload:
                Log.d("조회하기 ","버튼눌림");
                // With no business, or one without BIZ_NO, a toast is shown and the picker opens;
                // the search is not run, even after a business is chosen.
                if(CommonData.GetBizInfoVo() == null ) {
                    Toast.makeText(getContext(), "업소선택을 먼저 하셔야 합니다.", 1000).show();
                    searchBizInfo();
                    return;
                } else if(CommonData.GetBizInfoVo().getBIZ_NO() == null) {
                    Toast.makeText(getContext(), "업소선택을 먼저 하셔야 합니다.", 1000).show();
                    searchBizInfo();
                    return;
                }
                goDataSearch();
                break;
            case R.id.btn_sdate:
                dayType = 0;
                // DatePickerDialog takes a 0-based month, hence sMonth-1; dayType, set just above,
                // decides which end receives the picked date.
                dateDialog = new DatePickerDialog(getContext(), mDateSetListener_start, sYear, sMonth-1, sDay);
                dateDialog.getDatePicker();
                dateDialog.show();
                break;
            case R.id.btn_edate:
                dayType = 1;
                dateDialog = new DatePickerDialog(getContext(), mDateSetListener_start, sYear, sMonth-1, sDay);
                dateDialog.getDatePicker();
                dateDialog.show();
                break;
            case R.id.btn_search:
                searchBizInfo();
                break;
        }
    }

    /**
     * Shared by both pickers: it turns the month back to 1-based and writes it through
     * setStartDate, with no check that the start comes before the end.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener_start =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    sYear = year;
                    sMonth = monthOfYear + 1;
                    sDay = dayOfMonth;
                    setStartDate();
                }
            };

    /**
     * Each value is sent as its field name, then its length as three zero-padded digits, then the
     * value; the request runs in DownloadBizTask.
     */
    private void goDataSearch() {

        progressBar.setVisibility(View.VISIBLE);

        String tel = SettingInfo.getPhoneNumber(getContext());
        // Fallback values used when Shared holds nothing; an empty auth_typ_cd is sent as "000"
        // with no value after it.
        String empno = mShered.getString("empno", "E9999");
        String auth_typ_cd =  mShered.getString("auth_typ_cd", "");
        String biz_no = CommonData.GetBizInfoVo().getBIZ_NO();

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.format(System.currentTimeMillis());

        // Example: a biz_no of "12345" becomes "00512345"; %03d sets only a minimum width, so a
        // value of 1000 or more characters gets a four-digit prefix.
        tel = String.format("%03d", tel.length()) +tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        String sDate = String.format("%03d", m_Start_date.length()) + m_Start_date;
        String eDate = String.format("%03d", m_end_date.length()) + m_end_date;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        // reqComm carries the length-prefixed phone number followed by a fixed code, and reqBody
        // lists the fields in the order the server reads them.
        String url = CommonInfo.urlPath_IF_GB_007+"?";
        url += "reqComm=MBL_NO"+tel+"ML00291";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO"+empno+"AUTH_TYP_CD"+auth_typ_cd+"BIZ_NO"+biz_no+"BGN_DATE"+sDate+"END_DATE"+eDate;

        DownloadBizTask downloadTask = new DownloadBizTask();
        downloadTask.execute(url);

    }

    /**
     * Builds the delete request from delBizInfo; DATA_CNT is the row's BOX_QTY, which the search
     * set to the first record's BOX_QTY plus one for each record merged into the row.
     */
    private void goDataDelete() {

        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        String auth_typ_cd =  mShered.getString("auth_typ_cd", "");
        String biz_no = delBizInfo.getBIZ_NO();

        // DownloadBizTask comma-joins TAG_NO and SL_INST_ID in the same order, so the same index
        // in both arrays belongs to the same record.
        String[] tags = delBizInfo.getTAG_NO().split(",");
        String[] insids = delBizInfo.getSL_INST_ID().split(",");

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.format(System.currentTimeMillis());
        String todaysDate = delBizInfo.getINST_DATE();
        tel = String.format("%03d", tel.length()) +tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        String url = CommonInfo.urlPath_IF_GB_008+"?";
        url += "reqComm=MBL_NO"+tel+"ML003206";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO"+empno+"AUTH_TYP_CD"+auth_typ_cd+"BIZ_NO"+biz_no;
        url += "DATA_CNT"+String.format("%03d", delBizInfo.getBOX_QTY().length())+delBizInfo.getBOX_QTY();

        // Adds one TAG_NO/INS_ID pair per tag, taking the id at the tag's index; for example, tags
        // "A,B" with ids "1,2" add TAG_NO001AINS_ID0011TAG_NO001BINS_ID0012.
        for(int i=0; i<tags.length; i++) {
            String tag_no = tags[i];
            url += "TAG_NO"+String.format("%03d", tag_no.length())+tag_no;
            String ins_id = insids[i];
            url += "INS_ID"+String.format("%03d", ins_id.length())+ins_id;
        }

        DeleteBizTask deleteTask = new DeleteBizTask();
        deleteTask.execute(url);

    }


    /**
     * A confirmed choice replaces the business in CommonData and refreshes the header, with the
     * phone number formatted here; the list stays as it was until the next search.
     */
    private void searchBizInfo() {
        final DialogSearchBizFragment dialog = new DialogSearchBizFragment(getContext());
        dialog.setOnDialogSearchBizResultListener(new DialogSearchBizFragment.DialogSearchBizResultListener() {
            @Override
            public void onPositiveResult(int value, BizInfoVo mData) {
                CommonData.SetBizInfoVo(mData);
                txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());
                txt_addr.setText(CommonData.GetBizInfoVo().getBIZ_ADDR());
                txt_tel.setText(CommonUtil.telNumberFormat(CommonData.GetBizInfoVo().getTEL_NO()));
                LoadKeyManInfo();

                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Opens the key-man dialog for the current business number.
     */
    private void searchKeyManInfo() {
        DialogSearchKeyManFragment dialog = new DialogSearchKeyManFragment(getContext());
        dialog.setContent(CommonData.GetBizInfoVo().getBIZ_NO());
        dialog.show();
    }

    // 담당자 데이터 가져오기.
    private void LoadKeyManInfo() {
        // Reads key_man_nm for the current BIZ_NO; the "limit 1" appended to the sort clause keeps
        // the row with the lowest _id, and with no rows or a null cursor the label is cleared.
        String[] columns = new String[]{"key_man_nm"};
        String where = "biz_no = ?";
        String[] whereArgs = new String[]{String.valueOf(CommonData.GetBizInfoVo().getBIZ_NO())};
        String orderby = "_id asc limit 1";
        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.KEY_MAN_URI, columns, where, whereArgs, orderby);
        String keyman = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    keyman = cursor.getString(0);
                } catch (Exception e) {
                    Log.d("Background Task Column", e.toString());
                }

            }
            cursor.close();
        }

        txt_keyman.setText(keyman);
    }

    /**
     * Rows reuse convertView when one is passed in; each one shows product, warehouse name,
     * quantity, volume, purpose and result flag.
     */
    private class BizAdapter extends ArrayAdapter<BizInfoVo> {

        private ArrayList<BizInfoVo> items;

        public BizAdapter(Context context, int textViewResourceId, ArrayList<BizInfoVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bizinfo_er007_item, null);
            }
            BizInfoVo o = items.get(position);
            if (o != null) {
                LinearLayout box_date = (LinearLayout) v.findViewById(R.id.box_date);
                TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
                TextView txt_prdname = (TextView) v.findViewById(R.id.txt_prdname);
                TextView txt_bizname = (TextView) v.findViewById(R.id.txt_bizname);
                TextView txt_count = (TextView) v.findViewById(R.id.txt_count);
                TextView txt_bon = (TextView) v.findViewById(R.id.txt_bon);
                TextView txt_vol = (TextView) v.findViewById(R.id.txt_vol);
                TextView txt_typ = (TextView) v.findViewById(R.id.txt_typ);
                TextView txt_res = (TextView) v.findViewById(R.id.txt_res);

                // TAG_GBN must be numeric: 1 shows BOX_QTY with "병" and a bottle count of "1", 2
                // shows BOX_QTY with "박스" and BON_QTY with "본", and any other value writes neither
                // view.
                int tag_gbn = Integer.parseInt(o.getTAG_GBN());

                try {
                    // Turns yyyyMMdd into yyyy.MM.dd; on a ParseException the date label is not
                    // set.
                    txt_date.setText("처리일자 : " + CommonUtil.format(o.getINST_DATE(), "yyyyMMdd", "yyyy.MM.dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The date header shows on the first row and wherever INST_DATE differs from the
                // row above; for example, dates A, A, B show headers on rows 0 and 2, which relies
                // on rows arriving grouped by date.
                if (position == 0) {
                    box_date.setVisibility(View.VISIBLE);
                } else {
                    final BizInfoVo o2 = items.get(position - 1);
                    if (!o.getINST_DATE().equals(o2.getINST_DATE())) {
                        box_date.setVisibility(View.VISIBLE);
                    } else {
                        box_date.setVisibility(View.GONE);
                    }
                }

                if(txt_prdname != null){
                    txt_prdname.setText(o.getPRODUCT_NAME());
                }

                if(txt_bizname != null){
                    txt_bizname.setText(o.getRL_SL_WHSA_NM());
                }
                if(txt_count != null){
                    if(tag_gbn == 1){
                        txt_count.setText(o.getBOX_QTY()+"병");
                        txt_bon.setText("1");
                    }
                    if(tag_gbn == 2){
                        txt_count.setText(o.getBOX_QTY()+"박스");
                        txt_bon.setText(o.getBON_QTY()+"본");
                    }
                }


                if(txt_vol != null){
                    txt_vol.setText(o.getVOL());
                }

                if(txt_typ != null){
                    txt_typ.setText(o.getPURPOS_TYP_NM());
                }

                if(txt_res != null) {
                    txt_res.setText(o.getSL_INQ_RSL_YN());
                }

                //OK : 삭제 가능.
                if(o.getSL_INQ_RSL_YN().equals("OK")) {
                    // OK rows are shown in blue, and every other flag in red.
                    if(txt_res != null) {
                        txt_res.setTextColor(Color.BLUE);
                    }
                } else {
                    if(txt_res != null) {
                        txt_res.setTextColor(Color.RED);
                    }
                }
            }
            return v;
        }
    }

    /**
     * The parsed response is a flat map: INST_DATE{i} and DATA_LIST_CNT{i} for each date i, and
     * record fields with the suffix "{i}_{x}" for record x under that date.
     */
    private class DownloadBizTask extends AsyncTask<String, Void, HashMap<String, String>> {

        /** The rows of this search, filled off the UI thread; onPostExecute puts them in m_bizinfo. */
        private final ArrayList<BizInfoVo> rows = new ArrayList<BizInfoVo>();

        @Override
        protected HashMap<String, String> doInBackground(String... url) {
            // Stays null when the request or the parse throws; onPostExecute then shows no counts
            // and an empty list.
            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);
                String data = hu.executePost();
                MapEr007Data er = new MapEr007Data();
                routes = er.parseBodyData(data);

                int iLoop = 0;
                // A missing or empty DATA_CNT leaves iLoop at 0, so no rows are built.
                String strDataCnt = routes.get("DATA_CNT");
                if(strDataCnt != null) {
                    if(strDataCnt.length() > 0) {
                        iLoop = Integer.parseInt(strDataCnt);
                    }
                }

                int okCnt = 0;
                int noCnt = 0;
                for(int i=0; i<iLoop; i++) {
                    String inDate = routes.get("INST_DATE"+i);
                    // A missing or non-numeric DATA_LIST_CNT throws, which ends the parse; the
                    // rows built up to that point are kept, and okCnt and noCnt are never stored.
                    int inCount = Integer.parseInt(routes.get("DATA_LIST_CNT"+i));
                    for(int x=0; x< inCount; x++) {
                        String fKey = i+"_"+x;

                        // Searches the rows one by one for the key
                        // date_productCode_warehouseNo_flag; for example, two OK records with the
                        // same first three values become one row whose TAG_NO is "T1,T2" and whose
                        // SL_INST_ID is "I1,I2".
                        boolean isNew = true;
                        for(int j=0; j<rows.size(); j++) {
                            BizInfoVo vo = rows.get(j);
                            String iStr = inDate+"_"+routes.get("PRODUCT_CODE"+fKey)+"_"+routes.get("RL_SL_WHSA_NO"+fKey)+"_"+routes.get("SL_INQ_RSL_YN"+fKey);
                            String jStr = vo.getINST_DATE()+"_"+vo.getPRODUCT_CODE()+"_"+vo.getRL_SL_WHSA_NO()+"_"+vo.getSL_INQ_RSL_YN();
                            if(iStr.equals(jStr) )  {
                                String tag = vo.getTAG_NO()+","+routes.get("TAG_NO"+fKey);
                                vo.setTAG_NO(tag);
                                // 카운트 체크
                                int bCnt = Integer.parseInt(vo.getBOX_QTY());
                                // A merged record adds 1 to the row's bottle sum when TAG_GBN is 1
                                // and to its box sum when it is 2; the row's BOX_QTY must already
                                // be numeric for parseInt.
                                if(routes.get("TAG_GBN"+fKey).compareToIgnoreCase("1") == 0) {
                                    vo.AddSumBonCount(1);
                                } else if(routes.get("TAG_GBN"+fKey).compareToIgnoreCase("2") == 0) {
                                    vo.AddSumBoxCount(1);
                                } else {
                                    vo.AddSumBonCount(0);
                                }
                                // BOX_QTY goes up by one for every merged record, whatever its
                                // TAG_GBN.
                                bCnt++;
                                vo.setBOX_QTY(Integer.toString(bCnt));
                                String insid = vo.getSL_INST_ID()+","+routes.get("SL_INST_ID"+fKey);
                                vo.setSL_INST_ID(insid);

                                isNew = false;
                                break;
                            }
                        }
                        // A record with no matching row starts a new row, copying all its fields,
                        // and is counted once by its TAG_GBN.
                        if(isNew) {
                            BizInfoVo vo = new BizInfoVo();
                            vo.setINST_DATE(inDate);
                            vo.setPRODUCT_CODE(routes.get("PRODUCT_CODE"+fKey));
                            vo.setPRODUCT_NAME(routes.get("PRODUCT_NAME"+fKey));
                            vo.setTAG_GBN(routes.get("TAG_GBN"+fKey));
                            vo.setBIZ_NO(routes.get("BIZ_NO"+fKey));
                            vo.setBIZ_NM(routes.get("BIZ_NM"+fKey));
                            vo.setRL_SL_WHSA_NO(routes.get("RL_SL_WHSA_NO"+fKey));
                            vo.setRL_SL_WHSA_NM(routes.get("RL_SL_WHSA_NM"+fKey));
                            vo.setRL_INST_DATE(routes.get("RL_INST_DATE"+fKey));
                            vo.setBON_QTY(routes.get("BON_QTY"+fKey));
                            vo.setBOX_QTY(routes.get("BOX_QTY"+fKey));
                            vo.setVOL(routes.get("VOL"+fKey));
                            vo.setPURPOS_TYP_NM(routes.get("PURPOS_TYP_NM"+fKey));
                            vo.setSTS_TYP_CD(routes.get("STS_TYP_CD"+fKey));
                            vo.setSTS_TYP_CD_NM(routes.get("STS_TYP_CD_NM"+fKey));
                            vo.setSL_INQ_RSL(routes.get("SL_INQ_RSL"+fKey));
                            vo.setTAG_NO(routes.get("TAG_NO"+fKey));
                            vo.setSL_INST_ID(routes.get("SL_INST_ID"+fKey));
                            vo.setSL_INQ_RSL_YN(routes.get("SL_INQ_RSL_YN"+fKey));

                            // 카운트 체크
                            if(vo.getTAG_GBN().compareToIgnoreCase("1") == 0) {
                                vo.AddSumBonCount(1);
                            } else if(vo.getTAG_GBN().compareToIgnoreCase("2") == 0) {
                                vo.AddSumBoxCount(1);
                            } else {
                                vo.AddSumBonCount(0);
                                vo.AddSumBoxCount(0);
                            }

                            rows.add(vo);

                            Log.d("PURPOS_TYP_NM",vo.getPURPOS_TYP_NM().toString());
                        }
                        // Every record, merged or new, is counted here by its own flag; flags
                        // other than OK and NO are counted in neither.
                        if(routes.get("SL_INQ_RSL_YN"+fKey).equals("OK")) {
                            okCnt++;
                        } else if(routes.get("SL_INQ_RSL_YN"+fKey).equals("NO")) {
                            noCnt++;
                        }
                     } // For2
                } // For1

                // Stored in the same map as the parsed fields so that onPostExecute can read them
                // back.
                routes.put("okCnt", Integer.toString(okCnt));
                routes.put("noCnt", Integer.toString(noCnt));

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return routes;

        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            // The try covers a null result or missing counts, which leave both labels as they
            // were.
            progressBar.setVisibility(View.GONE);
            try {
                m_id_count_ok.setText(result.get("okCnt"));
                m_id_count_no.setText(result.get("noCnt"));
            } catch (Exception e) {
            }

            // The list takes this search's rows here, on the UI thread. A failed request leaves it
            // empty rather than showing stale rows; a parse failure keeps the rows read before it.
            m_bizinfo.clear();
            m_bizinfo.addAll(rows);

            // Unlike noCnt, these totals put every row not flagged OK on the NO side.
            int nBonOk = 0;
            int nBoxOk = 0;
            int nBonNo = 0;
            int nBoxNo = 0;
            // The OK and NO bottle and box totals are rebuilt from the per-row sums of the rows
            // in the list, each by its flag.
            for (int i=0; i<m_bizinfo.size(); i++) {
                BizInfoVo bizInfoVo = m_bizinfo.get(i);
                // 카운트 체크
                if(bizInfoVo.getSL_INQ_RSL_YN().equals("OK")) {
                    // Box and bottle sums were added up per row during parsing, one per record,
                    // according to its TAG_GBN.
                    nBoxOk += bizInfoVo.GetSumBoxCount();
                    nBonOk += bizInfoVo.GetSumBonCount();
                } else {
                    nBoxNo += bizInfoVo.GetSumBoxCount();
                    nBonNo += bizInfoVo.GetSumBonCount();
                }
            }

            txt_bon_ok.setText(""+nBonOk);
            txt_box_ok.setText(""+nBoxOk);
            txt_bon_no.setText(""+nBonNo);
            txt_box_no.setText(""+nBoxNo);

            // Needed after changing the adapter's backing list so that the ListView redraws.
            m_bizAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The row chosen for deletion: set in the confirm click, then read by goDataDelete and by
     * DeleteBizTask.onPostExecute.
     */
    private BizInfoVo delBizInfo;
    private Button btn_send;
    private Button btn_end;
    private Button btn_tagstop;
    private Button btn_terms_no;
    private LinearLayout box_rfid_read;
    private ListView lbListView;

    /**
     * Sends the delete URL and parses the reply with MapEr008Data; routes stays null if either
     * step throws.
     */
    private class DeleteBizTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... url) {
            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);
                String data = hu.executePost();

                MapEr008Data er = new MapEr008Data();
                routes = er.parseBodyData(data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return routes;

        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // 요청 실패 시 결과 없음
            if(result == null) {
                return;
            }

            // Only RSL_CD "000" changes the list; any other code shows RSL_MSG in a toast and
            // leaves rows and totals as they are.
            if(result.get("RSL_CD").equals("000")) {

                int nDeleteBon = 0;
                int nDeleteBox = 0;

                for(BizInfoVo vo : m_bizinfo) {
                    // The matching row is flipped to NO with the message "삭제됨", which makes it red
                    // and no longer deletable.
                    if(vo.equals(delBizInfo)) {
                        vo.setSL_INQ_RSL_YN("NO");
                        vo.setSL_INQ_RSL("삭제됨");

                        // 카운트 수정.
                        Integer.parseInt(vo.getBOX_QTY());
                        if(vo.getSL_INQ_RSL_YN().equals("NO")) {
                            // Counts the deleted row's tags one by one from its comma-joined
                            // TAG_NO.
                            String[] arrayTagList = vo.getTAG_NO().split(",");
                            if(arrayTagList != null && arrayTagList.length > 0) {
                                for(int i = 0; i < arrayTagList.length; i++) {
                                    String strTagID = arrayTagList[i];
                                    // Only tags starting with "30" are counted: a third character
                                    // that reads as a hex digit of 3 or less counts as a bottle,
                                    // and any higher digit as a box; for example, "301…" is a
                                    // bottle and "30A…" a box.
                                    if(strTagID.substring(0, 2).equals("30") == true) {
                                        if(Integer.parseInt(strTagID.substring(2, 3), 16) <= 3) {
                                            // 병
                                            nDeleteBon++;
                                        } else {
                                            // 박스
                                            nDeleteBox++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The totals are changed from the numbers on screen, not rebuilt from the rows;
                // for example, box OK 5 and NO 1 with two deleted box tags become OK 3 and NO 3.
                int nBaseBoxOK = Integer.parseInt(txt_box_ok.getText().toString());
                int nBaseBonOK = Integer.parseInt(txt_bon_ok.getText().toString());
                int nBaseBoxNO = Integer.parseInt(txt_box_no.getText().toString());
                int nBaseBonNO = Integer.parseInt(txt_bon_no.getText().toString());

                txt_box_ok.setText(""+(nBaseBoxOK-nDeleteBox));
                txt_box_no.setText(""+(nBaseBoxNO+nDeleteBox));
                txt_bon_ok.setText(""+(nBaseBonOK-nDeleteBon));
                txt_bon_no.setText(""+(nBaseBonNO+nDeleteBon));

                m_bizAdapter.notifyDataSetChanged();

            } else {
                // The server's own message is shown as is.
                Toast.makeText(getContext(), result.get("RSL_MSG"), 1000).show();
            }
        }
    }
}
