/*
 * Runs a date-range search of business records and shows the result. The user picks start and end
 * dates, and a reload button sends them with the phone number and stored employee fields to a
 * server. The reply fills four total fields and a list whose rows can open a detail dialog. Both
 * date buttons share one listener and one set of year, month and day fields; dayType, set by the
 * button just pressed, decides whether the picked date goes to the start or the end field.
 * goDataSearch builds a URL of length-prefixed values and hands it to DownloadBizTask, which
 * fetches and parses in the background and then, on the UI thread, writes the totals and replaces
 * the rows of m_bizinfo, the list that BizAdapter draws.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr010Data;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.view.DialogSearchDdlFragment;
import kr.co.wa1004.edrington.vo.BizInfoVo;

public class FrameFragment3 extends NotiInfFragment implements View.OnClickListener {

    private static final boolean D = true;
    public static final String TAG = FrameFragment3.class.getSimpleName();

    private TextView txt_wdate, txt_edate, m_id_count_total, txt_res;
    private TextView txt_sum_bon, txt_sum_box,txt_sum_anther_bon,txt_sum_anther_box;
    private ListView lvSaveListView,lvListView;
    private ProgressBar  progressBar;
    private Shared mShered;
    private BizAdapter m_bizAdapter ;
    private ArrayList<BizInfoVo> m_bizinfo = null;

    /**
     * The last chosen date, with the month kept 1-based (1 to 12), unlike Calendar. Both date
     * buttons open the picker on this date, so the end picker starts on whatever start date was
     * just picked.
     */
    private int sYear, sMonth, sDay;
    /**
     * Compact yyyyMMdd strings sent in the request. They are written only by setStartDate.
     */
    private String m_Start_date = "";
    private String m_end_date = "";
    private DatePickerDialog dateDialog;
    /**
     * 0 sends the next picked date to the start field, 1 to the end field.
     */
    private int dayType = 0;

    private TextView txt_sum_box_top, txt_sum_bon_top, txt_sum_anther_bon_top, txt_sum_anther_box_top ;
    @Override
    public void onFragmentChanged(String data) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SetFragmentKind(3);

        View v = inflater.inflate(R.layout.fragment_frame3, container, false);
        mShered = new Shared(getContext());
        txt_wdate           = (TextView) v.findViewById(R.id.txt_wdate) ;
        txt_edate           = (TextView) v.findViewById(R.id.txt_edate);
        m_id_count_total    = (TextView) v.findViewById(R.id.m_id_count_total);
        txt_res             = (TextView) v.findViewById(R.id.txt_res);

        txt_sum_bon_top     = (TextView) v.findViewById(R.id.txt_sum_bon_top);
        txt_sum_box_top     = (TextView) v.findViewById(R.id.txt_sum_box_top);


        txt_sum_anther_bon_top  = (TextView) v.findViewById(R.id.txt_sum_anther_bon_top);
        txt_sum_anther_box_top  = (TextView) v.findViewById(R.id.txt_sum_anther_box_top);

        v.findViewById(R.id.btn_sdate).setOnClickListener(this);
        v.findViewById(R.id.btn_edate).setOnClickListener(this);
        v.findViewById(R.id.btn_reload).setOnClickListener(this);

        lvSaveListView  = (ListView) v.findViewById(R.id.lvListView);
        progressBar     = (ProgressBar) v.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.GONE);
        m_bizinfo        = new ArrayList<BizInfoVo>();
        // The adapter is built over the same list object as m_bizinfo, so onPostExecute's clear,
        // addAll and notifyDataSetChanged are enough to refresh the list.
        m_bizAdapter    = new BizAdapter(getContext(), R.layout.bizinfo_er010_item ,m_bizinfo);
        lvSaveListView.setAdapter(m_bizAdapter);

        lvSaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BizInfoVo vo = m_bizAdapter.getItem(position);
                // A row with a null or empty nested list shows a short toast instead of the
                // dialog.
                if( vo.getARRBIZINFO() != null && vo.getARRBIZINFO().size() > 0  ) {
                    DialogSearchDdlFragment dialog = new DialogSearchDdlFragment(getContext());
                    dialog.setContent(vo.getARRBIZINFO());
                    dialog.show();
                } else {
                    Toast.makeText(getContext(),"상세내역이 없습니다." ,1000).show();
                }
            }
        });
        Calendar c = Calendar.getInstance();
        this.sYear  = c.get(Calendar.YEAR);
        this.sMonth = c.get(Calendar.MONTH);
        this.sDay   = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
        sMonth++;
        // The first call, with dayType 0, writes today into the start field; the second, with
        // dayType 1, writes the same date into the end field. Both fields start on today, so a
        // search can run without any picking. dayType then stays 1 until a date button sets it.
        setStartDate();
        dayType = 1;
        setStartDate();
        return v;
    }

    /**
     * 날자 이벤트 처리용
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener_start = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            sYear  = year;
            // The picker reports a zero-based month, so it is shifted to match sMonth.
            sMonth = monthOfYear + 1;
            sDay   = dayOfMonth;

            setStartDate();
        }
    };

    private void setStartDate() {
        // The same date is formatted twice: with labels for display, and as yyyyMMdd for the
        // request. %02d pads, so month 3 becomes "03".
        String tempstart =  String.format("%04d년 %02d월 %02d일", sYear, sMonth, sDay);

        if( dayType == 0 ) {
            txt_wdate.setText(tempstart);
            m_Start_date = String.format("%04d%02d%02d",sYear, sMonth, sDay );
        } else {
            txt_edate.setText(tempstart);
            m_end_date = String.format("%04d%02d%02d",sYear, sMonth, sDay );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sdate:
                dayType            = 0;
                // sMonth-1 turns the stored month back into the zero-based value the dialog
                // expects. A new dialog is built on each click.
                dateDialog =new DatePickerDialog(getContext(), mDateSetListener_start, sYear, (sMonth-1), sDay);
                dateDialog.getDatePicker();
                dateDialog.show();
                break;
            case R.id.btn_edate:
                dayType           = 1;
                dateDialog =new DatePickerDialog(getContext(), mDateSetListener_start, sYear, (sMonth-1), sDay);
                dateDialog.getDatePicker();
                dateDialog.show();
                break;
            case R.id.btn_reload:
                goDataSearch();
                break;
        }
    }

    /**
     * 지표 데이터 조회
     */
    private void goDataSearch() {
        progressBar.setVisibility(View.VISIBLE);
        String tel          = SettingInfo.getPhoneNumber(getContext());
        // If no value is stored, empno falls back to "E9999" and auth_typ_cd to an empty string.
        String empno        = mShered.getString("empno" , "E9999" );
        String auth_typ_cd  = mShered.getString("auth_typ_cd" , "");
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.format(System.currentTimeMillis());

        // Each value gets its length as a zero-padded three-digit prefix. The default "E9999"
        // becomes "005E9999", an empty auth_typ_cd becomes "000", and an eight-digit date gets
        // "008".
        tel = String.format( "%03d", tel.length()) +tel;
        empno    = String.format( "%03d", empno.length()) +  empno;
        auth_typ_cd   = String.format( "%03d", auth_typ_cd.length()) +  auth_typ_cd;

        String sDate = String.format("%03d",m_Start_date.length()) +   m_Start_date;
        String eDate = String.format("%03d",m_end_date.length()) +   m_end_date;

        String url = CommonInfo.urlPath_IF_GB_010 + "?";
        // Field names run straight into their length-prefixed values with no separators, so the
        // prefixes are what mark where each value ends.
        url += "reqComm=MBL_NO"+tel +"ML00269";
        url += "&reqSecu=PK000";
        url += "&reqBody="+"EMP_NO" + empno + "AUTH_TYP_CD" + auth_typ_cd +"BGN_DATE" + sDate +"END_DATE" + eDate ;

        DownloadBizTask downloadTask = new DownloadBizTask();
        // The request runs off the UI thread. The progress bar shown at the start of this method
        // is hidden again in onPostExecute.
        downloadTask.execute(url);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //업무 내역을 가져오는 AsyncTask
    private class DownloadBizTask extends  AsyncTask<String, Void, HashMap<String, String>> {
        /** The rows of this search, filled off the UI thread; onPostExecute puts them in m_bizinfo. */
        private final ArrayList<BizInfoVo> rows = new ArrayList<BizInfoVo>();

        @Override
        protected HashMap<String, String> doInBackground(String... url){
            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);
                String data = hu.executePost();

                MapEr010Data er = new MapEr010Data();
                // The parser returns a flat map. Whole-search totals use plain keys, and per-row
                // fields carry the row index as a suffix: row 0 uses "BIZ_NM0" and row 1 uses
                // "BIZ_NM1".
                routes = er.parseBodyData(data);

                // DATA_CNT gives the row count. If the key is missing or not a number, parseInt
                // throws, and the catch below keeps routes as the parsed map: the totals are still
                // shown, but no rows are read.
                int iLoop = Integer.parseInt( routes.get("DATA_CNT") );
                for( int i =0; i < iLoop; i ++ ) {
                    BizInfoVo vo = new BizInfoVo();

                    vo.setSUM_BON_QTY( routes.get("SUM_BON_QTY" + i ) );
                    vo.setSUM_BOX_QTY( routes.get("SUM_BOX_QTY" + i ) );
                    vo.setSUM_ANTHER_BON_QTY( routes.get("SUM_ANTHER_BON_QTY" + i ) );
                    vo.setSUM_ANTHER_BOX_QTY( routes.get("SUM_ANTHER_BOX_QTY" + i ) );
                    vo.setSUM_DDL_ENTER_CNT( routes.get("SUM_DDL_ENTER_CNT" + i ) );
                    vo.setSEQ( routes.get("SEQ" + i) );
                    vo.setBIZ_NO( routes.get("BIZ_NO" + i ));
                    vo.setBIZ_NM( routes.get("BIZ_NM" + i ));
                    vo.setRFID_BON_QTY( routes.get("RFID_BON_QTY" + i ));
                    vo.setRFID_BOX_QTY( routes.get("RFID_BOX_QTY" + i ));
                    vo.setANTHER_BON_QTY( routes.get("ANTHER_BON_QTY" + i ));
                    vo.setANTHER_BOX_QTY( routes.get("ANTHER_BOX_QTY" + i ));
                    rows.add(vo);
                }
            }catch (Exception e) {
            // Every exception is only logged. If the fetch or parse fails before routes is
            // assigned, the method returns null.
            Log.d("Background Task",e.toString());
            }
            return routes;
        }
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // 요청이 실패하면 결과가 없다
            if (result != null) {
                // These plain keys hold the totals for the whole search, separate from the indexed
                // per-row keys read in doInBackground. When the result is null, the old totals
                // stay on screen.
                m_id_count_total.setText(  result.get("SUM_DDL_ENTER_CNT")  );

                txt_sum_bon_top.setText( result.get("SUM_BON_QTY") );
                txt_sum_box_top.setText( result.get("SUM_BOX_QTY") );

                txt_sum_anther_bon_top.setText( result.get("SUM_ANTHER_BON_QTY") );
                txt_sum_anther_box_top.setText( result.get("SUM_ANTHER_BOX_QTY") );
            }

            // The list takes this search's rows here, on the UI thread, even when the result is
            // null: after a failure it is empty, or keeps only the rows read before the exception.
            m_bizinfo.clear();
            m_bizinfo.addAll(rows);
            m_bizAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws each BizInfoVo into the bizinfo_er010_item layout: sequence, name, RFID counts, other
     * counts and sums.
     */
    private class BizAdapter extends ArrayAdapter<BizInfoVo> {
        private ArrayList<BizInfoVo> items;

        public BizAdapter(Context context, int textViewResourceId, ArrayList<BizInfoVo> items) {
            super(context, textViewResourceId, items);
            // items is the same ArrayList as m_bizinfo, so getView reads whatever rows
            // onPostExecute last placed there.
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row view is reused, and a new one is inflated only when none is given. It
            // is inflated without a parent.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bizinfo_er010_item, null);
            }

            // For a null row the recycled view is returned unchanged and keeps the text it already
            // shows.
            BizInfoVo o = items.get(position);
            if (o != null) {
                TextView  txt_seq       = (TextView) v.findViewById(R.id.txt_seq);
                TextView  txt_biznm     = (TextView) v.findViewById(R.id.txt_biznm);
                TextView  txt_rfid_bon  = (TextView) v.findViewById(R.id.txt_rfid_bon);
                TextView  txt_rfid_box  = (TextView) v.findViewById(R.id.txt_rfid_box);
                TextView  txt_anther_bon  = (TextView) v.findViewById(R.id.txt_anther_bon);
                TextView  txt_anther_box  = (TextView) v.findViewById(R.id.txt_anther_box);
                TextView  txt_sum_bon  = (TextView) v.findViewById(R.id.txt_sum_bon);
                TextView  txt_sum_box  = (TextView) v.findViewById(R.id.txt_sum_box);

                // Each field is null-checked, so a row layout that lacks one of these views still
                // binds the rest.
                if ( txt_seq != null ) {
                    txt_seq.setText( o.getSEQ() );
                }

                if ( txt_biznm != null ) {
                    txt_biznm.setText( o.getBIZ_NM() );
                }

                if ( txt_rfid_bon != null ) {
                    txt_rfid_bon.setText( o.getRFID_BON_QTY() );
                }
                if ( txt_rfid_box != null ) {
                    txt_rfid_box.setText( o.getRFID_BOX_QTY() );
                }

                if ( txt_anther_bon != null ) {
                    txt_anther_bon.setText( o.getANTHER_BON_QTY() );
                }
                if ( txt_anther_box != null ) {
                    txt_anther_box.setText( o.getANTHER_BOX_QTY() );
                }

                if ( txt_sum_bon != null ) {
                    txt_sum_bon.setText(o.getSUM_BON_QTY() );
                }

                if ( txt_sum_box != null ) {
                    txt_sum_box.setText( o.getSUM_BOX_QTY() );
                }
            }
            return v;
        }
    }
}
