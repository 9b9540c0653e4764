/*
 * Runs a screen that reads product tags for a chosen shop and sends them to a server. Reader
 * packets come in through SetReaderMessageRead and become EPC strings. filteringdata checks each
 * EPC against a product table loaded from NotiProvider and counts accepted tags per product name
 * in parallel arrays, which OrderAdapter lists. Once a shop is picked, goDataSave sends every
 * accepted EPC in a length-prefixed query string; DownloadBizTask merges the reply rows into
 * m_bizinfo and goDocStateMode(1) switches to the result list. Result rows can be deleted through
 * DeleteBizTask, and the shop's monthly memo is loaded by SearchBizTask and saved by MemoBizTask.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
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
import kr.co.wa1004.edrington.Common.InfoTrackingQR;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.Bitprocess;
import kr.co.wa1004.edrington.Data.MapEr005Data;
import kr.co.wa1004.edrington.Data.MapEr006Data;
import kr.co.wa1004.edrington.Data.MapEr011Data;
import kr.co.wa1004.edrington.Data.MapEr012Data;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.CommonUtil;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.Util.Util;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;
import kr.co.wa1004.edrington.view.DialogSearchBizFragment;
import kr.co.wa1004.edrington.view.DialogSearchEventFragment;
import kr.co.wa1004.edrington.view.DialogSearchKeyManFragment;
import kr.co.wa1004.edrington.vo.BizInfoVo;
import kr.co.wa1004.edrington.vo.Order;

/**
 * Handles its own button clicks through onClick. The activity forwards reader messages to the
 * public SetReaderMessageRead and SetReaderMessageStop methods, and these feed the tag buffers
 * below.
 */
public class FrameFragmentQRList extends NotiInfFragment  implements View.OnClickListener{
  	public static final String TAG = FrameFragmentQRList.class.getSimpleName();
    private static final boolean D = true;
	/**
	 * Public and static, so it is shared by every instance and open to other classes; nothing in
	 * this class assigns it.
	 */
	public  static String sEpc;
	/**
	 * Holds the 12 EPC bytes of the latest 14-byte packet. getEpc writes it, and filteringdata
	 * reads it right after through Bitprocess, so the two calls must stay in that order for each
	 * packet.
	 */
	public  static byte[] bEpc = new byte[12];
	/**
	 * EPCs accepted since the last clear, indexed 0 to boxcount-1, and used to reject repeat
	 * reads. Because it is static, a later instance of the fragment sees entries left by an
	 * earlier one, but only the first boxcount slots are read.
	 */
	private static String[] bufferlistepc = new String[1000];
	/**
	 * Per-product tag counts, indexed like bproductname. Slots from 0 to boxitemcount-1 are live;
	 * it is static like bufferlistepc.
	 */
	private static int[] buffercount = new int[1000];

    private TextView m_id_count_total;
    private TextView m_id_count_ok;
    private TextView m_id_count_no;

    /**
     * Selected work date as eight digits, year then month then day, set only by setStartDate. The
     * server requests send it whole, and the memo and event calls take its first six characters,
     * year and month.
     */
    private String m_Start_date="";

    private TextView txt_cname;
    private TextView txt_addr;
    private TextView txt_tel;
    private TextView txt_keyman;
    private EditText txt_bigo;
    private TextView txt_wdate;
    private TextView txt_rfid_title;
    private LinearLayout box_read;
    private LinearLayout box_rfid_read;
    private LinearLayout box_save;
    private LinearLayout box_rfid_save;
    private LinearLayout btn_box;


    private Button btn_reload_qr;
    private Button btn_tagstop;
    private Button btn_send;
    private Button btn_end;
    private Button btn_cancel;
    private Button btn_terms_no;

    private ListView lvListView;
    private ListView lvSaveListView;
    private ProgressBar progressBar;
    private DatePickerDialog dateDialgo;

    /**
     * Shows m_bizinfo, the merged server result rows, in lvSaveListView.
     */
    private BizAdapter m_bizAdapter;
    /**
     * Shop chosen in DialogSearchBizFragment. It stays null until then, and the send, key-man and
     * memo actions check it before they use it.
     */
    private BizInfoVo mBizInfo;
    /**
     * Row picked for deletion. goDataDelete builds its request from this row and DeleteBizTask
     * marks the matching entry as deleted.
     */
    private BizInfoVo delBizInfo;

    /**
     * Date parts behind m_Start_date, with sMonth kept 1-based (1 to 12); the DatePickerDialog
     * gets sMonth - 1 because the picker counts months from 0.
     */
    private int sYear,sMonth,sDay;

    private Shared mShered;

    private TextView txt_box_ok;
    private TextView txt_box_no;
    private TextView txt_bon_ok;
    private TextView txt_bon_no;

    /**
     * Product name from the last EPC whose item code matched a loaded product code; it keeps its
     * earlier value when no code matches.
     */
    private String productname = "";
    private String itemproduct = "";
    /**
     * Number of distinct accepted EPCs. Each new product group starts with a new accepted EPC, so
     * boxcount is never below boxitemcount.
     */
    private int boxcount = 0;
    /**
     * Number of distinct product names found so far, the live length of buffercount, bproductname,
     * itembuffer and bdi.
     */
    private int boxitemcount = 0;
    private Bitprocess Pinfo = new Bitprocess();
    private String[] bproductname = new String[1000];
    private String[] itembuffer = new String[1000];
    private String[] bdi = new String[1000];
    /**
     * Replaced by a new empty list in filteringdata while m_adapter keeps its own list, so rows
     * reach the screen through m_adapter.add.
     */
    private ArrayList<Order> m_orders = null;
    private OrderAdapter m_adapter;

    private ArrayList<BizInfoVo> m_bizinfo = null;

    /**
     * ProductCode and ProductName are parallel arrays filled by LoadProductinfo: index i pairs a
     * product code with its name. At most 1000 rows fit, and productitemcount gives how many are
     * filled.
     */
    public String[] ProductName = new String[1000];
    public String[] CompanyCode = new String[1000];
    public String[] ProductCode = new String[1000];
    public String[] PackageName = new String[1000];
    public String[] productyear = new String[1000];
    public String[] producttype = new String[1000];

    /**
     * Zero means no product rows are loaded; filteringdata then rejects every tag, and onResume
     * retries the load.
     */
    public int productitemcount = 0;
    // Sound Service
    private SoundPool sound;
    private int sound_i;

  	/**
  	 * Backs lv_serialnumber. It is created with an empty list in onCreateView.
  	 */
  	AdapterInfoSerialNumber mAdapterInfoSerialNumber;
  	ArrayList<InfoTrackingQR> mArrayInfoTracking;
  	ListView mListViewSerialNumber;

    public void onFragmentChanged(String data) {
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener_start =
            new DatePickerDialog.OnDateSetListener() {

                // The picker gives a 0-based month, so one is added before setStartDate formats
                // it; choosing the third month stores sMonth = 3 and prints it as 03.
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    sYear = year;
                    sMonth = month + 1;
                    sDay = day;

                    setStartDate();
                }
            };
    /**
     * Builds the views, wires the click handlers and the two adapters, loads the product table and
     * sets the work date to today. Both lists start empty.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

       View v = inflater.inflate(R.layout.fragment_frame_qrlist, container, false);

        if (D) Log.d(TAG, "onCreateView 생성");

        mShered = new Shared(getContext());

        // Up to five sounds can play at once on the ring stream. sound_i is the loaded effect that
        // playSound plays for each accepted tag.
        sound = new SoundPool(5, AudioManager.STREAM_RING, 0);
        sound_i = sound.load(getContext(), R.raw.notify, 1); // 효과음

        box_read = (LinearLayout) v.findViewById(R.id.box_read);
        box_save = (LinearLayout) v.findViewById(R.id.box_save);
        box_rfid_read = (LinearLayout) v.findViewById(R.id.box_rfid_read);
        box_rfid_save = (LinearLayout) v.findViewById(R.id.box_rfid_save);
        btn_box = (LinearLayout) v.findViewById(R.id.btn_box);

        btn_reload_qr = (Button) v.findViewById(R.id.btn_reload_qr);
        btn_tagstop = (Button) v.findViewById(R.id.btn_tagstop);
        btn_send = (Button) v.findViewById(R.id.btn_send);
        btn_end = (Button) v.findViewById(R.id.btn_end);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

        lvListView = (ListView) v.findViewById(R.id.lvListView);
        lvSaveListView = (ListView) v.findViewById(R.id.lvSaveListView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        m_id_count_total = (TextView) v.findViewById(R.id.m_id_count_total);
        txt_wdate  = (TextView) v.findViewById(R.id.txt_wdate);
        txt_cname  = (TextView) v.findViewById(R.id.txt_cname);
        // Starts with the shop name stored in CommonData, although mBizInfo stays null until the
        // user picks a shop here.
        txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());
        txt_addr  = (TextView) v.findViewById(R.id.txt_addr);
        txt_keyman  = (TextView) v.findViewById(R.id.txt_keyman);
        txt_tel  = (TextView) v.findViewById(R.id.txt_tel);
        txt_bigo  = (EditText) v.findViewById(R.id.txt_bigo);
        txt_rfid_title  = (TextView) v.findViewById(R.id.txt_rfid_title);
        txt_box_ok  = (TextView) v.findViewById(R.id.txt_box_ok);
        txt_box_no  = (TextView) v.findViewById(R.id.txt_box_no);
        txt_bon_ok  = (TextView) v.findViewById(R.id.txt_bon_ok);
        txt_bon_no  = (TextView) v.findViewById(R.id.txt_bon_no);

        m_id_count_ok = (TextView) v.findViewById(R.id.m_id_count_ok);
        m_id_count_no = (TextView) v.findViewById(R.id.m_id_count_no);

        // Cancel and send stay hidden until the reader is stopped, because the tag-stop case is
        // what shows them again.
        btn_cancel.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);

        v.findViewById(R.id.btn_wdate).setOnClickListener(this);
        v.findViewById(R.id.btn_search).setOnClickListener(this);
        v.findViewById(R.id.btn_send).setOnClickListener(this);
        v.findViewById(R.id.btn_reload_qr).setOnClickListener(this);
        v.findViewById(R.id.btn_tagstop).setOnClickListener(this);
        v.findViewById(R.id.btn_end).setOnClickListener(this);
        v.findViewById(R.id.btn_keyman).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.btn_bigo).setOnClickListener(this);

        mListViewSerialNumber 	= (ListView)v.findViewById(R.id.lv_serialnumber);
		mArrayInfoTracking 		= new ArrayList<InfoTrackingQR>();
		// Uses the parent activity kept by ManagerFragment as its context, not getContext() as the
		// other adapters do.
		mAdapterInfoSerialNumber = new AdapterInfoSerialNumber(ManagerFragment.mActivityParent, android.R.layout.simple_list_item_single_choice, mArrayInfoTracking);
		mListViewSerialNumber.setAdapter(mAdapterInfoSerialNumber);
		mListViewSerialNumber.setDividerHeight(0);
		mAdapterInfoSerialNumber.notifyDataSetInvalidated();

        m_orders = new ArrayList<Order>();
        m_adapter = new OrderAdapter(getContext(), R.layout.bluetooth_list_item, m_orders);
        lvListView.setAdapter(m_adapter);

        m_bizinfo = new ArrayList<BizInfoVo>();
        m_bizAdapter = new BizAdapter(getContext(), R.layout.bizinfo_save_item, m_bizinfo);
        lvSaveListView.setAdapter(m_bizAdapter);

        // A tap on a result row offers deletion only when its result is "OK"; any other row just
        // shows its result text.
        lvSaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BizInfoVo vo = m_bizAdapter.getItem(position);

                // The delete path stores the row in delBizInfo and shows the progress bar before
                // goDataDelete, so DeleteBizTask can find the row and hide the bar when it
                // finishes.
                if(vo.getSL_INQ_RSL_YN().equals("OK")) {
                    final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());

                    dialog.alert("등록된 내용을 삭제하시겠습니까?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            progressBar.setVisibility(View.VISIBLE);
                            delBizInfo = vo;
                            goDataDelete();
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }else{
                    final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
                    // The server text marks line breaks with "<enterkey>", which is turned into a
                    // real newline here before it is shown.
                    dialog.alert(vo.getSL_INQ_RSL().replace("<enterkey>","\n"));
                }
            }
        });

        // The product table must be in the arrays before any tag is read, because filteringdata
        // matches item codes against ProductCode.
        LoadProductinfo();

        Calendar c = Calendar.getInstance();
        sYear = c.get(c.YEAR);
        sMonth = c.get(c.MONTH);
        sDay = c.get(c.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so one is added to keep sMonth 1-based, as the date
        // listener does.
        sMonth += 1;
        setStartDate();

        return v;
    }


    /**
     * Writes the compact date used in requests and a Korean year/month/day label for the screen.
     * Both are zero-padded, so month 3 and day 7 become 03 and 07 and m_Start_date is always eight
     * characters for a four-digit year.
     */
    private void setStartDate(){
        m_Start_date = String.format("%04d%02d%02d",sYear,sMonth,sDay);
        String tempstart = String.format("%04d년 %02d월 %02d일",sYear,sMonth,sDay);
        txt_wdate.setText(  tempstart);
    }

    /**
     * Refills ProductCode and ProductName from the provider's product table, with no filter and no
     * sort order, starting from index 0.
     */
    private void LoadProductinfo()
    {   String where = null;
        String orderby=null;

        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.PRD_URI, new String[]{"tag_prd_no","tag_prd_nm"}, where, null, orderby);
        productitemcount = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    ProductCode[productitemcount] = cursor.getString(0);
                    ProductName[productitemcount] = cursor.getString(1);
                } catch(Exception e){
                    Log.d("Background Task Column", e.toString());
                }
                // The count rises even when reading a column fails, so a bad row leaves an empty
                // slot but codes and names stay paired by index.
                productitemcount++;
            }
        }
        cursor.close();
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
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries the product load when the first one found no rows, so tag filtering can work
        // after the table gets filled.
        if(productitemcount == 0) {
            LoadProductinfo();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Does nothing when the main activity has no reader object.
     */
    public void setConnectMostRecentDevice()
	{
        if(ActivityMain.mMainActivity.GetReader() == null) return;

        ActivityMain.mMainActivity.GetReader().ConnectMostRecentDevice();
	}

    /**
     * Cases without a break fall into the next case, and two buttons depend on that.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bigo: {
                goMemoSave();
                break;
            }
            // No break: after send is shown, the btn_end case below also runs, clearing all
            // readings and returning to reading mode, which shows cancel and send anyway.
            case R.id.btn_cancel: {
                btn_send.setVisibility(View.VISIBLE);
            }
            case R.id.btn_end: {
                goRedingClear();
                goDocStateMode(0);
                break;
            }
            case R.id.btn_keyman: {
                if(mBizInfo == null) return;
                searchKeyManInfo();
                break;
            }
            // No break: after the QR scan activity is started, the btn_tagstop case runs too, so
            // cancel and send are shown again and the reader is stopped.
            case R.id.btn_reload_qr: {
                btn_cancel.setVisibility(View.GONE);
                btn_send.setVisibility(View.GONE);
                goQRActivity();
            }
            case R.id.btn_tagstop: {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.VISIBLE);
                goTagStop();
                break;
            }
            case R.id.btn_search: {
                searchBizInfo();
                break;
            }
            // Sending needs a chosen shop and at least one accepted tag. Without a shop the picker
            // opens at once, and after the shop is picked the user must press send again.
            case R.id.btn_send: {
                if(mBizInfo == null) {
                    Toast.makeText(getContext(), "업소선택을 먼저 하셔야 합니다.", 1000).show();
                    searchBizInfo();
                    return;
                }
                if(boxcount == 0) {
                    Toast.makeText(getContext(), "읽어들인 태그정보가 없습니다.", 1000).show();
                    return;
                }
                goDataSave();
                break;
            }
            // The dialog opens on the current sYear, sMonth and sDay, with the month turned back
            // to the picker's 0-based form.
            case R.id.btn_wdate: {
                dateDialgo = new DatePickerDialog(this.getContext(), mDateSetListener_start, sYear, sMonth - 1, sDay);
                dateDialgo.getDatePicker();
                dateDialgo.show();
            }
            break;
        }
    }

    /**
     * The scan activity is started from the parent activity with request code 10000, so its result
     * goes to that activity's result handler, not to this fragment.
     */
    public void goQRActivity(){
        Intent intent = new Intent(ManagerFragment.mActivityParent, ActivityQrscan.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ManagerFragment.mActivityParent.startActivityForResult(intent, 10000);
    }

    /**
     * Clears group slots up to boxcount, which is never below boxitemcount, so every live group
     * slot is emptied. bufferlistepc keeps its old strings, but boxcount = 0 means they are no
     * longer read. Both lists and the three counters on screen are cleared.
     */
    private void goRedingClear(){

        for(int i=0;i<boxcount;i++)
        {
            buffercount[i] = 0;
            bproductname[i] = "";
            itembuffer[i] = "";
            bdi[i] = "";
        }
        // Resetting boxcount also re-allows EPCs that were read before, since the duplicate check
        // only scans the first boxcount entries.
        boxcount = 0;
        boxitemcount = 0;
        m_adapter.clear();
        m_bizAdapter.clear();
        m_id_count_total.setText(Integer.toString(0));

        m_id_count_ok.setText(Integer.toString(0));
        m_id_count_no.setText(Integer.toString(0));
    }

    /**
     * Mode 0 shows the reading layout (tag list, reload, send, cancel) and any other value shows
     * the result layout (saved list, end button). Each branch hides the other's views, then
     * refreshes the adapter it shows.
     */
    private void goDocStateMode(int mode){
        if(mode == 0) {
            txt_rfid_title.setText("RFID 등록정보");
            box_read.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.VISIBLE);
            btn_reload_qr.setVisibility(View.VISIBLE);
            lvListView.setVisibility(View.VISIBLE);
            box_save.setVisibility(View.GONE);
            box_rfid_save.setVisibility(View.GONE);
            lvSaveListView.setVisibility(View.GONE);
            btn_end.setVisibility(View.GONE);

            m_adapter.notifyDataSetChanged();

        }else {
            txt_rfid_title.setText("RFID 처리결과");
            box_read.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            box_rfid_read.setVisibility(View.GONE);
            btn_send.setVisibility(View.GONE);
            btn_reload_qr.setVisibility(View.GONE);
            lvListView.setVisibility(View.GONE);
            box_save.setVisibility(View.VISIBLE);
            lvSaveListView.setVisibility(View.VISIBLE);
            btn_end.setVisibility(View.VISIBLE);

            m_bizAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the progress bar, asks the reader to stop if one exists, and swaps the stop button for
     * the reload button.
     */
    private void goTagStop(){
        progressBar.setVisibility(View.GONE);

    	if(ActivityMain.mMainActivity.GetReader() != null){
    		ActivityMain.mMainActivity.GetReader().StopOperation();
    	}
        btn_reload_qr.setVisibility(View.VISIBLE);
        btn_tagstop.setVisibility(View.GONE);
    }

    /**
     * A shop chosen in the dialog becomes mBizInfo and is also stored in CommonData. Its details
     * go to the screen, and its memo and first key man are then loaded.
     */
    private void searchBizInfo(){
        final DialogSearchBizFragment dialog = new DialogSearchBizFragment(this.getContext());
        dialog.setOnDialogSearchBizResultListener(new DialogSearchBizFragment.DialogSearchBizResultListener() {
            @Override
            public void onPositiveResult(int value, BizInfoVo mData) {
                mBizInfo = mData;
                CommonData.SetBizInfoVo(mBizInfo);
                txt_cname.setText(mBizInfo.getBIZ_NM());
                txt_addr.setText(mBizInfo.getBIZ_ADDR());
                txt_tel.setText(CommonUtil.telNumberFormat(mBizInfo.getTEL_NO()));
                goBizSearch();

                LoadKeyManInfo();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Needs mBizInfo set and an m_Start_date of at least six characters, which it cuts to year and
     * month.
     */
    private void searchEventInfo(){
        final DialogSearchEventFragment dialog = new DialogSearchEventFragment(this.getContext());
        dialog.setContent(mBizInfo.getBIZ_NO(),m_Start_date.substring(0,6));
        dialog.show();
    }

    private void searchKeyManInfo(){
        final DialogSearchKeyManFragment dialog = new DialogSearchKeyManFragment(this.getContext());
        dialog.setContent(mBizInfo.getBIZ_NO());
        dialog.show();
    }

    /**
     * Shows the first key man stored for mBizInfo's shop, or an empty text when there is none.
     */
    private void LoadKeyManInfo()
    {
        String keyman = "";
        String where = "biz_no = ?";
        String[] whereArgs = new String[]{String.valueOf(mBizInfo.getBIZ_NO())};
        // The " limit 1" tacked onto the sort clause keeps the provider to one row, the one with
        // the lowest _id.
        String orderby = "_id asc limit 1";

        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.KEY_MAN_URI, new String[]{"key_man_nm"}, where, whereArgs, orderby);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    keyman = cursor.getString(0);
                } catch(Exception e){
                    Log.d("Background Task Column", e.toString());
                }
            }
        }
        cursor.close();

        txt_keyman.setText(keyman);
    }

    /**
     * Reused for every packet to build its hex dump; setLength(0) empties it before each use.
     */
    StringBuilder builder = new StringBuilder(512);
    /**
     * Only packets exactly 14 bytes long are handled as tags: their last 12 bytes become an
     * upper-case EPC that is passed on for filtering. Other lengths are only logged, as a hex dump
     * of the whole packet.
     */
    public void SetReaderMessageRead(final Message msg) {
        byte[] recive = (byte[]) msg.obj;

    	String returned = "";


    	if(recive.length == 14){
    		returned = getEpc(recive).toUpperCase();
    		inInventoryRssiMulti(returned);
    	}

    	builder.setLength(0);
    	for (int i = 0; i < recive.length; i++) {
    	    builder.append(String.format("%02X", recive[i]));
    	}
        // A packet that gave no EPC is logged as its hex dump instead.
        if(returned.equals("")) returned = builder.toString();

    	Log.d(TAG, "1---- recive.length: " + recive + ", length: " + recive.length + ", receive:["+ returned+ "]");

    }

    /**
     * Stops the reader only while the progress bar is showing, which stands for an operation in
     * progress.
     */
    public void SetReaderMessageStop(final Message msg) {
    	if(progressBar.getVisibility() == View.VISIBLE) goTagStop();
    }

    /**
     * Copies packet bytes from index 2 to the end into bEpc and builds their hex string, so a
     * 14-byte packet fills bEpc[0] to bEpc[11]. A longer packet would run past the 12-byte array,
     * which is why SetReaderMessageRead calls this only for length 14.
     */
    private String getEpc(byte[] packet) {
		StringBuilder sb = new StringBuilder();

        for(int i = 2; i < packet.length; i++){
			bEpc[i-2] = packet[i];
             sb.append(Util.getHexString(packet[i]) );
        }

        return sb.toString();
	}

    /**
     * Sends the EPC to filteringdata; whether the tag was accepted is not used.
     */
    private void inInventoryRssiMulti(String epc){
    	filteringdata(epc);
        System.out.println("inInventoryRssiMulti(String epc) :  호출 ");
    }


	/**
	 * Returns false for an EPC already accepted, or for one whose item code matches no loaded
	 * product code. Otherwise it records the EPC, adds it to its product's count, plays the alert
	 * and rebuilds the list on screen.
	 */
	@SuppressLint("LongLogTag")
	private boolean filteringdata(String epcData)	 //해당 태그가 등록되어 있는 경우 Buffer를 증가 만약 등록되지 않았을 경우 Buffer를 기존 배열에 추가 +1
	{
		boolean boxin = false;
		int indexcount = 0;
        boolean itemflag = false;
		// The item code and product name come from bEpc, the bytes of the current packet, so bEpc
		// must hold this EPC's bytes when this runs.
		itemproduct = Pinfo.getitemcode(bEpc);

		Pinfo.getcompanycode(bEpc);
		setProductName(itemproduct);

		// A linear scan of the accepted EPCs; reading the same tag again changes nothing and gives
		// no sound.
		for(int i=0;i<boxcount;i++){
			if (epcData.equals(bufferlistepc[i])) return false;
		}

        // With no product table every tag is rejected, because the loop below does not run and
        // itemflag stays true.
        if(productitemcount == 0){
            itemflag = true;
        }

		// Accepts when any product code is a substring of the item code. Each mismatch sets
		// itemflag to true and a match sets it to false and stops the loop, so after the loop it
		// is false only if some code matched.
		for(int i = 0; i<productitemcount;i++)
        {
            if(itemproduct.indexOf(ProductCode[i]) >= 0) {
                itemflag = false;
                Log.i(TAG,"===== SAMPLE itemp code = "+itemproduct+"Productcount = FALSE INSERT"+ProductCode[i]);
                break;
            }else{
                Log.i(TAG,"===== SAMPLE itemp code = "+itemproduct+"Productcount = TRUE "+ProductCode[i]);
                itemflag = true;
            }
        }
        // Grouping is by product name, not by EPC. A first tag of a product opens slot
        // boxitemcount with a count of 1; a second, different EPC of the same name finds that slot
        // and its count becomes 2, while boxcount grows by one for each.
        if(itemflag == false) {
            bufferlistepc[boxcount] = epcData;
            boxcount++;
            Log.i("boxcount", String.valueOf(boxcount));

            // When the loop breaks, indexcount equals the matching slot; when nothing matches it
            // equals boxitemcount and is not used.
            indexcount = 0;
            //버퍼배열의 총크기 < i 반복
            for (int i = 0; i < boxitemcount; i++) {
                if (bproductname[i].equals(productname) == true) {
                    Log.i("acme : bproductname : 3985", bproductname[i]);
                    boxin = true;
                    break;
                }
                indexcount++;
            }
            //있으면 Buffer Count 증가
            if (boxin == true) {
                buffercount[indexcount] = buffercount[indexcount] + 1;
                Log.i("buffercount",String.valueOf(buffercount[indexcount]));
            }
            //없으면 새로 태그정보를 버퍼에 저장

            else {
                Log.i(TAG, "----------------TAG MULTI = name" + productname + "itemprodut = " + itemproduct + "BoxCount = " + Integer.toString(boxcount));
                // Set to 1 rather than raised: the static slot may still hold a count left by an
                // earlier instance of this fragment.
                buffercount[boxitemcount] = 1;
                bproductname[boxitemcount] = productname;
                itembuffer[boxitemcount] = itemproduct;
                bdi[boxitemcount] = "Box";
                boxitemcount++;
            }

            playSound();
        }else{
            if(itemflag == true){
                Log.i(TAG,"===== SAMPLE itemp code"+itemproduct+"NOADD RETURN");
                return false;
            }
        }

		// The whole list is rebuilt from the group arrays each time, with one row per product name
		// and its count as text.
		m_adapter.clear();	//어댑터 클리어 후
		m_orders = new ArrayList<Order>();	
		for(int b1 = 0; b1 < boxitemcount; b1++){
			Order o1 = new Order();
			o1.setOrderName(bproductname[b1]);
            Log.i("acme : bproductname : 4019",bproductname[b1]);
			o1.setOrderStatus(Integer.toString(buffercount[b1]));
			o1.setdi(bdi[b1]);
			m_adapter.add(o1);		//새로 생성된 리스트목록을 어댑터로 삽입	
		}
		m_adapter.notifyDataSetChanged(); //리스트를 출력		

		m_id_count_total.setText(Integer.toString(boxcount));
		return true;

	}
	
	//EPC코드를 읽어들여서 Product Name 추출하는 함수
	private void setProductName(String strProductName)
	{
		// Takes the first product whose code is a substring of the item code, and only if the item
		// code is longer than two characters. When nothing matches, productname is left unchanged.
		for(int i = 0; i<productitemcount;i++)
        {
            if(strProductName.indexOf(ProductCode[i]) >= 0 && strProductName.length() >2) {
                productname = ProductName[i];
                break;
            }
        }
	}
	
	/**
	 * Plays the loaded effect at full volume on both channels and vibrates for 400 ms. Any
	 * exception, such as a missing activity, is dropped so the caller carries on.
	 */
	public void playSound(){
		try{
			sound.play(sound_i, 1, 1, 0, 0,  1);
			Vibrator vi = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	        vi.vibrate(400);
	        
			return;
		} catch(Exception e){
		}
        	
    }
	
    /**
     * ArrayAdapter with no getView of its own, so its rows are drawn by the base class.
     */
    private class AdapterInfoSerialNumber extends ArrayAdapter<InfoTrackingQR>
    {
    	private ArrayList<InfoTrackingQR> mArrayList;
    	private Context mContext;
    	
    	public AdapterInfoSerialNumber(Context context, int textViewResourceId, ArrayList<InfoTrackingQR> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mArrayList = objects;
        }
    }

    /**
     * Posts the accepted EPCs and turns the reply into result rows in m_bizinfo, the list behind
     * m_bizAdapter, plus "okCnt" and "noCnt" totals added to the returned map. Any exception is
     * logged, and the map parsed so far, or null, is returned.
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
                // The reply is a flat map: row i's fields are stored under the field name with i
                // appended, such as "TAG_NO0", "TAG_NO1", and DATA_CNT gives the row count.
                int iLoop = Integer.parseInt(routes.get("DATA_CNT"));

                m_bizinfo.clear();
                int okCnt = 0;
                int noCnt = 0;
                boolean isNew = true;
                // Rows are merged when product code, WHSA_NO and result match. A first row makes a
                // new entry; each later match adds its tag number and raises the counts. Three
                // matching rows with BOX_QTY 1 in the first end as one entry with three
                // comma-separated tags and BOX_QTY 3.
                for(int i=0;i<iLoop;i++){
                    int j = 0;
                    isNew = true;

                    while (j < m_bizinfo.size()){
                        BizInfoVo vo = m_bizinfo.get(j);

                        // Both keys join the three fields with "_", so a row and an entry agree
                        // only when all three are equal as strings.
                        String iStr    = routes.get("PRODUCT_CODE" + i) + "_" + routes.get("WHSA_NO" + i) + "_" + routes.get("SL_INQ_RSL_YN" + i);
                        String jStr    = vo.getPRODUCT_CODE() + "_" + vo.getWHSA_NO() + "_" + vo.getSL_INQ_RSL_YN();

                        if (iStr.equals(jStr) == true){
                            // Tag numbers are joined with commas, and goDataDelete splits on that
                            // comma to send each tag again.
                            String tag = vo.getTAG_NO()+","+routes.get("TAG_NO" + i);
                            vo.setTAG_NO(tag);
                            // BOX_QTY here is a count of merged rows added to the first row's
                            // value, so it throws if that first value is not a number; the catch
                            // below then ends the parse early.
                            int bCnt = Integer.parseInt(vo.getBOX_QTY());

                            if(vo.getTAG_GBN().compareToIgnoreCase("1") == 0){//태그형태가 단상자 일때만..
                                vo.AddSumBonCount(1);
                            } else if(vo.getTAG_GBN().compareToIgnoreCase("2") == 0){ //다복태그 일때만
                                vo.AddSumBoxCount(1);
                            } else {
                                vo.AddSumBonCount(0);
                            }

                            bCnt = bCnt+1;
                            vo.setBOX_QTY(Integer.toString(bCnt));
                            isNew = false;
                            break;

                        }
                        j = j+1;
                    }


                    // Copies every field of row i. TAG_GBN "1" starts the bon sum at 1, "2" starts
                    // the box sum at 1, and any other value leaves both sums with 0 added.
                    if(isNew == true){
                        BizInfoVo vo = new BizInfoVo();

                        vo.setPRODUCT_CODE(routes.get("PRODUCT_CODE"+i));
                        vo.setPRODUCT_NAME(routes.get("PRODUCT_NAME"+i));
                        vo.setTAG_GBN(routes.get("TAG_GBN"+i));
                        vo.setBON_QTY(routes.get("BON_QTY"+i));
                        vo.setBOX_QTY(routes.get("BOX_QTY"+i));
                        vo.setPURPOS_TYP_NM(routes.get("PURPOS_TYP_NM"+i));
                        vo.setVOL(routes.get("VOL"+i));
                        vo.setBIZ_NO(routes.get("BIZ_NO"+i));
                        vo.setBIZ_NM(routes.get("BIZ_NM"+i));
                        vo.setSTS_TYP_CD(routes.get("STS_TYP_CD"+i));
                        vo.setSTS_TYP_CD_NM(routes.get("STS_TYP_CD_NM"+i));
                        vo.setTAG_NO(routes.get("TAG_NO"+i));
                        vo.setRL_SL_BIZ_NO(routes.get("RL_SL_BIZ_NO"+i));
                        vo.setRL_SL_BIZ_NM(routes.get("RL_SL_BIZ_NM"+i));
                        vo.setRL_INST_DATE(routes.get("RL_INST_DATE"+i));
                        vo.setSL_INQ_RSL(routes.get("SL_INQ_RSL"+i));
                        vo.setWHSA_NO(routes.get("WHSA_NO"+i));
                        vo.setWHSA_NM(routes.get("WHSA_NM"+i));
                        vo.setINST_DATE(routes.get("INST_DATE"+i));
                        vo.setSL_INQ_RSL_YN(routes.get("SL_INQ_RSL_YN"+i));
                        vo.setSTKO_DATE(routes.get("STKO_DATE"+i));

                        if(vo.getTAG_GBN().compareToIgnoreCase("1") == 0){//태그형태가 단상자 일때만..
                            vo.AddSumBonCount(1);
                        } else if(vo.getTAG_GBN().compareToIgnoreCase("2") == 0){ //다복태그 일때만
                            vo.AddSumBoxCount(1);
                        } else {
                            vo.AddSumBonCount(0);
                            vo.AddSumBoxCount(0);
                        }

                        m_bizinfo.add(vo);
                        Log.d("PURPOS_TYP_NM", vo.getPURPOS_TYP_NM().toString());
                    }

                    // Totals count rows, not merged entries: each "OK" row adds to okCnt and each
                    // "NO" row to noCnt, and other results count toward neither.
                    if(routes.get("SL_INQ_RSL_YN" + i).equals("OK")) okCnt++;
                    else if(routes.get("SL_INQ_RSL_YN" + i).equals("NO")) noCnt++;
                }

                // Stored in the map itself so onPostExecute can show them on the main thread.
                routes.put("okCnt",Integer.toString(okCnt));
                routes.put("noCnt",Integer.toString(noCnt));

            } catch(Exception e){
                Log.d("Background Task", e.toString());
            }
            return routes;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // A failed request gives no map, and a reply that could not be read carries "TC":
            // either is shown as an error, and the reading layout stays so the tags can be sent
            // again.
            if (result == null || result.get("TC") != null) {
                AGCustomDialogHelper.newInstance(getContext()).alert("서버로 전송하지 못하였습니다.");
                return;
            }
            try {
                if (result.get("TC") == null) {
                    // With no rows and result code A02 the server's message is shown; otherwise
                    // the two totals are shown. An exception here is caught, and the layout still
                    // switches below.
                    int iLoop = Integer.parseInt(result.get("DATA_CNT"));

                    if (iLoop == 0 && result.get("RSL_CD").equals("A02")) {
                        AGCustomDialogHelper.newInstance(getContext()).alert(result.get("RSL_MSG"));
                    } else {

                        m_id_count_ok.setText(result.get("okCnt"));
                        m_id_count_no.setText(result.get("noCnt"));

                    }
                }

            }catch (Exception ex){
                ex.getMessage();
            }
            // Runs for any reply read, so after such a send the screen switches to the result
            // list.
            goDocStateMode(1);

        }
    }

    /**
     * Posts a delete for delBizInfo's tags and reduces the reply to one key: "STS_TYP_CD" holds
     * "120" if any returned row has that status, and an empty string otherwise.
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

                // DATA_CNT must parse as a number; if it does not, or a row's status is missing,
                // the exception is logged and STS_TYP_CD may be left unset.
                int iLoop = Integer.parseInt(routes.get("DATA_CNT"));
                routes.put("STS_TYP_CD","");
                for(int i=0;i<iLoop;i++){
                    String stsTypCd = routes.get("STS_TYP_CD"+i);

                    if (stsTypCd.equals("120")) {
                        routes.put("STS_TYP_CD",stsTypCd);
                        break;
                    }
                }

            } catch(Exception e){
                Log.d("Background Task", e.toString());
            }
            return routes;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            int okCnt = 0;
            int noCnt = 0;
            int rCnt = 0;
            int dCnt = 0;
            int sCnt = 0;
            int mCnt = 0;
            // Status "120" on any returned row counts as a successful delete. Otherwise the
            // server's status name is shown as a toast, or a failure note when there is none (the
            // request failed or no row came back).
            if(result != null && "120".equals(result.get("STS_TYP_CD"))){
                // Marks the deleted entry "NO", then re-totals all entries by BOX_QTY. With one
                // "OK" entry of BOX_QTY 3 and one "NO" entry of BOX_QTY 2, deleting the first
                // shows OK 0 and NO 5.
                for(BizInfoVo vo : m_bizinfo){
                    if(vo.equals(delBizInfo)) {
                        vo.setSL_INQ_RSL_YN("NO");
                        vo.setSL_INQ_RSL("삭제됨");
                        dCnt = Integer.parseInt(vo.getBOX_QTY());
                    }

                    // Every entry's BOX_QTY must parse as a number, or this throws on the main
                    // thread.
                    mCnt = Integer.parseInt(vo.getBOX_QTY());

                    if(vo.getSL_INQ_RSL_YN().equals("OK")) okCnt = okCnt + mCnt;
                    else noCnt = noCnt + mCnt;
                }

                try {
                    String.format("%.2f", ((rCnt-dCnt)/sCnt)*100);
                }catch (Exception e){

                }

                m_id_count_ok.setText(Integer.toString(okCnt));
                m_id_count_no.setText(Integer.toString(noCnt));

                m_bizAdapter.notifyDataSetChanged();
            }else{
                String msg = result != null ? result.get("STS_TYP_CD_NM0") : null;
                Toast.makeText(getContext(), msg != null ? msg : "삭제하지 못하였습니다.", 1000).show();
            }

        }
    }

    /**
     * Posts the memo save. onPostExecute checks only whether RSL_MSG equals "success".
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

            } catch(Exception e){
                Log.d("Background Task", e.toString());
            }
            return routes;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            String msg = "";
            // A null map, from a failed request, counts as failure.
            if(result != null && "success".equals(result.get("RSL_MSG"))){
                msg = "메모를 저장하였습니다.";
            }else{
                msg = "메모를 저장하지 못하였습니다.";
            }
            Toast.makeText(getContext(), msg, 1000).show();
        }
    }

    /**
     * Loads the saved memo for the shop and date sent by goBizSearch; the MEMO_NOTE in the reply
     * replaces the memo field.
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

            } catch(Exception e){
                Log.d("Background Task", e.toString());
            }
            return routes;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            // A failed lookup empties the memo field, so the previous shop's memo is not kept.
            txt_bigo.setText(result != null ? result.get("MEMO_NOTE") : "");
            if(result == null) {
                Toast.makeText(getContext(), "메모를 불러오지 못하였습니다.", 1000).show();
            }
        }
    }

    /**
     * Draws one result row per merged entry and, as a side effect, writes BOX_QTY into the
     * fragment's box and bon summary fields.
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
                v = vi.inflate(R.layout.bizinfo_save_item, null);
            }

            BizInfoVo o = items.get(position);

            if (o != null) {
                TextView txt_bizname = (TextView) v.findViewById(R.id.txt_bizname);
                TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
                TextView txt_count = (TextView) v.findViewById(R.id.txt_count);
                TextView txt_bon = (TextView) v.findViewById(R.id.txt_bon);
                TextView txt_vol = (TextView) v.findViewById(R.id.txt_vol);
                TextView txt_typ = (TextView) v.findViewById(R.id.txt_typ);
                TextView txt_res = (TextView) v.findViewById(R.id.txt_res);

                // TAG_GBN must be a number; 1 shows the bon sum as bottles and hides the bon text,
                // 2 shows the box sum as boxes with the bon text visible, and other values leave
                // the count text as it was.
                int tag_gbn = Integer.parseInt(o.getTAG_GBN());

                if (txt_bizname != null) {
                    txt_bizname.setText(o.getWHSA_NM());
                }

                if (txt_date != null) {
                    txt_date.setText(o.getSTKO_DATE());
                }

                if (txt_bon != null) {
                    txt_bon.setText(o.getBON_QTY()  + "본");
                }

                if (txt_count != null) {
                    // A reused row view keeps any text and visibility this method did not set for
                    // the current row.
                    if(tag_gbn == 1) {
                        txt_bon.setVisibility(View.GONE);
                        txt_count.setText(o.GetSumBonCount() + " 병");
                    }

                    if(tag_gbn == 2) {
                        txt_bon.setVisibility(View.VISIBLE);
                        txt_count.setText(o.GetSumBoxCount()+ " 박스");
                    }
                }

                if (txt_vol != null) {
                    txt_vol.setText(o.getVOL());
                }

                if (txt_typ != null) {
                    txt_typ.setText(o.getPURPOS_TYP_NM());
                }



                if (txt_res != null) {
                    txt_res.setText(o.getSL_INQ_RSL_YN());
                }

                if (o.getSL_INQ_RSL_YN().equals("OK")) {
                    if (txt_res != null) {
                        txt_res.setTextColor(Color.BLACK);
                    }
                }else{
                    if (txt_res != null) {
                        txt_res.setTextColor(Color.RED);
                    }
                }

                // These four fields belong to the fragment, not the row. Each drawn row that
                // matches a result and TAG_GBN overwrites one of them, so each shows the BOX_QTY
                // of the last matching row drawn.
                if(txt_box_ok != null){
                    if(o.getSL_INQ_RSL_YN().equals("OK") & tag_gbn == 2) txt_box_ok.setText(o.getBOX_QTY());
                }

                if(txt_box_no != null){
                    if(tag_gbn == 2 & o.getSL_INQ_RSL_YN().equals("NO")) txt_box_no.setText(o.getBOX_QTY());
                }

                if(txt_bon_ok != null){
                    if(o.getSL_INQ_RSL_YN().equals("OK") & tag_gbn == 1) txt_bon_ok.setText(o.getBOX_QTY());
                }

                if(txt_bon_no != null){
                    if(o.getSL_INQ_RSL_YN().equals("NO") & tag_gbn == 1) txt_bon_no.setText(o.getBOX_QTY());
                }
            }
            return v;
        }

    }

    /**
     * Builds a delete request for delBizInfo. Each value carries a three-digit length prefix: the
     * default employee number "E9999" is sent as "005E9999", and an eight-character date as "008"
     * followed by the date.
     */
    private void goDataDelete(){
        String tel          = SettingInfo.getPhoneNumber(getContext());     //핸드폰번호는 설정에서 입력한값
        String empno    = mShered.getString("empno","E9999");           //직원번호
        String auth_typ_cd = mShered.getString("auth_typ_cd","");       //권한타입(직무)
        String biz_no       = delBizInfo.getBIZ_NO();                       //업소번호
        // TAG_NO holds the comma-joined tags built by DownloadBizTask, so each merged tag is sent
        // separately.
        String[] tags        =  delBizInfo.getTAG_NO().split(",");        //실물태그번호

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.format(System.currentTimeMillis());
        String todaysDate = m_Start_date;

        // String.format("%03d") only pads, so a value of 1000 characters or more would get a
        // four-digit prefix.
        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no= String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        String url = CommonInfo.urlPath_IF_GB_006;
        url += "?";
        url += "reqComm=MBL_NO" + tel + "ML003109";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO"+ empno
                + "AUTH_TYP_CD"+ auth_typ_cd
                + "BIZ_NO"  + biz_no
                + "MBL_DATE"+ todaysDate;

        // DATA_CNT is the entry's BOX_QTY, prefixed with its own length; a BOX_QTY of "12" goes
        // out as "00212".
        url += "DATA_CNT" + String.format("%03d", delBizInfo.getBOX_QTY().length())+delBizInfo.getBOX_QTY();

        for(int i = 0;i<tags.length;i++) {
            String tag_no = tags[i];

            url += "TAG_NO" + String.format("%03d", tag_no.length()) + tag_no;
        }

        DeleteBizTask deleteTask = new DeleteBizTask();
        deleteTask.execute(url);
    }

    /**
     * Despite its name it only loads the memo: it shows the progress bar and asks the memo lookup
     * for the chosen shop, sending the work date as both start and end date.
     */
    private void goBizSearch(){
        progressBar.setVisibility(View.VISIBLE);

        String tel          = SettingInfo.getPhoneNumber(getContext());     //핸드폰번호는 설정에서 입력한값
        String empno    = mShered.getString("empno","E9999");           //직원번호
        String auth_typ_cd = mShered.getString("auth_typ_cd","");       //권한타입(직무)
        String biz_no       = mBizInfo.getBIZ_NO();                       //업소번호 업소선택에서 넘어온값
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.format(System.currentTimeMillis());
        String todaysDate = m_Start_date;

        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no= String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        // Fields are joined straight into the URL with no encoding, so each value must hold only
        // characters a URL accepts as they are.
        String url = CommonInfo.urlPath_IF_GB_011;
        url += "?";
        url += "reqComm=MBL_NO" + tel + "ML00284";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO"+ empno
                + "AUTH_TYP_CD"+auth_typ_cd
                + "BIZ_NO"  + biz_no
                + "BGN_DATE"+ todaysDate
                + "END_DATE"+ todaysDate;

        SearchBizTask searchTask = new SearchBizTask();
        searchTask.execute(url);
    }

    /**
     * Checks that a memo is typed and a shop is chosen, each with its own toast, before it shows
     * progress and posts the memo.
     */
    @SuppressLint("WrongConstant")
    private void goMemoSave(){
        // Whitespace alone passes this check, but the memo is trimmed below, so it may be sent
        // empty.
        if(txt_bigo.getText().length()<=0){
            String msg = "메모를 입력하세요.";
            Toast.makeText(getContext(), msg, 1000).show();
            return;
        }

        if(mBizInfo == null) {
            String msg = "업소를 선택하세요.";
            Toast.makeText(getContext(), msg, 1000).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        String tel          = SettingInfo.getPhoneNumber(getContext());     //핸드폰번호는 설정에서 입력한값
        String empno    = mShered.getString("empno","E9999");           //직원번호
        String biz_no       = mBizInfo.getBIZ_NO();                       //업소번호 업소선택에서 넘어온값
        String memo        = txt_bigo.getText().toString().trim();              //메모

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.format(System.currentTimeMillis());
        // Memos are stored per month, so only year and month are sent, six characters with the
        // prefix "006".
        String todaysDate = m_Start_date.substring(0,6);

        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no= String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;

        try {
            // The memo's prefix counts UTF-8 bytes, not characters: three Korean syllables take
            // three bytes each and get "009".
            int mlen = memo.getBytes("UTF-8").length;
            memo = String.format("%03d",mlen) + memo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = CommonInfo.urlPath_IF_GB_012;

        url += "?";
        url += "reqComm=MBL_NO" + tel + "ML00286";
        url += "&reqSecu=PK000";
        // The role field is sent as the fixed value "000" with its length prefix "003", not the
        // stored auth_typ_cd used by the other requests.
        url += "&reqBody=EMP_NO"+ empno
                + "AUTH_TYP_CD003000"
                + "BIZ_NO"  + biz_no
                + "MEM_YYYYMM"+ todaysDate
                + "MEMO_NOTE"+ memo;

        MemoBizTask memoTask = new MemoBizTask();
        memoTask.execute(url);
    }

    /**
     * Stops reading first so no tag is added while sending, then asks for confirmation; only the
     * confirm path builds and sends the request.
     */
    private void goDataSave(){
        goTagStop();

        final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
        // mBizInfo is read inside the confirm handler, which works because onClick checked it
        // before calling here.
        dialog.alert("서버로 전송을 하시겠습니까?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);

                String tel          = SettingInfo.getPhoneNumber(getContext());     //핸드폰번호는 설정에서 입력한값
                String empno    = mShered.getString("empno","E9999");           //직원번호
                String auth_typ_cd = mShered.getString("auth_typ_cd","");       //권한타입(직무)
                String biz_no       = mBizInfo.getBIZ_NO();                       //업소번호 업소선택에서 넘어온값
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                dateFormat.format(System.currentTimeMillis());
                String todaysDate = m_Start_date;

                tel = String.format("%03d", tel.length()) + tel;
                empno = String.format("%03d", empno.length()) + empno;
                biz_no= String.format("%03d", biz_no.length()) + biz_no;
                todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
                auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

                String url = CommonInfo.urlPath_IF_GB_005;

                url += "?";
                url += "reqComm=MBL_NO" + tel + "ML003134";
                url += "&reqSecu=PK000";
                url += "&reqBody=EMP_NO"+ empno
                        + "AUTH_TYP_CD"+ auth_typ_cd
                        + "BIZ_NO"  + biz_no
                        + "MBL_DATE"+ todaysDate;

                // DATA_CNT is boxcount with its length prefix: 12 tags give "DATA_CNT00212",
                // followed by one prefixed TAG_NO for each accepted EPC in read order.
                url += "DATA_CNT" + String.format("%03d", Integer.toString(boxcount).length())+boxcount;

                for(int i = 0;i<boxcount;i++) {
                    String tag_no = bufferlistepc[i];

                    url += "TAG_NO" + String.format("%03d", tag_no.length()) + tag_no;
                }

                DownloadBizTask downloadTask = new DownloadBizTask();
                downloadTask.execute(url);
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the dialog it was built with when clicked.
     */
    class LogOutOnClickListener implements View.OnClickListener {
        private Dialog dialog = null;
        public LogOutOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    //리스트뷰 아답터
    private class OrderAdapter extends ArrayAdapter<Order> {
    	private ArrayList<Order> items;

        /**
         * Keeps the list it was given, which is the one ArrayAdapter changes through add and
         * clear, so getView reads the current rows.
         */
        public OrderAdapter(Context context, int textViewResourceId, ArrayList<Order> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        /**
         * Inflates bluetooth_list_item when no view is reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;

                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.bluetooth_list_item, null);
                }

                Order o = items.get(position);

                // Each row shows the product name and, as text, the count that filteringdata
                // stores as the order status.
                if (o != null) {
                        TextView tt = (TextView) v.findViewById(R.id.txt_name);
                        TextView bt = (TextView) v.findViewById(R.id.txt_count);

                    	if (tt != null) tt.setText(o.getOrderName());                            
                        if(bt != null) bt.setText(o.getOrderStatus());
                }
                return v;
        }
    }


}
