/*
 * Runs a screen that collects scanned serials, sends them to a server for checking, and lists the
 * server's verdicts per product, with controls to delete a verified entry, pick a business, set
 * the working date and save a memo. Serials come one at a time through ReceiveBarcode, or as a
 * list in the intent given to InitEnter; either way they go into m_orders and the reading view is
 * shown. The send button posts them through DownloadBizTask, which merges the reply rows into
 * m_bizinfo, fills the totals and switches to the result view. Each request puts its fields on the
 * URL, each field name followed by a three-digit length and the value, and every date sent comes
 * from m_Start_date rather than today. onCreateView builds the lists, adapters and date before
 * calling InitEnter(null), and the adapters share those lists.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.ActivityQrscan;
import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.MapEr005Data;
import kr.co.wa1004.edrington.Data.MapEr006Data;
import kr.co.wa1004.edrington.Data.MapEr011Data;
import kr.co.wa1004.edrington.Data.MapEr012Data;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.CommonUtil;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;
import kr.co.wa1004.edrington.view.DialogSearchBizFragment;
import kr.co.wa1004.edrington.vo.BizInfoVo;
import kr.co.wa1004.edrington.vo.Order;

/**
 * InitEnter, onFragmentChanged and ReceiveBarcode override hooks from NotiInfFragment, and every
 * button on the screen is routed through the single onClick below.
 */
public class FrameFragmentQR extends NotiInfFragment implements View.OnClickListener {

    // Debugging
    public static final String TAG = FrameFragmentQR.class.getSimpleName();
    private static final boolean D = true;

    // Member fields

    private LinearLayout box_read,box_save,box_qr_read,box_qr_save;
    private LinearLayout btn_box;

    /**
     * Preference store from which every request reads empno and auth_typ_cd, using "E9999" and ""
     * when they are not stored.
     */
    private Shared mShered;

    /**
     * Static, so it is shared by every instance of this fragment; InitEnter treats it being
     * non-null as the sign that the header views exist.
     */
    public static TextView txt_cname;
    private TextView txt_addr,txt_tel,txt_keyman,txt_qr_title;
    private TextView txt_wdate;
    private EditText txt_bigo;

    private View frame1_space,frame2_space;

    /**
     * Row counts by server result: the number of reply rows that came back OK and NO.
     */
    private TextView m_id_count_ok;
    private TextView m_id_count_no;
    /**
     * The box and bottle OK/NO totals are parsed back from their text by DeleteBizTask, so they
     * need to hold plain integers whenever a delete succeeds.
     */
    private TextView txt_box_ok;
    private TextView txt_box_no;
    private TextView txt_bon_ok;
    private TextView txt_bon_no;


    private TextView txt_count_total;

    private ListView lvListView,lvSaveListView;
    private Button btn_end, btn_send, btn_reset, btn_reload_qr;
    /**
     * One Order per distinct scanned serial, held in scan order; OrderAdapter wraps this same
     * list, so clearing either empties both.
     */
    private ArrayList<Order> m_orders = null;
    /**
     * Entries built from the server reply, one per merged product group; BizAdapter wraps this
     * same list, and DownloadBizTask rebuilds it on each send.
     */
    private ArrayList<BizInfoVo> m_bizinfo = null;
    private OrderAdapter m_adapter;
    private BizAdapter m_bizAdapter;

    private ProgressBar progressBar;

    private static String[] bufferlistepc = new String[1000]; // EPC 버퍼 항목의 개수를 설정합니다.
    private String m_Start_date = "";
    /**
     * In the reading view this equals m_orders.size(); goDataSave sends exactly this many serials
     * and both the send and end buttons refuse to act while it is zero.
     */
    private int boxcount = 0;

    /**
     * Per-slot buffers that goRedingClear wipes for the first boxcount slots; every array here has
     * a fixed capacity of 1000.
     */
    private String[] bproductname = new String[1000];
    private String[] itembuffer = new String[1000];
    private String[] bdi = new String[1000];

    private static int[] buffercountBox = new int[1000];
    private static int[] buffercountBon = new int[1000];

    public static byte[] bEpc = new byte[12];

    /**
     * Product lookup tables filled by LoadProductinfo at the same index, so ProductCode[i] and
     * ProductName[i] describe one product.
     */
    public String[] ProductName = new String[1000];
    public String[] CompanyCode = new String[1000];
    public String[] ProductCode = new String[1000];
    public String[] PackageName = new String[1000];
    public String[] productyear = new String[1000];
    public String[] producttype = new String[1000];
    /**
     * Rows read by LoadProductinfo; a value of zero makes onResume try the load again.
     */
    public int productitemcount = 0;

    /**
     * The entry picked in the result list for deletion; it is set before goDataDelete reads it and
     * is matched again by DeleteBizTask once the server answers.
     */
    private BizInfoVo delBizInfo;


    /**
     * Refreshes the business header and resets the reading list; when the intent's EXECUTE_KIND is
     * REG, its serial array replaces the current list. Any exception in the block is printed and
     * otherwise ignored, so a partly applied update is possible.
     */
    @Override
    public void InitEnter(Intent data){

        // Barcode mode is set on every entry as well as in onCreateView, so the scanner is in the
        // right mode whenever this screen is shown again.
        ActivityMain.mMainActivity.mManagerBluetooth.SetModeBarcode();

        try {

            // The address, phone and key-person fields are filled only once the business name view
            // exists, and each has its own null check.
            if(txt_cname!=null)
            {
                txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());
                if(txt_addr!=null)
                    txt_addr.setText(CommonData.GetBizInfoVo().getBIZ_ADDR());
                if(txt_tel!=null)
                    txt_tel.setText(CommonData.GetBizInfoVo().getTEL_NO());
                if(txt_keyman!=null)
                    LoadKeyManInfo();
            }

            // The counter reads zero until serials arrive from the intent below.
            txt_count_total.setText("0");

            // m_orders stays null until onCreateView runs, so nothing is cleared or added before
            // then. In the reading view boxcount follows the list; the result view keeps the
            // count sent, which the end button checks.
            if (m_orders != null) {
                m_orders.clear();
                if(lvListView.getVisibility() == View.VISIBLE)
                    boxcount = 0;

                if(data!=null)
                {
                    Bundle b = data.getExtras();

                    String strExcuteKind = b.getString("EXECUTE_KIND");

                    // Any other EXECUTE_KIND, or none, leaves the list empty after the clear
                    // above.
                    if(strExcuteKind!=null &&strExcuteKind.compareToIgnoreCase("REG")==0)
                    {
                        // The array key comes from a string resource; these serials are added as
                        // given, with no duplicate check such as ReceiveBarcode makes.
                        String[] arraySerialList = b.getStringArray(CommonData.GetStrRes(R.string.str_trans_listserial));

                        for (int i = 0; i < arraySerialList.length; i++) {

                            Order o1 = new Order();
                            o1.setOrderName("");
                            o1.setOrderStatus("");
                            o1.setdi(arraySerialList[i]);
                            m_orders.add(o1);


                            // Set on each pass, so after the loop boxcount equals the array
                            // length; three serials give a count of 3 and the reading view.
                            goDocStateMode(STATE_NO_COMPLET);
                            boxcount = arraySerialList.length;
                            txt_count_total.setText(String.valueOf(boxcount));


                            m_adapter.notifyDataSetChanged();

                        }
                    }
                }

            }


            // Also refreshes the list when nothing was added, so the cleared list is redrawn.
            m_adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFragmentChanged(String data)
    {

    }

    /**
     * Inflates the layout, binds every view and listener, creates the two lists with their
     * adapters, loads products, sets the date to today and finally runs InitEnter(null) to fill
     * the header and reset the counters.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        SetFragmentKind(7);

        View v = inflater.inflate(R.layout.fragment_frame_qr, container, false);


        // Built here, so the three request builders and goMemoSave can read preferences only after
        // the view is created.
        mShered = new Shared(getContext());

        ActivityMain.mMainActivity.mManagerBluetooth.SetModeBarcode();


        box_read = (LinearLayout)v. findViewById(R.id.box_read);
        box_save = (LinearLayout)v.findViewById(R.id.box_save);

        box_qr_read = (LinearLayout)v. findViewById(R.id.box_qr_read);
        box_qr_save = (LinearLayout)v.findViewById(R.id.box_qr_save);



        btn_reload_qr = (Button)v.findViewById(R.id.btn_reload_qr);
        btn_reload_qr.setOnClickListener(this);

        btn_reset = (Button)v.findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);

        btn_send = (Button)v.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);


        btn_end = (Button)v.findViewById(R.id.btn_end);
        btn_end.setOnClickListener(this);



        v.findViewById(R.id.btn_wdate).setOnClickListener(this);
        v.findViewById(R.id.btn_search).setOnClickListener(this);
        v.findViewById(R.id.btn_end).setOnClickListener(this);
        v.findViewById(R.id.btn_keyman).setOnClickListener(this);
        v.findViewById(R.id.btn_bigo).setOnClickListener(this);

        txt_wdate = (TextView) v.findViewById(R.id.txt_wdate);
        txt_cname = (TextView) v.findViewById(R.id.txt_cname);
        txt_addr = (TextView) v.findViewById(R.id.txt_addr);
        // Lets a long address scroll inside its box instead of being cut off.
        txt_addr.setMovementMethod(new ScrollingMovementMethod());
        txt_keyman = (TextView) v.findViewById(R.id.txt_keyman);
        txt_tel = (TextView) v.findViewById(R.id.txt_tel);


        txt_bigo = (EditText) v.findViewById(R.id.txt_bigo);

        txt_qr_title = (TextView) v.findViewById(R.id.txt_qr_title);

        txt_count_total = (TextView) v.findViewById(R.id.m_id_count_total);
        frame1_space  =v.findViewById(R.id.frame1_space);
        frame2_space  =v.findViewById(R.id.frame2_space);

        m_id_count_ok = (TextView) v.findViewById(R.id.m_id_count_ok);
        m_id_count_no = (TextView) v.findViewById(R.id.m_id_count_no);

        txt_box_ok = (TextView) v.findViewById(R.id.txt_box_ok);
        txt_box_no = (TextView) v.findViewById(R.id.txt_box_no);

        txt_bon_ok = (TextView) v.findViewById(R.id.txt_bon_ok);
        txt_bon_no = (TextView) v.findViewById(R.id.txt_bon_no);


        lvListView = (ListView) v.findViewById(R.id.lvListView);

        lvSaveListView = (ListView) v.findViewById(R.id.lvSaveListView);


        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Hidden until a request starts; each task's onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);

        m_orders = new ArrayList<Order>();
        // The adapter is given m_orders itself, so changes to m_orders show up after
        // notifyDataSetChanged.
        m_adapter = new OrderAdapter(getContext(), R.layout.bluetooth_list_item, m_orders);

        lvListView.setAdapter(m_adapter);

        m_bizinfo = new ArrayList<BizInfoVo>();
        // Same sharing for the result list: BizAdapter displays m_bizinfo directly.
        m_bizAdapter = new BizAdapter(getContext(), R.layout.bizinfo_save_item, m_bizinfo);

        lvSaveListView.setAdapter(m_bizAdapter);

        // Tapping a result entry either offers to delete it (OK entries) or shows the server's
        // explanation (any other result).
        lvSaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BizInfoVo vo = m_bizAdapter.getItem(position);

                // Only entries the server marked OK can be deleted; all others just show their
                // message.
                if(vo.getSL_INQ_RSL_YN().equals("OK"))
                {
                    final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
                    dialog.alert("등록된 내용을 삭제하시겠습니까?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);
                            // Stored in the field because DeleteBizTask needs the same entry after
                            // the request returns.
                            delBizInfo = vo;
                            goDataDelete();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    // The server marks line breaks as "<enterkey>"; each is turned into a newline
                    // before display.
                    AGCustomDialogHelper.newInstance(getContext()).alert(vo.getSL_INQ_RSL().replace("<enterkey>", "\n"));
                }

            }
        });

        // Fills the product tables from the local provider.
        LoadProductinfo();




        // Calendar.MONTH counts from zero, so one is added to keep sMonth in 1–12 for formatting;
        // in March MONTH gives 2 and sMonth becomes 3. The date picker gets sMonth-1 back.
        Calendar c = Calendar.getInstance();
        sYear = c.get(Calendar.YEAR);
        sMonth = c.get(Calendar.MONTH);
        sDay = c.get(Calendar.DAY_OF_MONTH);
        sMonth += 1;
        // Sets m_Start_date before any request can be built.
        setStartDate();




        // Runs with no intent, which only fills the header, clears the list and resets the
        // counter.
        InitEnter(null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries the product load when the earlier one found no rows, such as when the table was
        // still empty at creation.
        if(productitemcount == 0){
            LoadProductinfo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }






    /**
     * Adds one scanned serial to the reading list unless it is already there, then shows the
     * reading view with the new count. It returns true in both cases.
     */
    @Override
    public boolean ReceiveBarcode(String barcode){

        Order order;
        int len = m_orders.size();
        for (int i = 0; i < len; i++){
            order = m_orders.get(i);

            // Matching ignores case, so "ab12" and "AB12" count as the same serial and the second
            // is dropped.
            if(order.getdi().compareToIgnoreCase(barcode)==0) return true;
        }




        Order o1 = new Order();
        o1.setOrderName("");
        o1.setOrderStatus("");
        o1.setdi(barcode);


        m_orders.add(o1); // ListView 항목을 추가합니다.

        // Any new serial returns the screen to the reading view, even from the result view.
        goDocStateMode(STATE_NO_COMPLET);
        // Keeps boxcount equal to the list size, which goDataSave depends on when it reads serials
        // by index.
        boxcount = m_orders.size();
        txt_count_total.setText(String.valueOf(boxcount));


        m_adapter.notifyDataSetChanged();

        return true;

    }

    /**
     * Reads every product row into ProductCode and ProductName and sets productitemcount to the
     * number of rows read. A null cursor leaves the count at zero.
     */
    private void LoadProductinfo(){
        String where = null;
        String orderby = null;
        // No selection or sort order: all rows, in the provider's own order.
        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.PRD_URI, new String[] { "tag_prd_no", "tag_prd_nm" }, where, null, orderby);
        productitemcount = 0;
        if(cursor != null) {
            while (cursor.moveToNext()) {
                // A failure to store a row is logged, but productitemcount still advances, so the
                // count follows the cursor's row count.
                try {
                    ProductCode[productitemcount] = cursor.getString(0);
                    ProductName[productitemcount] = cursor.getString(1);
                } catch (Exception e) {
                    Log.d("Background Task Column", e.toString());
                }

                productitemcount++;


            }
            cursor.close();
        }
    }




    /**
     * Two screen states: STATE_NO_COMPLET is the reading view with the scanned list; STATE_COMPLET
     * is the result view with the server's entries.
     */
    private static final int STATE_COMPLET = 1;
    private static final int STATE_NO_COMPLET = 0;

    /**
     * Switches between the reading and result layouts by showing one set of views and hiding the
     * other, then refreshes the adapter for the list now in view.
     */
    private void goDocStateMode(int nFlag)
    {

        if(nFlag==STATE_NO_COMPLET)
        {

            // Reading view: title, read box, reset, rescan and send buttons, the serial list and
            // spacers are shown, and the result box and list are hidden.
            txt_qr_title.setText("QR 리딩결과");
            box_read.setVisibility(View.VISIBLE);
            btn_reset.setVisibility(View.VISIBLE);
            btn_reload_qr.setVisibility(View.VISIBLE);
            btn_end.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.VISIBLE);
            lvListView.setVisibility(View.VISIBLE);
            frame1_space.setVisibility(View.VISIBLE);
            frame2_space.setVisibility(View.VISIBLE);


            box_save.setVisibility(View.GONE);
            box_qr_save.setVisibility(View.GONE);
            lvSaveListView.setVisibility(View.GONE);

            btn_end.setVisibility(View.GONE);


            m_adapter.notifyDataSetChanged();


        }
        else
        {

            // Result view: the reading controls, rescan box and spacers are hidden, and the result
            // box, result list and end button are shown.
            txt_qr_title.setText("QR 처리결과");
            box_read.setVisibility(View.GONE);
            btn_reset.setVisibility(View.GONE);
            box_qr_read.setVisibility(View.GONE);
            btn_reload_qr.setVisibility(View.GONE);
            btn_send.setVisibility(View.GONE);
            lvListView.setVisibility(View.GONE);
            frame1_space.setVisibility(View.GONE);
            frame2_space.setVisibility(View.GONE);

            box_save.setVisibility(View.VISIBLE);
            lvSaveListView.setVisibility(View.VISIBLE);

            btn_end.setVisibility(View.VISIBLE);

            m_bizAdapter.notifyDataSetChanged();

        }

    }


    /**
     * Builds the delete request for delBizInfo from its business number, tag type, count and tag
     * list, then runs it in DeleteBizTask. delBizInfo must be set before this is called.
     */
    private void goDataDelete() {

        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        String auth_typ_cd = mShered.getString("auth_typ_cd", "");
        String biz_no = delBizInfo.getBIZ_NO();

        String tag_gbn = delBizInfo.getTAG_GBN();
        // TAG_NO holds comma-separated tags, the same form DownloadBizTask builds when it merges
        // rows.
        String[] tags =delBizInfo.getTAG_NO().split(",");

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String todaysDate = dateFormat.format(System.currentTimeMillis());




        // The date sent is the one chosen on screen, so the server matches the list made for that
        // date.
        todaysDate = m_Start_date; //전송되는 리스트 날자로 날라간다.


        // Each value gets a three-digit length in front: the default empno "E9999" becomes
        // "005E9999", and an eight-character date becomes "008" followed by the date.
        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        String url = CommonInfo.urlPath_IF_GB_006 + "?";

        // The text after the phone field is a fixed request code for this delete call.
        url += "reqComm=" + "MBL_NO" + tel + "ML003109";
        url += "&reqSecu=PK000";
        url += "&reqBody=" + "EMP_NO" + empno + "AUTH_TYP_CD" + auth_typ_cd + "BIZ_NO" + biz_no + "MBL_DATE" + todaysDate;

        // For a bottle entry (TAG_GBN "1") the count sent is BON_QTY, for a box entry ("2") it is
        // BOX_QTY; any other TAG_GBN sends no DATA_CNT field.
        if(tag_gbn.compareToIgnoreCase("1")==0)
            url += "DATA_CNT" +  String.format("%03d",delBizInfo.getBON_QTY().length()) + delBizInfo.getBON_QTY();
        else if(tag_gbn.compareToIgnoreCase("2")==0)
            url += "DATA_CNT" +  String.format("%03d",delBizInfo.getBOX_QTY().length()) + delBizInfo.getBOX_QTY();

        // One TAG_NO field per tag, each length-prefixed; "A,B" yields TAG_NO001A followed by
        // TAG_NO001B.
        for (int i = 0; i <tags.length; i++) {
            String tag_no = tags[i];
            url += "TAG_NO" +  String.format("%03d",tag_no.length()) + tag_no;
        }


        // The network call runs on the AsyncTask worker; the result is handled in onPostExecute on
        // the UI thread.
        DeleteBizTask deleteTask = new DeleteBizTask();
        deleteTask.execute(url);
    }

    /**
     * Posts the delete request and reports whether any reply row carries status "120"; that status
     * is copied to the top-level STS_TYP_CD key, which onPostExecute checks.
     */
    private class DeleteBizTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... url) {

            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);

                String data = hu.executePost();


                MapEr006Data er = new MapEr006Data();
                routes = er.parseBodyData(data);

                //리스트 갯수 얻어 오기
                int iLoop = Integer.parseInt(routes.get("DATA_CNT"));

                String stsTypCd = "";

                // Starts blank so a reply with no "120" row leaves no top-level status.
                routes.put("STS_TYP_CD", "");
                for (int i = 0; i < iLoop; i++) {
                    stsTypCd = routes.get("STS_TYP_CD"+i);
                    // Returns at the first "120" row; later rows are not read. A missing row key
                    // throws and also ends the scan through the catch, returning the map as it
                    // stands.
                    if(stsTypCd.equals("120"))
                    {
                        routes.put("STS_TYP_CD", stsTypCd);

                        return routes;
                    }

                }

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return routes;
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // Only status "120" counts as success. The matching entry is marked "NO" with a
            // deleted note and its tags are counted; otherwise STS_TYP_CD_NM is shown as a toast,
            // or a failure note when there is none (the request failed or no row came back).
            if(result != null && "120".equals(result.get("STS_TYP_CD"))) {

                // Tags removed by this delete, split into bottle and box counts so the totals can
                // be moved from OK to NO.
                int nDeleteBon = 0;
                int nDeleteBox = 0;

                for (BizInfoVo vo: m_bizinfo
                     ) {

                    // The entry is found with BizInfoVo.equals against delBizInfo, then marked NO
                    // with a deleted note, so the list no longer offers it for deletion.
                    if(vo.equals(delBizInfo)) {
                        vo.setSL_INQ_RSL_YN("NO");
                        vo.setSL_INQ_RSL("삭제됨");


                        Integer.parseInt(vo.getBOX_QTY());


                       if(vo.getSL_INQ_RSL_YN().equals("NO"))
                        {
                            String[] arrayTagList = vo.getTAG_NO().split(",");
                            if(arrayTagList!=null && arrayTagList.length>0)
                            {
                                for (int i = 0; i < arrayTagList.length; i++) {
                                    String strTagID = arrayTagList[i];
                                    // Only tags starting with "30" are counted. The third
                                    // character is read as a hex digit: 0–3 counts a bottle and
                                    // 4–F a box, so "302…" adds a bottle and "30A…" (10) adds a
                                    // box.
                                    if(strTagID.substring(0,2).equals("30"))
                                    {
                                        if(Integer.parseInt(strTagID.substring(2,3),16)<=3)
                                        {
                                            nDeleteBon++;
                                        }
                                        else
                                        {
                                            nDeleteBox++;
                                        }
                                    }

                                }
                            }

                        }
                    }
                }

                // The current totals are read back from the screen text and not from stored
                // numbers.
                int nBaseBoxOK = Integer.parseInt(txt_box_ok.getText().toString());
                int nBaseBonOK = Integer.parseInt(txt_bon_ok.getText().toString());
                int nBaseBoxNO = Integer.parseInt(txt_box_no.getText().toString());
                int nBaseBonNO = Integer.parseInt(txt_bon_no.getText().toString());

                // Deleted tags move from OK to NO: with box OK 5, box NO 1 and two box tags
                // deleted, the text becomes 3 and 3.
                txt_box_ok.setText(""+(nBaseBoxOK-nDeleteBox));
                txt_box_no.setText(""+(nBaseBoxNO+nDeleteBox));
                txt_bon_ok.setText(""+(nBaseBonOK-nDeleteBon));
                txt_bon_no.setText(""+(nBaseBonNO+nDeleteBon));

                m_bizAdapter.notifyDataSetChanged();
            }
            else
            {
                String msg = result != null ? result.get("STS_TYP_CD_NM0") : null;
                Toast.makeText(getContext(), msg != null ? msg : "삭제하지 못하였습니다.", 1000).show();
            }
        }
    }


    /**
     * Handles every button on the screen by view id; ids not listed fall to default and do
     * nothing.
     */
    @SuppressLint("WrongConstant")
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_wdate:

                // The picker's month is zero-based, so sMonth is lowered by one; the listener adds
                // it back.
                dateDialgo=new DatePickerDialog(getContext(), mDateSetListener_start, sYear, sMonth-1, sDay);
                dateDialgo.getDatePicker();

                dateDialgo.show();
                break;

            case R.id.btn_reset:
                goRedingClear();
                break;

            case R.id.btn_search:
                searchBizInfo();
                break;


            case R.id.btn_reload_qr:
                goQRActivity();
                break;


            case R.id.btn_bigo:
                goMemoSave();
                break;
            case R.id.btn_end:
                // In the result view boxcount still holds the number sent, so this check passes
                // after a send; when it does, the result is cleared and the screen returns to the
                // reading view.
                if(boxcount == 0)
                {
                    Toast.makeText(getContext(), "읽어들인 태그정보가 없습니다.", 1000).show();
                    return;
                }

                goRedingClear();
                goDocStateMode(STATE_NO_COMPLET);

                Toast.makeText(getContext(), "등록이 완료되었습니다.", 300).show();

                break;

            case R.id.btn_send:

                // A business must be chosen first; if none is, the search dialog opens instead of
                // the send.
                if(CommonData.GetBizInfoVo()==null || CommonData.GetBizInfoVo().getBIZ_NO()==null)
                {
                    Toast.makeText(getContext(), "업소선택을 먼저 하셔야 합니다.", 1000).show();
                    searchBizInfo();
                    return;
                }

                Log.d("boxcount", ""+boxcount);
                if(boxcount == 0)
                {
                    Toast.makeText(getContext(), "읽어들인 태그정보가 없습니다.", 1000).show();
                    return;
                }
                // Sending only starts after the confirm dialog that goDataSave shows.
                goDataSave();

                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then builds the send request from the chosen business, the date and
     * each scanned serial, and runs it in DownloadBizTask. Cancelling hides the progress bar and
     * sends nothing.
     */
    private void goDataSave() {

        final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
        dialog.alert("서버로 전송을 하시겠습니까?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);



                String tel = SettingInfo.getPhoneNumber(getContext());
                String empno = mShered.getString("empno", "E9999");
                String auth_typ_cd = mShered.getString("auth_typ_cd", "");

                // Read when the user confirms, not when the dialog opened, so a business changed
                // in between is the one sent.
                String biz_no = CommonData.GetBizInfoVo().getBIZ_NO();

                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String todaysDate = dateFormat.format(System.currentTimeMillis());



                // As in goDataDelete, the chosen list date replaces today's date.
                todaysDate = m_Start_date; //전송되는 리스트 날자로 날라간다.


                tel = String.format("%03d", tel.length()) + tel;
                empno = String.format("%03d", empno.length()) + empno;
                biz_no = String.format("%03d", biz_no.length()) + biz_no;
                todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
                auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

                String url = CommonInfo.urlPath_IF_GB_009 + "?";

                url += "reqComm=" + "MBL_NO" + tel + "ML003134";
                url += "&reqSecu=PK000";
                url += "&reqBody=" + "EMP_NO" + empno + "AUTH_TYP_CD" + auth_typ_cd + "BIZ_NO" + biz_no + "MBL_DATE" + todaysDate;
                // The count is length-prefixed like the rest: 12 serials give DATA_CNT00212.
                url += "DATA_CNT" +  String.format("%03d",Integer.toString(boxcount).length()) + boxcount;

                // Reads the first boxcount serials by index, which matches the whole list because
                // ReceiveBarcode and InitEnter keep boxcount equal to its size.
                for (int i = 0; i < boxcount; i++) {
                    Order order = m_orders.get(i);
                    String ser_no = order.getdi();

                    url += "SER_NO" +  String.format("%03d",ser_no.length()) + ser_no;
                }

                // The reply is parsed on the worker thread and shown in onPostExecute.
                DownloadBizTask downloadTask = new DownloadBizTask();
                downloadTask.execute(url);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressBar.setVisibility(View.GONE);
            }
        });


    }




    /**
     * Posts the scanned serials, rebuilds m_bizinfo from the reply rows by merging matching ones,
     * and adds row totals to the returned map under okCnt, noCnt, boxOkCnt, boxNoCnt, bonOkCnt and
     * bonNoCnt.
     */
    private class DownloadBizTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... url) {

            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);

                String data = hu.executePost();


                MapEr005Data er = new MapEr005Data();
                routes = er.parseBodyData(data);

                //리스트 갯수 얻어 오기
                int iLoop = Integer.parseInt(routes.get("DATA_CNT") );

                // Cleared only after DATA_CNT parses, so a reply without a usable count leaves the
                // previous entries in place.
                m_bizinfo.clear();

                int okCnt = 0, noCnt = 0,boxOkCnt=0, boxNoCnt=0, bonOkCnt=0, bonNoCnt =0;
                BizInfoVo vo;
                // Reset for each reply row; it stays true when no existing entry matches, and then
                // a new entry is added.
                boolean isNew = true;

                String iStr ="", jStr = "";
                // Rows sharing PRODUCT_CODE, TAG_GBN, WHSA_NO and SL_INQ_RSL_YN are merged into one list
                // entry. Each merged row appends its tag to the entry's comma-separated TAG_NO and
                // raises BOX_QTY by one. For example, three matching rows give one entry with
                // three tags and BOX_QTY two above the first row's value. A bottle entry's BON_QTY,
                // which goDataDelete sends as the count, grows by each merged row's bottles.
                for (int i = 0; i < iLoop; i++) {
                    isNew = true;
                    for (int j = 0; j < m_bizinfo.size(); j++) {
                        vo = m_bizinfo.get(j);
                        // Merge key for the reply row, e.g. "P1_2_W1_OK"; jStr below is the same
                        // key built from the existing entry.
                        iStr = routes.get("PRODUCT_CODE"+i) + "_" + routes.get("TAG_GBN"+i) + "_" + routes.get("WHSA_NO"+i)+ "_" + routes.get("SL_INQ_RSL_YN"+i);
                        jStr = vo.getPRODUCT_CODE() + "_" + vo.getTAG_GBN() + "_" + vo.getWHSA_NO()+ "_" + vo.getSL_INQ_RSL_YN();

                        if(iStr.equals(jStr))
                        {
                            //요기 들어오면 이미 검색된 케이스이다.

                            String tag = vo.getTAG_NO();
                            tag = tag + "," + routes.get("TAG_NO"+i);
                            vo.setTAG_NO(tag);



                            // Read before the type branch and written back after it, so BOX_QTY
                            // rises by exactly one per merged row whatever the tag type.
                            int bCnt = Integer.parseInt(vo.getBOX_QTY());



                            // The entry's running bottle or box sum follows its TAG_GBN, which
                            // every merged row shares.
                            if(vo.getTAG_GBN().compareToIgnoreCase("1")==0) {
                                vo.AddSumBonCount(1);
                                // The bottle quantity is a running sum of each row's BON_QTY: a
                                // first row of 6 merged with another of 6 gives 12.
                                vo.setBON_QTY(Integer.toString(Integer.parseInt(vo.getBON_QTY()) + Integer.parseInt(routes.get("BON_QTY"+i))));
                            }
                            else if(vo.getTAG_GBN().compareToIgnoreCase("2")==0)
                                vo.AddSumBoxCount(1);
                            else
                                vo.AddSumBonCount(0);


                            bCnt = bCnt+1;
                            vo.setBOX_QTY(Integer.toString(bCnt));




                            // The per-row box and bottle tallies count merged rows too, so each
                            // row counts once whether or not it opened a new entry.
                            if(routes.get("TAG_GBN"+i)!=null && routes.get("TAG_GBN"+i).compareToIgnoreCase("2")==0) // 박스
                            {
                                if(routes.get("SL_INQ_RSL_YN"+i).equals("OK")) boxOkCnt = boxOkCnt+1;
                                else if(routes.get("SL_INQ_RSL_YN"+i).equals("NO")) boxNoCnt = boxNoCnt+1;

                            }
                            if(routes.get("TAG_GBN"+i)!=null && routes.get("TAG_GBN"+i).compareToIgnoreCase("1")==0) // 본
                            {
                                if(routes.get("SL_INQ_RSL_YN"+i).equals("OK")) bonOkCnt = bonOkCnt+1;
                                else if(routes.get("SL_INQ_RSL_YN"+i).equals("NO")) bonNoCnt = bonNoCnt+1;

                            }


                            isNew = false;
                            // A row joins at most one entry; the search stops at the first match.
                            break;
                        }

                    }

                    // No entry matched, so every field of the row is copied into a new entry that
                    // starts with its own tag list and quantities.
                    if(isNew ==true)
                    {
                        BizInfoVo newvo = new BizInfoVo();
                        newvo.setPRODUCT_CODE(routes.get("PRODUCT_CODE"+i));
                        newvo.setPRODUCT_NAME(routes.get("PRODUCT_NAME"+i));
                        newvo.setTAG_GBN(routes.get("TAG_GBN"+i));
                        newvo.setBON_QTY(routes.get("BON_QTY"+i));
                        newvo.setBOX_QTY(routes.get("BOX_QTY"+i));
                        newvo.setPURPOS_TYP_NM(routes.get("PURPOS_TYP_NM"+i));
                        newvo.setVOL(routes.get("VOL"+i));
                        newvo.setBIZ_NO(routes.get("BIZ_NO"+i));
                        newvo.setBIZ_NM(routes.get("BIZ_NM"+i));
                        newvo.setSTS_TYP_CD(routes.get("STS_TYP_CD"+i));
                        newvo.setSTS_TYP_CD_NM(routes.get("STS_TYP_CD_NM"+i));

                        newvo.setTAG_NO(routes.get("TAG_NO"+i));
                        newvo.setRL_SL_BIZ_NO(routes.get("RL_SL_BIZ_NO"+i));
                        newvo.setRL_SL_BIZ_NM(routes.get("RL_SL_BIZ_NM"+i));
                        newvo.setRL_INST_DATE(routes.get("RL_INST_DATE"+i));
                        newvo.setSL_INQ_RSL(routes.get("SL_INQ_RSL"+i));

                        newvo.setWHSA_NO(routes.get("WHSA_NO"+i));
                        newvo.setWHSA_NM(routes.get("WHSA_NM"+i));
                        newvo.setINST_DATE(routes.get("INST_DATE"+i));
                        newvo.setSL_INQ_RSL_YN(routes.get("SL_INQ_RSL_YN"+i));
                        newvo.setSTKO_DATE(routes.get("STKO_DATE"+i));



                        // The new entry's running sum starts at one for its type; a TAG_GBN other
                        // than "1" or "2" adds zero to both sums.
                        if(newvo.getTAG_GBN().compareToIgnoreCase("1")==0) {
                            newvo.AddSumBonCount(1);
                        }
                        else if(newvo.getTAG_GBN().compareToIgnoreCase("2")==0)
                        {
                            newvo.AddSumBoxCount(1);
                        }
                        else
                        {
                            newvo.AddSumBonCount(0);
                            newvo.AddSumBoxCount(0);
                        }







                        if(routes.get("TAG_GBN"+i)!=null && routes.get("TAG_GBN"+i).compareToIgnoreCase("2")==0) // 박스
                        {
                            if(routes.get("SL_INQ_RSL_YN"+i).equals("OK")) boxOkCnt = boxOkCnt+1;
                            else if(routes.get("SL_INQ_RSL_YN"+i).equals("NO")) boxNoCnt = boxNoCnt+1;

                        }
                        if(routes.get("TAG_GBN"+i)!=null && routes.get("TAG_GBN"+i).compareToIgnoreCase("1")==0) // 본
                        {
                            if(routes.get("SL_INQ_RSL_YN"+i).equals("OK")) bonOkCnt = bonOkCnt+1;
                            else if(routes.get("SL_INQ_RSL_YN"+i).equals("NO")) bonNoCnt = bonNoCnt+1;

                        }


                        // Entries keep the order in which their first row arrived.
                        m_bizinfo.add(newvo); // ListView 항목을 추가합니다.

                        Log.d("PURPOS_TYP_NM", newvo.getPURPOS_TYP_NM().toString());

                    }
                    // Counted once per reply row, after the merge step, whether the row opened an
                    // entry or joined one.
                    if(routes.get("SL_INQ_RSL_YN"+i).equals("OK")) okCnt++;
                    else if(routes.get("SL_INQ_RSL_YN"+i).equals("NO")) noCnt++;

                }

                // okCnt and noCnt count the rows by result. The box and bottle totals hold the
                // per-row counts.
                routes.put("okCnt", Integer.toString(okCnt));
                routes.put("noCnt", Integer.toString(noCnt));

                routes.put("boxOkCnt", Integer.toString(boxOkCnt));
                routes.put("boxNoCnt", Integer.toString(boxNoCnt));
                routes.put("bonOkCnt", Integer.toString(bonOkCnt));
                routes.put("bonNoCnt", Integer.toString(bonNoCnt));


            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return routes;
        }
        /**
         * Shows an error and stays in the reading view on failure; otherwise fills the result
         * counts and switches to the result view.
         */
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // A failed request gives no map, and a reply that could not be read carries "TC":
            // either is shown as an error, and the reading view stays so the serials can be sent
            // again.
            if(result == null || result.get("TC") != null)
            {
                AGCustomDialogHelper.newInstance(getContext()).alert("서버로 전송하지 못하였습니다.");
                return;
            }

            try{
                if(result.get("TC") == null){

                    // An empty reply with result code A02 shows only the server's message; the
                    // screen still switches to the result view below.
                    int iLoop = Integer.parseInt(result.get("DATA_CNT"));
                    if(iLoop == 0  && result.get("RSL_CD").equals("A02")) {
                        AGCustomDialogHelper.newInstance(getContext()).alert(result.get("RSL_MSG"));
                    }
                    else
                    {
                        // The OK/NO row counts computed on the worker thread are shown as given.
                        m_id_count_ok.setText(result.get("okCnt")); //OK 개수
                        m_id_count_no.setText(result.get("noCnt")); //No 개수


                        int nBonOk = 0;
                        int nBonNo = 0;


                        int nBoxOk = 0;
                        int nBoxNo = 0;

                        for(int i = 0; i< m_bizinfo.size(); i++)
                        {
                            BizInfoVo bizInfoVo = m_bizinfo.get(i);
                            if(bizInfoVo.getTAG_GBN()!=null && bizInfoVo.getTAG_GBN().compareToIgnoreCase("2")==0)
                            {

                                if(bizInfoVo.getSL_INQ_RSL_YN().equals("OK"))
                                {
                                    nBoxOk++;
                                }
                                else
                                {
                                    nBoxNo++;
                                }
                            }

                            if(bizInfoVo.getTAG_GBN()!=null && bizInfoVo.getTAG_GBN().compareToIgnoreCase("1")==0)
                            {
                                if(bizInfoVo.getSL_INQ_RSL_YN().equals("OK"))
                                {
                                    nBonOk++;
                                }
                                else
                                {
                                    nBonNo++;
                                }
                            }
                        }



                        // The box and bottle totals come from the per-row tallies in the map, the
                        // same numbers DeleteBizTask later adjusts.
                        txt_box_ok.setText(result.get("boxOkCnt")); //OK 개수
                        txt_box_no.setText(result.get("boxNoCnt")); //No 개수
                        txt_bon_ok.setText(result.get("bonOkCnt")); //OK 개수
                        txt_bon_no.setText(result.get("bonNoCnt")); //No 개수
                    }
                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }
            // This runs after an exception too, so the result view appears for any reply read.
            goDocStateMode(STATE_COMPLET);

        }
    }



    //날자 선택
    private DatePickerDialog dateDialgo;

    /**
     * The working date's parts; sMonth is 1–12, unlike Calendar and DatePicker months.
     */
    private int sYear;
    private int sMonth;
    private int sDay;


    /**
     * Receives the picked date, turns the zero-based month into 1–12 and updates m_Start_date and
     * its display.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener_start = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            sYear = year;
            sMonth = monthOfYear + 1;
            sDay = dayOfMonth;
            setStartDate();
        }
    };


    /**
     * Empties the reading list and the result list and zeroes boxcount and the total, OK and NO
     * counters. The box and bottle totals are left as they are.
     */
    private void goRedingClear()
    {

        // Only the first boxcount slots of the buffers are reset, so boxcount must still hold the
        // old count at this point, before it is zeroed below.
        for(int i = 0; i <  boxcount ; i++) {
            buffercountBox[i] = 0;
            buffercountBon[i] = 0;
            bproductname[i] = "";
            itembuffer[i] = "";
            bdi[i] = "";

        }

        boxcount = 0;
        m_orders.clear();
        // The adapter wraps m_orders, so this clear acts on the same list.
        m_adapter.clear();
        // Also empties m_bizinfo, which BizAdapter wraps.
        m_bizAdapter.clear();
        txt_count_total.setText(Integer.toString(0));
        m_id_count_ok.setText(Integer.toString(0));
        m_id_count_no.setText(Integer.toString(0));
        m_adapter.notifyDataSetChanged();
    }


    /**
     * Builds m_Start_date as yyyyMMdd for requests and a separate display string; month 3 and day
     * 7 become "03" and "07", giving eight characters.
     */
    private  void setStartDate()
    {
        m_Start_date = String.format("%04d%02d%02d",sYear, sMonth, sDay);


        // 날자 디스플레이 형태
        String tempstart = String.format("%04d년 %02d월 %02d일", sYear, sMonth , sDay);

        txt_wdate.setText(tempstart);
    }


    /**
     * Opens the business search dialog; a chosen business becomes the shared current business,
     * fills the header and loads its memo and key person.
     */
    private void searchBizInfo() {

        final DialogSearchBizFragment dialog = new DialogSearchBizFragment(getContext());
        dialog.setOnDialogSearchBizResultListener(new DialogSearchBizFragment.DialogSearchBizResultListener() {
            @Override
            public void onPositiveResult(int value, BizInfoVo mData) {
                // Stored in CommonData, where btn_send, goMemoSave and the request builders read
                // it.
                CommonData.SetBizInfoVo(mData);
                txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());
                txt_addr.setText(CommonData.GetBizInfoVo().getBIZ_ADDR());
                txt_tel.setText(CommonUtil.telNumberFormat(CommonData.GetBizInfoVo().getTEL_NO()));

                // Both need the business just stored, so they run after SetBizInfoVo.
                goBizSearch();

                LoadKeyManInfo();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the key person name for the current business from the local provider, or an empty name
     * when none is found.
     */
    private void LoadKeyManInfo() {
        String where = "biz_no = ? ";
        String[] whereArgs = new String[] { String.valueOf(CommonData.GetBizInfoVo().getBIZ_NO()) };
        // The limit is added after the sort in the order clause, so at most one row, the lowest
        // _id, is returned.
        String orderby = "_id asc limit 1";
        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.KEY_MAN_URI, new String[] { "key_man_nm" }, where, whereArgs, orderby);

        String keyman ="";

        if(cursor != null) {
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


    //업소검색
    private void goBizSearch() {
        progressBar.setVisibility(View.VISIBLE);

        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        String auth_typ_cd = mShered.getString("auth_typ_cd", "");
        String biz_no =CommonData.GetBizInfoVo().getBIZ_NO();

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String todaysDate = dateFormat.format(System.currentTimeMillis());



        todaysDate = m_Start_date; //전송되는 리스트 날자로 날라간다.


        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        String url = CommonInfo.urlPath_IF_GB_011 + "?";

        url += "reqComm=" + "MBL_NO" + tel + "ML00284";
        url += "&reqSecu=PK000";
        // The same date is sent as both start and end, so the lookup covers the one chosen day.
        url += "&reqBody=" + "EMP_NO" + empno + "AUTH_TYP_CD" + auth_typ_cd + "BIZ_NO" + biz_no + "BGN_DATE" + todaysDate + "END_DATE" + todaysDate;

        SearchBizTask searchTask = new SearchBizTask();
        searchTask.execute(url);

    }

    /**
     * Checks for memo text and a chosen business, then sends the trimmed memo for the working
     * month through MemoBizTask.
     */
    @SuppressLint("WrongConstant")
    private void goMemoSave() {

        String msg = "";

        if(txt_bigo.getText().length() <=0)
        {
            msg = "메모를 입력하세요.";
            Toast.makeText(getContext(), msg, 1000).show();
            return;
        }

        if(CommonData.GetBizInfoVo()==null)
        {
            msg = "업소를 선택하세요.";
            Toast.makeText(getContext(), msg, 1000).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);



        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        String biz_no =CommonData.GetBizInfoVo().getBIZ_NO();
        String memo =txt_bigo.getText().toString().trim();

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String todaysDate = dateFormat.format(System.currentTimeMillis());



        todaysDate = m_Start_date;
        // Keeps only year and month: yyyyMMdd gives its first six characters, so the prefix is
        // "006".
        todaysDate = todaysDate.substring(0,6);

        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;

        try {
            // The memo's length is counted in UTF-8 bytes rather than characters; a two-syllable
            // Korean memo is 6 bytes, so it is prefixed "006". If the encoding lookup fails, the
            // memo is sent without a prefix.
            int mlen = memo.getBytes("UTF-8").length;
            memo = String.format("%03d", mlen) + memo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = CommonInfo.urlPath_IF_GB_012 + "?";

        url += "reqComm=" + "MBL_NO" + tel + "ML00286";
        url += "&reqSecu=PK000";
        // A fixed authority value is sent here in place of the stored auth_typ_cd used by the
        // other requests.
        url += "&reqBody=" + "EMP_NO" + empno + "AUTH_TYP_CD" + "003000" + "BIZ_NO" + biz_no + "MEM_YYYYMM" + todaysDate + "MEMO_NOTE" + memo;

        MemoBizTask memoTask = new MemoBizTask();
        memoTask.execute(url);

    }

    /**
     * Posts the memo and returns the parsed reply, or null when the request or parsing throws.
     */
    private class MemoBizTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... url) {

            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);

                String data = hu.executePost();


                MapEr012Data er = new MapEr012Data();
                routes = er.parseBodyData(data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return routes;
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            String msg = "";
            // Success needs RSL_MSG to equal "success" exactly; a null map or any other message
            // shows the failure toast.
            if(result != null && "success".equals(result.get("RSL_MSG")))
                msg = "메모를 저장하였습니다.";
            else
                msg = "메모를 저장하지 못하였습니다.";

            Toast.makeText(getContext(), msg, 1000).show();

        }
    }

    /**
     * Posts the memo lookup and returns the parsed reply, or null when the request or parsing
     * throws.
     */
    private class SearchBizTask extends AsyncTask<String, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... url) {

            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);

                String data = hu.executePost();

                MapEr011Data er = new MapEr011Data();
                routes = er.parseBodyData(data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return routes;
        }


        @SuppressLint("WrongConstant")
        protected void onPostExecute(HashMap<String, String> result) {

            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // A failed lookup empties the memo box, so the previous business's memo is not kept.
            txt_bigo.setText(result != null ? result.get("MEMO_NOTE") : "");
            if(result == null)
                Toast.makeText(getContext(), "메모를 불러오지 못하였습니다.", 1000).show();

        }
    }


    /**
     * Shows each scanned serial in txt_name and its order status in txt_count; both add paths set
     * that status to an empty string.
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
            // A recycled row view is reused, and only a new one is inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bluetooth_list_item, null);
            }

            Order o = items.get(position);
            if (o != null) {
                Log.d("inflate", "----------------생성");
                TextView tt = (TextView) v.findViewById(R.id.txt_name);
                TextView bt = (TextView) v.findViewById(R.id.txt_count);

                if (tt != null) {
                    tt.setText(o.getdi());
                }

                if (bt != null) {
                    bt.setText(o.getOrderStatus());
                }
            }
            return v;
        }
    }


    /**
     * Draws one result entry. TAG_GBN picks the layout: 0 hides the counts, 1 shows the summed
     * bottles, 2 shows the summed boxes. OK results are blue and others red.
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
                LayoutInflater vi = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bizinfo_save_item, null);
            }

            BizInfoVo o = items.get(position);
            if (o != null) {
                TextView txt_prdname = (TextView) v.findViewById(R.id.txt_prdname);
                TextView txt_bizname = (TextView) v.findViewById(R.id.txt_bizname);
                TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
                TextView txt_count = (TextView) v.findViewById(R.id.txt_count);
                TextView txt_bon = (TextView) v.findViewById(R.id.txt_bon);
                TextView txt_vol = (TextView) v.findViewById(R.id.txt_vol);
                TextView txt_typ = (TextView) v.findViewById(R.id.txt_typ);
                TextView txt_res = (TextView) v.findViewById(R.id.txt_res);


                // A missing or empty TAG_GBN is drawn as a bottle entry.
                int tag_gbn = 1;

                if(o.getTAG_GBN()!=null && o.getTAG_GBN().length()>0 )
                    tag_gbn = Integer.parseInt(o.getTAG_GBN());




                if (txt_prdname != null) {
                    txt_prdname.setText(o.getPRODUCT_NAME());
                }

                if (txt_bizname != null) {
                    txt_bizname.setText(o.getWHSA_NM());
                }

                if (txt_date != null) {
                    txt_date.setText(o.getSTKO_DATE());
                }

                if (txt_bon != null) {
                    txt_bon.setText(o.getBON_QTY()+"병");
                }

                if (txt_res != null) {
                    txt_res.setText(o.getSL_INQ_RSL_YN());
                }

                if (txt_vol != null) {
                    txt_vol.setText(o.getVOL());
                }

                if (txt_typ != null) {
                    txt_typ.setText(o.getPURPOS_TYP_NM());
                }



                // The literal text "null" in the purpose name is shown as blank.
                if(o.getPURPOS_TYP_NM().equals("null"))
                    txt_typ.setText("");




                    if (txt_count != null) {

                        // A recycled row may come from a TAG_GBN 0 row, which hid the bottle count.
                        txt_bon.setVisibility(View.VISIBLE);

                        // TAG_GBN 0 shows no bottle count, box count or result text.
                        if(tag_gbn==0)
                        {
                            txt_bon.setVisibility(View.GONE);
                            txt_count.setText("");
                            txt_res.setText("");

                        }

                        // Bottle entries hide the box count and show the summed bottle count in
                        // place of the raw BON_QTY set above.
                        if(tag_gbn==1)
                        {
                            txt_count.setVisibility(View.GONE);
                            txt_bon.setText("" + o.GetSumBonCount() + "병");


                            if (o.getSL_INQ_RSL_YN().equals("OK")) {
                                if (txt_res != null) {
                                    txt_res.setTextColor(Color.BLUE);
                                }
                            } else {
                                if (txt_res != null) {
                                    txt_res.setTextColor(Color.RED);
                                }

                                // When the server reports no production record, the product name
                                // is replaced by a notice, the business and volume are blanked and
                                // the raw BON_QTY is shown.
                                if(o.getSL_INQ_RSL().equals("해당태그의 생산정보가 없습니다."))
                                {
                                    txt_prdname.setText("생산 이력 없음");
                                    txt_bizname.setText("");
                                    txt_vol.setText("");
                                    txt_bon.setText(o.getBON_QTY()+"병");
                                }
                            }
                        }

                        // Box entries show the summed box count, made visible again in case this
                        // view was recycled from a bottle row.
                        if(tag_gbn==2)
                        {

                            txt_count.setVisibility(View.VISIBLE);
                            txt_count.setText("" + o.GetSumBoxCount() + "박스");



                            if (o.getSL_INQ_RSL_YN().equals("OK")) {
                                if (txt_res != null) {
                                    txt_res.setTextColor(Color.BLUE);
                                }
                            } else {
                                if (txt_res != null) {
                                    txt_res.setTextColor(Color.RED);
                                }
                                txt_count.setText("" + o.GetSumBoxCount() + "박스");
                                // For a box with no production record the count moves into the
                                // bottle field and the box field is hidden.
                                if(o.getSL_INQ_RSL().equals("해당태그의 생산정보가 없습니다."))
                                {
                                    txt_prdname.setText("생산 이력 없음");
                                    txt_bizname.setText("");
                                    txt_vol.setText("");
                                    txt_count.setVisibility(View.GONE);
                                    txt_bon.setText(o.GetSumBoxCount()+"박스");
                                }
                            }
                        }
                    }



            }
            return v;
        }
    }


    /**
     * Opens the QR scanner with EXECUTE_KIND "REG", the same value InitEnter checks for before it
     * takes the serial list from an intent.
     */
    public void goQRActivity() {

        Intent intent = new Intent(ManagerFragment.mActivityParent, ActivityQrscan.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("EXECUTE_KIND", "REG");

        // Started from the parent activity, so the scan result goes back to that activity under
        // request code 10000.
        ManagerFragment.mActivityParent.startActivityForResult(intent, 10000);
    }

}
