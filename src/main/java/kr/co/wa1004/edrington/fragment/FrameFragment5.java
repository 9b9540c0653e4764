/*
 * Shows two lists read from a local content provider, businesses and products, each with its row
 * total, plus the date of the last successful sync, and lets the user refresh both tables from the
 * server. onCreateView wires the views and fills each list through LoadBizInfo and
 * LoadProductinfo, and tapping a business row opens a dialog with its details. Pressing sync asks
 * for confirmation, then starts DownloadBizTask and DownloadProdTask. Each task rewrites its
 * provider tables in the background and then, on the UI thread, updates the shared syncCount and
 * syncFailed before calling syncDataEnd. Only the call that sees both tasks finished reloads the
 * lists, stores the date on success and hides the progress bar.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr003Data;
import kr.co.wa1004.edrington.Data.MapEr004Data;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;
import kr.co.wa1004.edrington.vo.BizInfoVo;
import kr.co.wa1004.edrington.vo.Order;

public class FrameFragment5 extends NotiInfFragment implements View.OnClickListener {

    public static final String TAG = FrameFragment5.class.getSimpleName();

    /**
     * Preference store: the sync reads the employee number and auth code from it, onCreateView
     * reads the last sync date, and syncDataEnd writes the new date.
     */
    private Shared mShered;
    private TextView txt_date;
    private TextView txt_biz_count_total;
    private TextView txt_prod_count_total;

    private BizAdapter m_bizadapter;
    private OrderAdapter m_adapter; // 프로덕트 (제품) 어댑터
    private ListView lvListView;
    private ListView lvProdListView;
    /**
     * Backing list given to BizAdapter. ArrayAdapter keeps this same list, so the adapter's
     * clear() and add() change it.
     */
    private ArrayList<BizInfoVo> m_bizs = null;     // array list 선언

    private ArrayList<Order> m_orders = null;       //제품목록 array
    private LinearLayout progressBar;
    /**
     * Number of download tasks that have reported back in the current sync. It goes from 0 to 2,
     * and only the value 2 lets syncDataEnd act.
     */
    private int syncCount = 0;
    /** Set when either download of a sync fails; syncDataEnd then reports the sync as not done. */
    private boolean syncFailed = false;

    public FrameFragment5() {
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SetFragmentKind(5);
        final View v = inflater.inflate(R.layout.fragment_frame5, container, false);
        mShered = new Shared(getContext());
        txt_date = v.findViewById(R.id.txt_date);
        txt_biz_count_total = v.findViewById(R.id.txt_biz_count_total);
        txt_prod_count_total = v.findViewById(R.id.txt_prod_count_total);
        lvListView = v.findViewById(R.id.lvListView);
        lvProdListView = v.findViewById(R.id.lvProdListView);
        progressBar = v.findViewById(R.id.progressBar);

        v.findViewById(R.id.btn_sync).setOnClickListener(this);

        // Shows the date stored by the last successful sync, or an empty label if no sync has
        // succeeded yet.
        txt_date.setText(mShered.getString("syncdate",""));

        m_bizs = new ArrayList<BizInfoVo>();
        m_bizadapter = new BizAdapter(getContext(), R.layout.bizinfo_list_item, m_bizs);
        lvListView.setAdapter(m_bizadapter);

        // Fills the business list from the local provider straight away, so the screen shows the
        // last downloaded data without any network call.
        LoadBizInfo();

        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped row through the adapter. The dialog shows four of its
                // fields, and its only button closes the dialog.
                final BizInfoVo vo = m_bizadapter.getItem(position);

                final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
                dialog.alert("업소ID : "+vo.getBIZ_NO()+"\n업소명 : "+vo.getBIZ_NM()+"\n대표자 : "+vo.getRPSER_NM()+"\n전화번호 : "+vo.getTEL_NO(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        m_orders = new ArrayList<Order>();
        this.m_adapter = new OrderAdapter(getContext(), R.layout.bluetooth_list_item, m_orders);
        lvProdListView.setAdapter(this.m_adapter);

        // Products are loaded the same way, from the provider and not from the network.
        LoadProductinfo();

        return v;
    }

    @Override
    public void onFragmentChanged(String data) {

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The sync button is the only view registered with this listener.
        if (id == R.id.btn_sync) {
            final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
            // The first listener confirms and starts the sync. The second cancels and leaves the
            // data untouched.
            dialog.alert("최신 자료를 동기화 하시겠습니까?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    progressBar.setVisibility(View.VISIBLE);
                    // Both download tasks increment syncCount when they finish, and syncDataEnd
                    // only completes the sync once it reaches 2, so it must be reset before each
                    // run, as must syncFailed.
                    syncCount = 0;
                    syncFailed = false;

                    // The employee number falls back to E9999 when none is stored, and the auth
                    // code falls back to an empty string.
                    String tel = SettingInfo.getPhoneNumber(getContext());
                    String empno = mShered.getString("empno", "E9999");
                    String auth_typ_cd = mShered.getString("auth_typ_cd", "");

                    // 각 값 앞에 3자리 길이를 붙임
                    auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;
                    // For example, the default empno E9999 has five characters and becomes
                    // 005E9999, and an empty auth code becomes 000. %03d only pads, so a length
                    // above 999 gives a longer prefix.
                    tel = String.format("%03d", tel.length()) + tel;
                    empno = String.format("%03d", empno.length()) + empno;

                    // Both tasks get the same query string and differ only in endpoint. Either may
                    // report first; the counter, not the order, decides when the sync ends.
                    DownloadBizTask downloadTask = new DownloadBizTask();
                    String url = CommonInfo.urlPath_IF_GB_004 + "?";
                    // reqComm carries MBL_NO with the length-prefixed phone and a fixed code.
                    // reqBody carries EMP_NO and AUTH_TYP_CD, each followed by its length-prefixed
                    // value.
                    url = url + "reqComm=MBL_NO" + tel + "ML00231&reqSecu=PK000&reqBody=EMP_NO" + empno + "AUTH_TYP_CD" + auth_typ_cd;
                    downloadTask.execute(url);

                    DownloadProdTask downloadProTask = new DownloadProdTask();
                    url = CommonInfo.urlPath_IF_GB_003 + "?";
                    url = url + "reqComm=MBL_NO" + tel + "ML00231&reqSecu=PK000&reqBody=EMP_NO" + empno + "AUTH_TYP_CD" + auth_typ_cd;
                    downloadProTask.execute(url);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancelling starts no task, so nothing else would hide the bar.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reads every business row, with no selection, sorted by name. It rebuilds the adapter and
     * writes the row total to the label. It runs at start and again from syncDataEnd.
     */
    private void LoadBizInfo() {
        String where = null ;
        String orderby = "biz_nm asc";

        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.BIZ_URI,
                new String[]{"biz_no","biz_nm","rpser_nm","tel_no"},
                where,
                null,
                orderby);

        int bizitemcount = 0;

        // Cleared first, so a reload after a sync replaces the rows instead of appending a second
        // copy.
        m_bizadapter.clear();

        if(cursor != null) {

            while ( cursor.moveToNext() ){

                // A row whose read throws is logged and left out of the list, but bizitemcount is
                // still increased below, so the total counts every cursor row.
                try {
                    BizInfoVo o1 = new BizInfoVo();

                    // Columns are read by their position in the projection above: number, name,
                    // representative, phone.
                    o1.setBIZ_NO( cursor.getString(0) );
                    o1.setBIZ_NM( cursor.getString(1) );
                    o1.setRPSER_NM( cursor.getString(2) );
                    o1.setTEL_NO( cursor.getString(3) );

                    m_bizadapter.add(o1);

                } catch(Exception e) {
                    Log.d("Background Task Column", e.toString());
                }

                bizitemcount++;
            }
        }
        cursor.close();
        // Refreshes the list once after all rows are added.
        m_bizadapter.notifyDataSetChanged();

        txt_biz_count_total.setText(Integer.toString(bizitemcount));
    }

    /**
     * Same pattern as LoadBizInfo, for the product table: number and name, sorted by name, total
     * written to the product label.
     */
    private void LoadProductinfo() {
        String where = null ;
        String orderby = "tag_prd_nm asc";

        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.PRD_URI,
                new String[]{"tag_prd_no","tag_prd_nm"},
                where,
                null,
                orderby);

        int productitemcount = 0;

        m_adapter.clear();

        if(cursor != null) {

            while ( cursor.moveToNext() ){

                try {
                    Order o1 = new Order();

                    // Products reuse Order: the product number goes into the order status and the
                    // name into the order name. OrderAdapter shows them in txt_count and txt_name.
                    o1.setOrderStatus( cursor.getString(0) );
                    o1.setOrderName( cursor.getString(1) );

                    m_adapter.add(o1);

                } catch(Exception e) {
                    Log.d("Background Task Column", e.toString());
                }

                productitemcount++;
            }
        }
        cursor.close();
        m_adapter.notifyDataSetChanged();

        txt_prod_count_total.setText(Integer.toString(productitemcount));
    }

    /**
     * Binds each BizInfoVo to a bizinfo_list_item row and reuses recycled row views.
     */
    private class BizAdapter extends ArrayAdapter<BizInfoVo> {

        private ArrayList<BizInfoVo> items;

        public BizAdapter(Context context, int textViewResourceId, ArrayList<BizInfoVo> items) {
            super(context, textViewResourceId, items);
            // This is the same list handed to super, so items.get(position) sees the rows added
            // through the adapter's add().
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Inflates a new row only when the list view has no recycled one to reuse.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bizinfo_list_item, null);
            }

            BizInfoVo o = items.get(position);

            if (o != null) {

                TextView txt_bizid      = (TextView) v.findViewById(R.id.txt_bizid);     //업소ID
                TextView txt_bizname    = (TextView) v.findViewById(R.id.txt_bizname);   //업소명
                TextView txt_rpser_nm   = (TextView) v.findViewById(R.id.txt_rpser_nm);  //대표자
                TextView rpser_tel      = (TextView) v.findViewById(R.id.rpser_tel);     //전화번호

                // Each field is set only if the layout has that view, so a layout without one of
                // them still binds the rest.
                if (txt_bizid != null)
                {
                    txt_bizid.setText(o.getBIZ_NO());
                }

                if (txt_bizname != null)
                {
                    txt_bizname.setText(o.getBIZ_NM());
                }

                if (txt_rpser_nm != null)
                {
                    txt_rpser_nm.setText(o.getRPSER_NM());
                }

                if (rpser_tel != null)
                {
                    rpser_tel.setText(o.getTEL_NO());
                }


            }

            return v;
        }

    }

    /**
     * Binds each Order to a bluetooth_list_item row, with the same recycling and null checks as
     * BizAdapter.
     */
    private class OrderAdapter extends ArrayAdapter<Order> {

        private ArrayList<Order> items;

        public OrderAdapter(Context context, int textViewResourceId, ArrayList<Order> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bluetooth_list_item, null);
            }

            Order o = items.get(position);

            if (o != null) {

                TextView tt = (TextView) v.findViewById(R.id.txt_name);
                TextView bt = (TextView) v.findViewById(R.id.txt_count);

                if (tt != null)
                {
                    tt.setText(o.getOrderName());
                    Log.d("상품명",tt.toString());
                }

                if (bt != null)
                {
                    bt.setText(o.getOrderStatus());
                    Log.d("상품명2",bt.toString());
                }


            }

            return v;
        }
    }


    /**
     * Posts the request, then replaces the whole product table with the parsed rows when the
     * response carries no "TC" key. Returns null when the request, the reply or an insert failed.
     */
    private class DownloadProdTask extends AsyncTask<String, Void, String> {
        /**
         * Runs off the UI thread. The returned string goes to onPostExecute, where only null
         * versus non-null matters.
         */
        @SuppressLint({"WrongConstant"})
        protected String doInBackground(String... url) {
            String data = "";
            try {
                // Posts to the full URL, query string included.
                HttpUtil hu = new HttpUtil( url[0] );
                data = hu.executePost(  );

                try {
                    MapEr003Data er = new MapEr003Data();

                    // The reply becomes a flat key-to-value map, with repeating rows spread over
                    // indexed keys.
                    HashMap<String, String> routes = er.parseBodyData(data);

                    /* Data */
                    if (routes.get("TC") == null) {

                        try {
                            // Row fields are keyed by name plus index, for example PRODUCT_CODE0
                            // up to PRODUCT_CODE(n-1) for DATA_CNT = n. DATA_CNT is parsed before
                            // the delete, so a reply without a valid count leaves the table as it was.
                            int iLoop = Integer.parseInt(routes.get("DATA_CNT"));

                            // Removes every product row (null selection) before the new rows go
                            // in.
                            getActivity().getContentResolver().delete(NotiProvider.PRD_URI, null, null);

                            for (int i = 0; i < iLoop; i++) {

                                ContentValues values = new ContentValues();
                                // A key missing from the map gives null, which ContentValues
                                // stores as a null column value.
                                values.put("tag_entpr_no", routes.get("COMPANY_CODE" + i));
                                values.put("tag_prd_no", routes.get("PRODUCT_CODE" + i));
                                values.put("tag_prd_nm", routes.get("PRODUCT_NAME" + i));

                                getActivity().getContentResolver().insert(NotiProvider.PRD_URI, values);
                            }
                        } catch (Exception e) {
                            // A failure after the delete keeps whatever rows were already
                            // inserted, and the task then reports failure.
                            e.printStackTrace();
                            data = null;
                        }
                    } else {
                        // 백그라운드 스레드에서는 토스트를 띄울 수 없으므로 UI 스레드로 넘김
                        final Activity activity = getActivity();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "제품정보 동기화작업을 완료하지 못하였습니다.", 1000).show();
                            }
                        });
                        // Null is the only failure signal the UI side sees.
                        data = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when parsing the reply throws.
                    data = null;
                }
            } catch (Exception e) {
                // Reached when the request itself throws.
                Log.d("Background Task", e.toString());
                data = null;
            }

            // On success this is the raw reply text.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Counted whether or not the download or the insert succeeded, so the progress bar
            // still closes after a failure; a failure (null) is kept for syncDataEnd.
            syncCount++;
            if (result == null) syncFailed = true;
            syncDataEnd();
        }
    }

    /**
     * Besides businesses, this task also rebuilds the wholesaler and key-person tables. It uses
     * the same delete-then-insert pattern, the same "TC" failure check and the same null result
     * for a failure.
     */
    private class DownloadBizTask extends AsyncTask<String, Void, String> {
        /**
         * Same flow as DownloadProdTask, but a single reply fills three tables in turn:
         * businesses, then wholesalers, then key persons.
         */
        @SuppressLint({"WrongConstant"})
        protected String doInBackground(String... url) {
            String data = "";

            try {
                HttpUtil hu = new HttpUtil( url[0] );
                data = hu.executePost(  );

                // Parses the reply into the same kind of indexed key map as the product task.
                MapEr004Data er = new MapEr004Data();

                HashMap<String, String> routes = er.parseBodyData(data);

                /* DATA */
                if( routes.get("TC") == null )
                {
                    try
                    {
                        // The three counts are parsed before any table is deleted, so a reply
                        // without one leaves the tables as they were.
                        int iLoop = Integer.parseInt( routes.get("DATA_CNT") );
                        int whsaCount = Integer.parseInt( routes.get("WHSA_DATA_CNT") );
                        int keyManCount = Integer.parseInt( routes.get("KEY_MAN_DATA_CNT") );

                        /* 업소정보 초기화 */
                        getActivity().getContentResolver().delete(NotiProvider.BIZ_URI, null, null);

                        // Each business row i reads seven indexed keys, BIZ_NO0 through TEL_NO0
                        // for the first row.
                        for( int i = 0; i < iLoop; i++ )
                        {

                            ContentValues values = new ContentValues();
                            values.put("biz_no",          routes.get("BIZ_NO"       + i) );
                            values.put("biz_nm",          routes.get("BIZ_NM"       + i) );
                            values.put("biz_bizer_no",    routes.get("BIZ_BIZER_NO" + i) );
                            values.put("rpser_nm",        routes.get("RPSER_NM"     + i) );
                            values.put("biz_addr",        routes.get("BIZ_ADDR"     + i) );
                            values.put("emp_no",          routes.get("EMP_NO"       + i) );
                            values.put("tel_no",          routes.get("TEL_NO"       + i) );

                            getActivity().getContentResolver().insert(NotiProvider.BIZ_URI, values);
                        }

                        /* 도매정보 초기화 */
                        getActivity().getContentResolver().delete(NotiProvider.WHSA_URI, null, null);

                        // Wholesaler rows take biz_no from BIZ_NOB+i and tel_no from
                        // WHSA_TEL_NO+i, so their keys stay apart from the business keys in the
                        // same map.
                        iLoop = whsaCount;
                        for( int i = 0; i < iLoop; i++ )
                        {
                            ContentValues values = new ContentValues();

                            values.put("whsa_no",         routes.get("WHSA_NO"         + i) );
                            values.put("biz_no",          routes.get("BIZ_NOB"         + i) );
                            values.put("whsa_nm",         routes.get("WHSA_NM"         + i) );
                            values.put("whsa_nm",         routes.get("WHSA_NM"         + i) );
                            values.put("whsa_bizer_no",   routes.get("WHSA_BIZER_NO"   + i) );
                            values.put("tel_no",          routes.get("WHSA_TEL_NO"     + i) );

                            getActivity().getContentResolver().insert(NotiProvider.WHSA_URI, values);
                        }
                        /* 핵심인력 초기화 */
                        getActivity().getContentResolver().delete(NotiProvider.KEY_MAN_URI, null, null);

                        // Key-person rows take their business number and name from BIZ_NOA+i and
                        // BIZ_NMA+i.
                        iLoop = keyManCount;
                        for( int i = 0; i < iLoop; i++ )
                        {
                            ContentValues values = new ContentValues();

                            values.put("biz_key_man_id",  routes.get("BIZ_KEY_MAN_ID" + i) );
                            values.put("key_man_nm",      routes.get("KEY_MAN_NM"     + i) );
                            values.put("biz_no",          routes.get("BIZ_NOA"        + i) );
                            values.put("biz_nm",          routes.get("BIZ_NMA"        + i) );
                            values.put("rcpent",          routes.get("RCPENT"         + i) );

                            getActivity().getContentResolver().insert(NotiProvider.KEY_MAN_URI, values);
                        }
                    }
                    catch(Exception e)
                    {
                        // A failure here leaves the tables rebuilt before it in their new state,
                        // and the table being filled only partly filled.
                        e.printStackTrace();
                        data = null;
                    }
                }
                else
                {
                    // 백그라운드 스레드에서는 토스트를 띄울 수 없으므로 UI 스레드로 넘김
                    final Activity activity = getActivity();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "업소정보 동기화작업을 완료하지 못했습니다.", 1000).show();
                        }
                    });
                    // Null marks the sync as not done in onPostExecute.
                    data = null;
                }
            } catch(Exception e) {
                // Request or parse failure. Nothing has been deleted on this path if parsing
                // failed.
                Log.d("Background Task", e.toString());
                e.printStackTrace();
                data = null;
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try
            {
                // Same counting as the product task: the task is counted whatever its outcome.
                syncCount++;
                if (result == null) syncFailed = true;
                syncDataEnd();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when both downloads have reported back, and only while the fragment still has
     * its activity (a screen left or rotated away has none; a new one loads the lists itself). It
     * then reloads both lists from the provider, records the sync date when both downloads
     * succeeded (else says the sync is not done) and hides the progress bar.
     */
    @SuppressLint("WrongConstant")
    private void syncDataEnd() {
        if (syncCount == 2 && getActivity() != null) {
            // Reloads from the provider, so the lists show whatever the tasks wrote, even after a
            // failure.
            LoadBizInfo();
            LoadProductinfo();

            // On failure the method returns before storing a date, so txt_date and the stored
            // syncdate keep the previous successful sync.
            if (syncFailed) {
                Toast.makeText(getContext(), "동기화작업을 완료하지 못하였습니다.",1000).show();
                progressBar.setVisibility(View.GONE);
                return;
            }
            Toast.makeText(getContext(), "동기화작업을 완료하였습니다.",1000).show();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formats the current time in the device's default time zone, as four-digit year,
            // month and day.
            String todaysDate = dateFormat.format(System.currentTimeMillis());

            txt_date.setText(todaysDate);
            // Saved so that onCreateView shows this date the next time the screen is built.
            mShered.setString("syncdate",todaysDate);

            progressBar.setVisibility(View.GONE);
        }
    }
}
