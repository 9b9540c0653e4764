/*
 * Fetches and lists, for one chosen day, the rows the server returns for this phone and employee:
 * a business number, a name and two quantities per row. onCreateView builds the list over
 * m_bizinfo and sets the date to today. setStartDate formats the date and always starts a search,
 * so the first load and every pick in the date dialog both go through goDataSearch. goDataSearch
 * builds a length-prefixed request URL and runs DownloadBizTask, which posts it in the background,
 * turns the parsed map into BizInfoVo rows and hands them to the shared list on the UI thread.
 * sYear, sMonth and sDay hold the current pick with a 1-based month and are shared by
 * setStartDate, the dialog and its listener.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapErMainData;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.vo.BizInfoVo;

/**
 * The fragment is its own click listener, so the date button set up in onCreateView is handled by
 * onClick below.
 */
public class FrameFragmentMain extends NotiInfFragment  implements View.OnClickListener
{
    /**
     * When true, goDataSearch logs the phone number it is about to send.
     */
    private static final boolean 							D = true;
    public static final String 						TAG = FrameFragmentMain.class.getSimpleName();

    @Override
    public int GetViewID() {
        return 0;
    }

    protected int 						mFragmentKind = 0;
    private   Shared 					mShered;
    private	  TextView            	txt_wdate;
    private	  TextView            	txt_biz_count_total;

    private   LinearLayout 			btn_sdate;
    private   BizAdapter 				m_bizadapter;
    private   ListView 				lvItemListView;
    /**
     * This is the one list the adapter holds. After onCreateView it is only cleared and refilled
     * in place, never replaced, because replacing it would leave the adapter showing a stale list.
     */
    private   ArrayList<BizInfoVo> 	m_bizinfo = null;
    private   ProgressBar     		progressBar;

    private DatePickerDialog 		dateDialog;
    /**
     * Holds the pick in yyyyMMdd form and is sent as BGN_DATE. It stays empty only until
     * setStartDate first runs in onCreateView.
     */
    private String 					m_Start_date="";
    /**
     * sMonth runs 1 to 12. Calendar and DatePicker count months from 0, so onClick subtracts 1 and
     * the date listener adds 1 back.
     */
    private int 						sYear;
    private int 						sMonth;
    private int 						sDay;

    /************************************************************************************
     * Frag Init
     ************************************************************************************/

    @Override
    public void onFragmentChanged(String strValue) {	}

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SetFragmentKind(8);
        View v = inflater.inflate(R.layout.fragment_frame_main,container,false);
        mShered = new Shared(getContext());
        txt_wdate = (TextView)v.findViewById(R.id.txt_wdate);
        txt_biz_count_total = (TextView)v.findViewById(R.id.txt_biz_count_total);
        btn_sdate = (LinearLayout) v.findViewById(R.id.btn_sdate);
        btn_sdate.setOnClickListener(this);
        lvItemListView = (ListView) v.findViewById(R.id.lvItemListView);
        m_bizinfo = new ArrayList<BizInfoVo>();
        // The adapter wraps m_bizinfo itself, so any change to that list must be followed by
        // notifyDataSetChanged to reach the screen.
        m_bizadapter = new BizAdapter(getContext(), R.layout.bizinfo_list_item, m_bizinfo);
        lvItemListView.setAdapter(m_bizadapter);
        progressBar =  (ProgressBar)v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        final Calendar c = Calendar.getInstance();
        sYear = c.get(Calendar.YEAR);
        sMonth = c.get(Calendar.MONTH);
        sDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so March comes back as 2 and is stored here as 3.
        sMonth += 1;
        // Starts the first search right away. txt_wdate and progressBar must already be found
        // above, because setStartDate and goDataSearch use them.
        setStartDate();
        return  v;
    }

    private void goDataSearch(){
        progressBar.setVisibility(View.VISIBLE);
        // The old day's rows are cleared as soon as loading starts. onPostExecute clears the list
        // again before adding the new rows.
        if(m_bizinfo != null) {
            m_bizinfo.clear();
        }
        m_bizadapter.notifyDataSetChanged();
        String tel = SettingInfo.getPhoneNumber(getContext());
        if (D) Log.d("tel","" + tel);
        // Falls back to "E9999" when no employee number is stored.
        String empno = mShered.getString("empno","E9999");
        // Each value is prefixed with its length, padded to at least three digits: an 11-character
        // phone number gets "011" in front, and the default "E9999" becomes "005E9999".
        tel = String.format("%03d",tel.length()) + tel;
        empno = String.format("%03d",empno.length()) + empno;
        // m_Start_date is eight characters for a four-digit year, so the prefix here is "008".
        String sDate = String.format("%03d",m_Start_date.length()) + m_Start_date;
        String url = CommonInfo.urlPath_IF_GB_013 + "?";
        // reqComm carries the length-prefixed phone number followed by the fixed ML00291. reqBody
        // pairs the EMP_NO and BGN_DATE labels with their length-prefixed values.
        url += "reqComm=MBL_NO"+tel+"ML00291";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO"+empno+"BGN_DATE"+sDate;
        // A fresh task is needed for every search, since an AsyncTask instance can be executed
        // only once.
        DownloadBizTask downloadTask = new DownloadBizTask();
        downloadTask.execute(url);
    }


    /************************************************************************************
     * 날짜 선택 다이얼로그
     ************************************************************************************/
    private DatePickerDialog.OnDateSetListener mDateSetListener_start = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The dialog reports months 0 to 11; they are turned back into 1 to 12 before
            // formatting.
            sYear = year;
            sMonth = month + 1;
            sDay = day;
            // Every confirmed pick reformats the date and re-runs the search.
            setStartDate();
        }
    };


    /************************************************************************************
     * 처음 날짜 세팅
     ************************************************************************************/
    private void setStartDate(){
        // Zero padding turns a month of 3 and a day of 7 into "03" and "07", keeping the string at
        // eight characters for a four-digit year.
        m_Start_date          = String.format("%04d%02d%02d",sYear,sMonth,sDay);
        String tempstart      = String.format("%04d년 %02d월 %02d일", sYear, sMonth, sDay);
        txt_wdate.setText(tempstart);
        goDataSearch();
    }


    /************************************************************************************
     * 클릭 이벤트 처리
     ************************************************************************************/
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_sdate:
                // The stored 1-based month is turned back to the 0-based month the dialog expects.
                dateDialog = new DatePickerDialog(getContext(), mDateSetListener_start, sYear, sMonth - 1, sDay);
                dateDialog.getDatePicker();
                dateDialog.show();
                break;
        }
    }


    /************************************************************************************
     * 비동기식 방식으로 서버에 연결 및 데이터 수신 부분
     ************************************************************************************/
    private class DownloadBizTask extends AsyncTask<String, Void, HashMap<String,String>> {
        /** The rows of this date, filled off the UI thread; onPostExecute puts them in m_bizinfo. */
        private final ArrayList<BizInfoVo> rows = new ArrayList<BizInfoVo>();

        @Override
        protected HashMap<String,String> doInBackground(String... url) {
            // Stays null if the post or the parse throws before the map is returned.
            HashMap<String,String> routes = null;
            try {
                HttpUtil hu = new HttpUtil(url[0]);
                String data = hu.executePost();

                MapErMainData er = new MapErMainData();
                routes = er.parseBodyData(data);

                int iLoop = 0;
                // A missing or empty DATA_CNT leaves iLoop at 0, so no rows are built.
                String strDataCnt = routes.get("DATA_CNT");
                if(strDataCnt!=null && strDataCnt.length()>0) {
                    iLoop	= Integer.parseInt(strDataCnt);
                }

                // Row i reads keys ending in i; for example, row 0 reads BIZ_NO0, BIZ_NM0,
                // BON_QTY0 and BOX_QTY0. An absent key leaves that field null.
                for(int i=0;i < iLoop;i++){
                    BizInfoVo vo = new BizInfoVo();
                    vo.setBIZ_NO(routes.get("BIZ_NO"+i));
                    vo.setBIZ_NM(routes.get("BIZ_NM"+i));
                    vo.setBON_QTY(routes.get("BON_QTY"+i));
                    vo.setBOX_QTY(routes.get("BOX_QTY"+i));
                    rows.add(vo);
                }
            } catch (Exception e) {
                // Any failure (network, parsing, a non-numeric DATA_CNT) is only printed. Rows
                // read before the failure are kept, and routes may be null.
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(HashMap<String,String> result)	{
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // m_bizinfo is the adapter's own list: this response's rows replace the old ones here,
            // on the UI thread. The tasks run one after another, so the last date picked shows last.
            m_bizinfo.clear();
            m_bizinfo.addAll(rows);
            m_bizadapter.notifyDataSetChanged();
        }
    }

    /************************************************************************************
     * 리스트 어뎁터
     ************************************************************************************/
    private class BizAdapter extends ArrayAdapter<BizInfoVo> {
        /**
         * This is the same list object as m_bizinfo, so rows added in onPostExecute are what
         * getView reads.
         */
        private ArrayList<BizInfoVo> 	items;
        public BizAdapter(Context context, int textViewResourceId, ArrayList<BizInfoVo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // A recycled row view is reused. Only when there is none is bizinfo_main_item
            // inflated, and with no parent its root layout attributes are not applied.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bizinfo_main_item, null);
            }

            BizInfoVo item = items.get(position);
            if (item != null) {
                TextView txt_biz_code	= (TextView) v.findViewById(R.id.txt_biz_code);
                TextView txt_biz_name   = (TextView) v.findViewById(R.id.txt_biz_name);
                TextView txt_bon_ok    	= (TextView) v.findViewById(R.id.txt_bon_ok);
                TextView txt_box_ok    	= (TextView) v.findViewById(R.id.txt_box_ok);
                // Each null check lets a row layout that lacks one of these views still render the
                // others.
                if(txt_biz_code != null) txt_biz_code.setText(item.getBIZ_NO());
                if(txt_biz_name != null) txt_biz_name.setText(item.getBIZ_NM());
                if(txt_bon_ok != null) txt_bon_ok.setText(item.getBON_QTY());
                if(txt_box_ok != null) txt_box_ok.setText(item.getBOX_QTY());
            }
            return v;
        }
    }
}
