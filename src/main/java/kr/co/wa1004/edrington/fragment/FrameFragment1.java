/*
 * Tag reads from the RFID reader are filtered against a locally stored product table,
 * deduplicated, and tallied per product name into box and bottle counts. Once a business and date
 * are chosen, the accepted tags are sent to the server. The reply rows are merged into a results
 * list with OK and NO counters, and an OK row can then be deleted on the server. Each request is a
 * query string whose values carry a three-digit length prefix; an AsyncTask runs it, and its
 * onPostExecute updates the views. The buffers filled by filteringdata feed the send, clear and
 * display steps, and goDocStateMode switches between the reading and results layouts.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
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
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Common.SettingInfo;
import kr.co.wa1004.edrington.Data.Bitprocess;
import kr.co.wa1004.edrington.Data.MapEr005Data;
import kr.co.wa1004.edrington.Data.MapEr006Data;
import kr.co.wa1004.edrington.Data.MapEr011Data;
import kr.co.wa1004.edrington.Data.MapEr012Data;
import kr.co.wa1004.edrington.Data.MapEr016Data;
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
 * New tags come in through ReceiveRfid and SetReaderMessageRead, and reader stops through
 * SetReaderMessageStop. Every registered button is handled by onClick through this class's
 * View.OnClickListener.
 */
public class FrameFragment1 extends NotiInfFragment implements View.OnClickListener {

    private static final boolean D = true;

    /**
     * Layout sections that goDocStateMode shows or hides. box_read and box_rfid_read belong to the
     * reading layout and box_save to the results layout; box_rfid_save is hidden in the reading
     * layout.
     */
    private LinearLayout btn_box, box_read, box_rfid_read, box_rfid_save, box_save;
    /**
     * Hidden by goTagStop once the reader is stopped.
     */
    private Button btn_tagstop;
    /**
     * Set invisible in the reading layout and gone in the results layout; no click listener is
     * attached to it.
     */
    private Button btn_reload_qr;
    private Button btn_send;
    private Button btn_end;
    private Button btn_reset;
    private Button btn_terms_no;
    /**
     * Shows one row per product name with its box and bottle counts, through m_adapter.
     */
    ListView lvListView;
    /**
     * Shows the merged server reply rows through m_bizAdapter. Clicking a row either offers
     * deletion or shows its result text.
     */
    ListView lvSaveListView;

    /**
     * Visible while a request runs. SetReaderMessageStop stops the reader only while it is
     * visible.
     */
    ProgressBar progressBar;


    /**
     * Source of the employee number (default "E9999") and the auth type code (default empty) that
     * go into the requests.
     */
    private Shared mShered;

    public static final String TAG = FrameFragment1.class.getSimpleName();


    /**
     * Filled by getEpc with the packet bytes after the first two. It is static, so all instances
     * share it.
     */
    public static byte[] bEpc = new byte[12];
    public static String sEpc;

    /**
     * Allows up to five simultaneous streams on the ring volume stream. sound_i is the sample id
     * returned by load and passed to play in playSound.
     */
    private SoundPool sound;

    private int sound_i;

    /**
     * bufferlistepc is static, shared by every instance; the counts belong to each instance.
     * bufferlistepc is indexed by accepted tag (boxcount). The two count arrays are indexed by
     * product group (boxitemcount). Each holds 1000 entries.
     */
    private static String bufferlistepc[] = new String[1000];
    private int buffercountBox[] = new int[1000];
    private int buffercountBon[] = new int[1000];

    /**
     * m_id_count_total_box shows the box total and m_id_count_total the bottle total.
     * filteringdata recomputes both after each accepted tag, and goRedingClear resets them to 0.
     */
    private TextView m_id_count_total, m_id_count_total_box, m_id_count_ok, m_id_count_no, txt_wdate;

    /**
     * Recreated on each btn_wdate click, starting at the currently selected date.
     */
    private DatePickerDialog dateDialgo;

    /**
     * Header of the selected business. txt_bigo is the memo, filled by SearchBizTask and sent by
     * goMemoSave.
     */
    private TextView txt_cname, txt_addr, txt_tel, txt_keyman;
    private EditText txt_bigo;

    /**
     * txt_rfid_title changes with goDocStateMode; frame1_space and frame2_space are shown only in
     * the reading layout.
     */
    private TextView txt_rfid_title;
    private View frame1_space, frame2_space;
    /**
     * Result counters written by DownloadBizTask and read back with Integer.parseInt by
     * DeleteBizTask, so they must hold plain integers before any delete.
     */
    private TextView txt_box_ok, txt_box_no, txt_bon_ok, txt_bon_no;

    /**
     * m_adapter lists the per-product tallies and m_bizAdapter the server result rows.
     */
    private OrderAdapter m_adapter;
    private BizAdapter m_bizAdapter;

    /**
     * Selected date. sMonth is held 1-based (1 to 12), unlike Calendar and DatePickerDialog, so it
     * is converted on the way in and on the way out.
     */
    private int sYear;
    private int sMonth;
    private int sDay;

    /**
     * Selected date as yyyyMMdd, set by setStartDate. Every request takes its date from here, and
     * goMemoSave uses only its first six characters.
     */
    private String m_Start_date = "";

    /**
     * productname is the name last resolved by setProductName. When a tag's code has no exact
     * match, the name keeps its previous value, so that tag is grouped under the last name found,
     * or under "" if none was found yet.
     */
    private String productname = "";
    /**
     * itemproduct is the item code taken from the current tag's bytes by Pinfo.getitemcode.
     */
    private String itemproduct = "";
    /**
     * boxcount counts the accepted tags in bufferlistepc; boxitemcount counts distinct product
     * names. Each accepted tag adds at most one name, so boxitemcount never exceeds boxcount.
     */
    private int boxcount = 0;
    private int boxitemcount = 0;
    /**
     * Only getitemcode's result is kept; filteringdata passes it each tag's bytes.
     */
    private Bitprocess Pinfo = new Bitprocess();

    /**
     * Per-name slots, indexed like the count arrays: the product name, the item code of the first
     * tag with that name, and a label that filteringdata sets to "Box" for every name.
     */
    private String[] bproductname = new String[1000];
    private String[] itembuffer = new String[1000];
    private String[] bdi = new String[1000];

    /**
     * m_orders starts as the list given to m_adapter. filteringdata later points it at a new list
     * but adds rows through m_adapter, which keeps the original list.
     */
    private ArrayList<Order> m_orders = null;
    /**
     * Result rows filled by DownloadBizTask and read by BizAdapter and DeleteBizTask; this is the
     * list BizAdapter was built with.
     */
    private ArrayList<BizInfoVo> m_bizinfo = null;

    /**
     * Row picked for deletion. The row click handler sets it before calling goDataDelete, which
     * reads it, and DeleteBizTask.onPostExecute matches against it again.
     */
    private BizInfoVo delBizInfo;


    /**
     * Switches the reader to RFID mode and refreshes the header from the business stored in
     * CommonData. The field updates run only once the views exist, since txt_cname is null until
     * onCreateView binds it; onCreateView calls this again at its end.
     */
    @Override
    public void InitEnter() {

        ActivityMain.mMainActivity.mManagerBluetooth.SetModeRfid();

        if (txt_cname != null) {
            txt_cname.setText(CommonData.GetBizInfoVo().getBIZ_NM());

            if (txt_addr != null) {
                txt_addr.setText(CommonData.GetBizInfoVo().getBIZ_ADDR());
            }

            if (txt_keyman != null) {
                LoadKeyManInfo();
            }

            if (txt_tel != null) {
                // The number is shown here as stored, while searchBizInfo passes it through
                // CommonUtil.telNumberFormat.
                txt_tel.setText(CommonData.GetBizInfoVo().getTEL_NO());
            }

        }
    }

    /**
     * Ignores the data it is given.
     */
    @Override
    public void onFragmentChanged(String data) {

    }

    /**
     * Binds the views, attaches both adapters, loads the product table and the current date, then
     * calls InitEnter, which needs the bound views.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SetFragmentKind(1);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_frame1, container, false);

        mShered = new Shared(getContext());

        sound = new SoundPool(5, AudioManager.STREAM_RING, 0);
        sound_i = sound.load(getContext(), R.raw.notify, 1);

        box_read = (LinearLayout) v.findViewById(R.id.box_read);
        box_save = (LinearLayout) v.findViewById(R.id.box_save);
        box_rfid_read = (LinearLayout) v.findViewById(R.id.box_rfid_read);
        box_rfid_save = (LinearLayout) v.findViewById(R.id.box_rfid_save);
        btn_box = (LinearLayout) v.findViewById(R.id.btn_box);

        btn_tagstop = (Button) v.findViewById(R.id.btn_tagstop);
        btn_send = (Button) v.findViewById(R.id.btn_send);
        btn_end = (Button) v.findViewById(R.id.btn_end);
        btn_reset = (Button) v.findViewById(R.id.btn_reset);

        btn_reload_qr = (Button) v.findViewById(R.id.btn_reload_qr);


        lvListView = (ListView) v.findViewById(R.id.lvListView);
        lvSaveListView = (ListView) v.findViewById(R.id.lvSaveListView);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Hidden until a request starts.
        progressBar.setVisibility(View.GONE);

        m_id_count_total = (TextView) v.findViewById(R.id.m_id_count_total);
        m_id_count_total_box = (TextView) v.findViewById(R.id.m_id_count_total_box);

        txt_wdate = (TextView) v.findViewById(R.id.txt_wdate);
        txt_cname = (TextView) v.findViewById(R.id.txt_cname);
        txt_addr = (TextView) v.findViewById(R.id.txt_addr);
        // Lets a long address scroll inside its view.
        txt_addr.setMovementMethod(new ScrollingMovementMethod());

        txt_keyman = (TextView) v.findViewById(R.id.txt_keyman);
        txt_tel = (TextView) v.findViewById(R.id.txt_tel);
        txt_bigo = (EditText) v.findViewById(R.id.txt_bigo);

        txt_rfid_title = (TextView) v.findViewById(R.id.txt_rfid_title);
        frame1_space = v.findViewById(R.id.frame1_space);
        frame2_space = v.findViewById(R.id.frame2_space);


        txt_box_ok = (TextView) v.findViewById(R.id.txt_box_ok);
        txt_box_no = (TextView) v.findViewById(R.id.txt_box_no);
        txt_bon_ok = (TextView) v.findViewById(R.id.txt_bon_ok);
        txt_bon_no = (TextView) v.findViewById(R.id.txt_bon_no);


        // These eight views forward their clicks to onClick; btn_reload_qr gets no listener.
        v.findViewById(R.id.btn_wdate).setOnClickListener(this);
        v.findViewById(R.id.btn_search).setOnClickListener(this);
        v.findViewById(R.id.btn_send).setOnClickListener(this);
        v.findViewById(R.id.btn_tagstop).setOnClickListener(this);
        v.findViewById(R.id.btn_end).setOnClickListener(this);
        v.findViewById(R.id.btn_keyman).setOnClickListener(this);
        v.findViewById(R.id.btn_reset).setOnClickListener(this);
        v.findViewById(R.id.btn_bigo).setOnClickListener(this);

        // Each adapter reads the list passed to it, so clear and add on the adapter change these
        // lists.
        m_orders = new ArrayList<Order>();
        this.m_adapter = new OrderAdapter(getContext(), R.layout.bluetooth_list_item, m_orders);
        lvListView.setAdapter(m_adapter);

        m_bizinfo = new ArrayList<BizInfoVo>();
        this.m_bizAdapter = new BizAdapter(getContext(), R.layout.bizinfo_save_item, m_bizinfo);
        lvSaveListView.setAdapter(m_bizAdapter);


        // Rows whose SL_INQ_RSL_YN is "OK" ask for confirmation and then delete on the server. Any
        // other row only shows its SL_INQ_RSL text, with each "<enterkey>" marker turned into a
        // line break.
        lvSaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                final BizInfoVo vo = m_bizAdapter.getItem(i);

                if (vo.getSL_INQ_RSL_YN().equals("OK")) {
                    final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
                    dialog.alert("\ub4f1\ub85d\ub41c \ub0b4\uc6a9\uc744 \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();

                            // delBizInfo must be set before goDataDelete, which builds its request
                            // from it. The progress bar is hidden again in
                            // DeleteBizTask.onPostExecute.
                            progressBar.setVisibility(View.VISIBLE);
                            delBizInfo = vo;
                            goDataDelete();

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    AGCustomDialogHelper.newInstance(getContext()).alert(vo.getSL_INQ_RSL().replace("<enterkey>", "\n"));
                }
            }
        });

        // Fills ProductCode and ProductName, which filteringdata needs before it can accept any
        // tag; with an empty table every tag is rejected.
        LoadProductinfo();



        // Calendar.MONTH is zero-based, so it is raised by one before the date is stored: the
        // third month reads 2 and is kept as 3.
        Calendar c = Calendar.getInstance();
        sYear = c.get(Calendar.YEAR);
        sMonth = c.get(Calendar.MONTH);
        sDay = c.get(Calendar.DAY_OF_MONTH);
        sMonth += 1;
        setStartDate();

        // Fills the header from any business already stored in CommonData.
        InitEnter();

        return v;
    }


    /**
     * Builds m_Start_date as yyyyMMdd with zero padding, so month 3 and day 7 become "03" and
     * "07". A second display string with the same padded parts goes to txt_wdate.
     */
    private void setStartDate() {

        m_Start_date = String.format("%04d%02d%02d", sYear, sMonth, sDay);
        String tempstart = String.format("%04d\ub144 %02d\uc6d4 %02d\uc77c", sYear, sMonth, sDay);


        txt_wdate.setText(tempstart);
    }

    /**
     * Product table loaded by LoadProductinfo: for each i below productitemcount, ProductCode[i]
     * and ProductName[i] hold row i. The other arrays are not filled here.
     */
    public String[] ProductName = new String[1000];
    public String[] CompanyCode = new String[1000];

    public String[] ProductCode = new String[1000];
    public String[] PackageName = new String[1000];
    public String[] productyear = new String[1000];
    public String[] producttype = new String[1000];
    /**
     * Number of rows loaded. A value of 0 makes filteringdata reject every tag and makes onResume
     * reload the table.
     */
    public int productitemcount = 0;

    /**
     * Queries every row of NotiProvider.PRD_URI for tag_prd_no and tag_prd_nm and stores them in
     * row order. The counter is reset first, so a reload overwrites from slot 0. A row whose
     * column read throws is logged and still takes a slot.
     */
    private void LoadProductinfo() {
        String where = null;
        String orderby = null;
        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.PRD_URI, new String[]{"tag_prd_no", "tag_prd_nm"}, where, null, orderby);
        productitemcount = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {

                    ProductCode[productitemcount] = cursor.getString(0);
                    ProductName[productitemcount] = cursor.getString(1);


                } catch (Exception e) {
                    Log.d("Background Task Column", e.toString());
                }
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
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the product table only when none was loaded, for example when the table was empty at
     * creation and has been filled since.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (productitemcount == 0) LoadProductinfo();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Does nothing when no reader is available; otherwise asks the reader to reconnect to the most
     * recently used device.
     */
    public void setConnectMostRecentDevice() {
        if (ActivityMain.mMainActivity.GetReader() == null) return;
        ActivityMain.mMainActivity.GetReader().ConnectMostRecentDevice();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bigo:
                goMemoSave();
                break;
            // Finishing the results view clears all read data and the result list, returns to the
            // reading layout, and then shows a toast.
            case R.id.btn_end:
                goRedingClear();
                goDocStateMode(0);

                Toast.makeText(getContext(), "\ub4f1\ub85d\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", 300).show();
                break;
            // The key man dialog needs a selected business with a business number; without one the
            // click does nothing.
            case R.id.btn_keyman:
                if (CommonData.GetBizInfoVo() == null || CommonData.GetBizInfoVo().getBIZ_NO() == null) {
                    return;
                }
                searchKeyManInfo();
                break;
            // Shows the send button again and clears the buffers; the reader is not stopped.
            case R.id.btn_reset:
                btn_send.setVisibility(View.VISIBLE);
                goRedingClear();
                break;
            case R.id.btn_wdate:
                // DatePickerDialog expects a zero-based month, hence sMonth - 1;
                // mDateSetListener_start adds the one back.
                dateDialgo = new DatePickerDialog(getContext(), mDateSetListener_start, sYear, sMonth - 1, sDay);
                dateDialgo.getDatePicker();
                dateDialgo.show();
                break;
            case R.id.btn_search:
                searchBizInfo();
                break;
            case R.id.btn_send:

                // Sending needs two things: a selected business (the business search opens when
                // there is none) and at least one accepted tag.
                if (CommonData.GetBizInfoVo() == null || CommonData.GetBizInfoVo().getBIZ_NO() == null) {
                    Toast.makeText(getContext(), "\uc5c5\uc18c\uc120\ud0dd\uc744 \uba3c\uc800 \ud558\uc154\uc57c \ud569\ub2c8\ub2e4.", 1000).show();
                    searchBizInfo();
                    return;
                }

                if (boxcount == 0) {
                    Toast.makeText(getContext(), "\uc77d\uc5b4\ub4e4\uc778 \ud0dc\uadf8\uc815\ubcf4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", 1000).show();
                    return;
                }

                goDataSave();
                break;
            // Stops reading and reveals reset and send, so the read tags can then be sent or
            // discarded.
            case R.id.btn_tagstop:
                btn_reset.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.VISIBLE);
                goTagStop();
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes the per-name slots below boxcount; since boxitemcount never exceeds boxcount, all
     * used name slots are covered. bufferlistepc itself is not cleared: resetting boxcount to 0 is
     * enough, because the duplicate check and the send loops stop at boxcount. The result list is
     * emptied too, but the four result counters are left as they are.
     */
    private void goRedingClear() {
        for (int i = 0; i < boxcount; i++) {
            buffercountBox[i] = 0;
            buffercountBon[i] = 0;
            bproductname[i] = "";
            itembuffer[i] = "";
            bdi[i] = "";
        }
        boxcount = 0;
        boxitemcount = 0;
        m_adapter.clear();
        m_bizAdapter.clear();

        m_id_count_total.setText(Integer.toString(0));
        m_id_count_total_box.setText(Integer.toString(0));


    }

    /**
     * Mode 0 shows the reading layout with the tally list; any other value shows the results
     * layout with the server rows. Each branch notifies its adapter, so the list it reveals is
     * redrawn.
     */
    private void goDocStateMode(int mode) {

        if (mode == 0) {
            txt_rfid_title.setText("RFID \ub4f1\ub85d\uc815\ubcf4");
            box_read.setVisibility(View.VISIBLE);
            box_rfid_read.setVisibility(View.VISIBLE);
            btn_reset.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.VISIBLE);

            lvListView.setVisibility(View.VISIBLE);
            frame1_space.setVisibility(View.VISIBLE);
            frame2_space.setVisibility(View.VISIBLE);
            btn_reload_qr.setVisibility(View.INVISIBLE);

            box_save.setVisibility(View.GONE);
            box_rfid_save.setVisibility(View.GONE);
            lvSaveListView.setVisibility(View.GONE);
            btn_end.setVisibility(View.GONE);

            m_adapter.notifyDataSetChanged();

        } else {
            txt_rfid_title.setText("RFID \ucc98\ub9ac\uacb0\uacfc");
            box_read.setVisibility(View.GONE);
            btn_reset.setVisibility(View.GONE);
            box_rfid_read.setVisibility(View.GONE);
            btn_send.setVisibility(View.GONE);

            lvListView.setVisibility(View.GONE);
            frame1_space.setVisibility(View.GONE);
            frame2_space.setVisibility(View.GONE);
            btn_reload_qr.setVisibility(View.GONE);


            box_save.setVisibility(View.VISIBLE);
            lvSaveListView.setVisibility(View.VISIBLE);
            btn_end.setVisibility(View.VISIBLE);


            m_bizAdapter.notifyDataSetChanged();


        }
    }

    /**
     * Hides the progress bar and the stop button, and stops the reader's current operation when a
     * reader exists.
     */
    private void goTagStop() {

        progressBar.setVisibility(View.GONE);

        if (ActivityMain.mMainActivity.GetReader() != null)
            ActivityMain.mMainActivity.GetReader().StopOperation();

        btn_tagstop.setVisibility(View.GONE);
    }

    /**
     * Opens the business search. On a positive result the chosen business becomes the shared one
     * in CommonData and the header is refreshed. goBizSearch then fetches its memo for the
     * selected date, and LoadKeyManInfo reads its key man from the local table.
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
                goBizSearch();

                LoadKeyManInfo();

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Opens the event dialog for the selected business and the yyyyMM part of m_Start_date; it
     * needs a business in CommonData.
     */
    private void searchEventInfo() {
        final DialogSearchEventFragment dialog = new DialogSearchEventFragment(getContext());
        dialog.setContent(CommonData.GetBizInfoVo().getBIZ_NO(), m_Start_date.substring(0, 6));
        dialog.show();
    }

    /**
     * Opens the key man search for the selected business number.
     */
    private void searchKeyManInfo() {

        final DialogSearchKeyManFragment dialog = new DialogSearchKeyManFragment(getContext());
        dialog.setContent(CommonData.GetBizInfoVo().getBIZ_NO());
        dialog.show();
    }

    /**
     * Reads key_man_nm for the selected business number from NotiProvider.KEY_MAN_URI. The "limit
     * 1" rides on the sort clause, so only the row with the lowest _id comes back. With no row the
     * field is set to "", which clears the previous business's name.
     */
    private void LoadKeyManInfo() {
        String where = "biz_no = ?";
        String[] whereArgs = new String[]{String.valueOf(CommonData.GetBizInfoVo().getBIZ_NO())};
        String orderby = "_id asc limit 1";
        String keyman = "";

        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.KEY_MAN_URI, new String[]{"key_man_nm"}, where, whereArgs, orderby);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    keyman = cursor.getString(0);
                } catch (Exception e) {
                    Log.d("Background Task Column", e.toString());
                }
            }
        }

        cursor.close();

        txt_keyman.setText(keyman);
    }

    /**
     * Returns true for every tag, whether or not filteringdata accepted it.
     */
    public boolean ReceiveRfid(String epc) {
        inInventoryRssiMulti(epc);
        return true;
    }

    /**
     * Second entry point for a read tag; it takes the same path as ReceiveRfid.
     */
    public void SetReaderMessageRead(String epc) {

        inInventoryRssiMulti(epc);
    }

    /**
     * Stops the reader only while the progress bar shows; msg is not read.
     */
    public void SetReaderMessageStop(Message msg) {

        if (progressBar.getVisibility() == View.VISIBLE)
            goTagStop();

    }

    /**
     * Copies every packet byte after the first two into the static bEpc and appends each byte's
     * hex form. A 14-byte packet yields the 12 bytes that bEpc holds.
     */
    private String getEpc(byte[] packet) {
        StringBuilder sb = new StringBuilder();

        for (int i = 2; i < packet.length; i++) {
            bEpc[i - 2] = packet[i];
            sb.append(Util.getHexString(packet[i]));
        }

        return sb.toString();
    }

    /**
     * Runs the filter and drops its result.
     */
    private void inInventoryRssiMulti(String epc) {
        filteringdata(epc);
        System.out.println("inInventoryRssiMulti(String epc) :  \ud638\ucd9c ");
    }

    /**
     * Accepts a tag only when it is new and its item code contains a stored product code. An
     * accepted tag is counted under its product name as a bottle or a box, and the tally list is
     * rebuilt. Returns true on acceptance and false for a repeated or unmatched tag.
     */
    @SuppressLint("LongLogTag")
    private boolean filteringdata(final String epcData) {
        // BigInteger.toByteArray gives the minimal two's-complement bytes. A tag whose first hex
        // digit is 8 or higher gains a leading 0x00 byte, and leading zero bytes can be dropped,
        // so the array can differ in length from the hex text.
        byte[] arrayEpcData = new BigInteger(epcData, 16).toByteArray();
        boolean itemflag = false, boxin = false;
        boolean bIsBon = false;

        itemproduct = Pinfo.getitemcode(arrayEpcData);
        // Its result is not kept.
        Pinfo.getcompanycode(arrayEpcData);

        Log.d("epcData", epcData.toString());

        // A tag starting with "30" whose third hex digit is 0-3 is a bottle tag
        if (epcData.substring(0, 2).equals("30") && Integer.parseInt(epcData.substring(2, 3), 16) <= 3) {
            // For "3012…" the third digit is 1, so the tag is a bottle. "3074…" gives 7 and "30A…"
            // gives 10, and both are counted as boxes, as is any tag not starting with "30".
            bIsBon = true;
        }

        // Runs before the duplicate check, so even a repeated tag updates productname.
        setProductName(itemproduct);

        // Skip tags that were already read
        for (int i = 0; i < boxcount; i++)
            if (epcData.equals(bufferlistepc[i]))
                return false;

        // With no product table, every tag is rejected.
        if (productitemcount == 0) {
            itemflag = true;
        }
        // A match is a plain substring test: item code "012345" matches a stored code "2345". The
        // loop stops at the first match with itemflag false, which means accept. When nothing
        // matches, the last pass leaves itemflag true, which means reject.
        for (int i = 0; i < productitemcount; i++) {
            if (itemproduct.indexOf(ProductCode[i]) >= 0) {
                itemflag = false;
                Log.i(TAG, "===== SAMPLE itemp code = " + itemproduct + "Productcount = FALSE INSERT" + ProductCode[i]);
                break;
            } else {
                itemflag = true;
                Log.i(TAG, "===== SAMPLE itemp code = " + itemproduct + "Productcount = TRUE " + ProductCode[i]);
            }
        }

        if (itemflag == false) {

            // The tag is recorded before grouping, so a later read of it is caught by the
            // duplicate check.
            bufferlistepc[boxcount] = epcData;
            boxcount++;

            Log.i("boxcount", String.valueOf(boxcount));
            // When no slot holds productname, the loop runs to the end and boxindex equals
            // boxitemcount, which is exactly the new slot. With two names stored and a third
            // arriving, boxindex is 2, counter slot 2 is raised and the name goes into slot 2.
            int boxindex = 0;
            for (int i = 0; i < boxitemcount; i++) {

                if (bproductname[i].equals(productname)) {
                    Log.i("bravirel : bproductname : 3985", bproductname[i]);
                    boxin = true;
                    break;
                }
                boxindex++;
            }
            if (boxin == true) {
                if (bIsBon == true) buffercountBon[boxindex]++;
                else buffercountBox[boxindex]++;
                Log.i("buffercountBon", String.valueOf(buffercountBon[boxindex]));
                Log.i("buffercountBox", String.valueOf(buffercountBox[boxindex]));
            } else {
                Log.i(TAG, "----------------TAG MULTI = name" + productname + "itemprodut = " + itemproduct +
                        "BoxCount = " + Integer.toString(boxcount));
                if (bIsBon == true) buffercountBon[boxindex]++;
                else buffercountBox[boxindex]++;
                bproductname[boxitemcount] = productname;
                itembuffer[boxitemcount] = itemproduct;
                bdi[boxitemcount] = "Box";
                boxitemcount++;
            }
            // Sound and vibration mark each accepted tag.
            playSound();
        } else if (itemflag == true) {
            Log.i(TAG, "===== SAMPLE itemp code" + itemproduct + "NOADD RETURN");
            return false;
        }

        // The tally list is rebuilt from the slots on each accepted tag rather than edited in
        // place.
        m_adapter.clear();

        m_orders = new ArrayList<Order>();
        int nCountBon = 0;
        int nCountBox = 0;
        for (int i = 0; i < boxitemcount; i++) {
            {
                Order o1 = new Order();
                o1.setOrderName(bproductname[i]);
                Log.i("bravirel : bproductname : 4019", bproductname[i]);
                // The status shows the box count, five spaces, and then the bottle count.
                o1.setOrderStatus(Integer.toString(buffercountBox[i]) + "     " + Integer.toString(buffercountBon[i]));
                o1.setdi(bdi[i]);

                nCountBon += buffercountBon[i];
                nCountBox += buffercountBox[i];
                m_adapter.add(o1);
            }

        }
        m_adapter.notifyDataSetChanged();

        // Totals over all names: boxes go to the box total view and bottles to the other.
        m_id_count_total_box.setText("" + nCountBox);
        m_id_count_total.setText("" + nCountBon);

        return true;
    }

    /**
     * Parses the item code as a decimal integer and back, which strips leading zeros ("00123"
     * becomes "123"), then looks for an exact, case-insensitive match. Codes of two characters or
     * fewer never match. The first match sets productname, and no match leaves it unchanged.
     * parseInt throws NumberFormatException for a code that is not a decimal integer.
     */
    private void setProductName(String strProductName) {
        int nProductCode = Integer.parseInt(strProductName);
        String strCN = Integer.toString(nProductCode);
        for (int i = 0; i < productitemcount; i++) {
            if (strCN.compareToIgnoreCase(ProductCode[i]) == 0 && strCN.length() > 2) {
                productname = ProductName[i];
                break;
            }
        }
    }

    /**
     * Plays the loaded sample once at full volume on both channels at normal rate, then vibrates
     * for 400 ms. Any exception is ignored, so the feedback never interrupts reading.
     */
    public void playSound() {
        try {
            sound.play(sound_i, 1, 1, 0, 0, 1);
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
        } catch (Exception ee) {

        }
    }

    /**
     * Stops the reader and asks for confirmation. On yes, it sends every accepted tag with the
     * business and the selected date to the IF_GB_005 endpoint. DownloadBizTask handles the reply;
     * the buffers are kept, so a failed send can be repeated.
     */
    private void goDataSave() {

        goTagStop();

        final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(getContext());
        dialog.alert("\uc11c\ubc84\ub85c \uc804\uc1a1\uc744 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


                progressBar.setVisibility(View.VISIBLE);

                String tel = SettingInfo.getPhoneNumber(getContext());
                String empno = mShered.getString("empno", "E9999");
                String auth_typ_cd = mShered.getString("auth_typ_cd", "");
                String biz_no = CommonData.GetBizInfoVo().getBIZ_NO();


                // Today's date is formatted but then replaced by m_Start_date, so the selected
                // date is what gets sent.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date(System.currentTimeMillis());
                String todaysDate = dateFormat.format(date);
                todaysDate = m_Start_date;


                // Each value is preceded by its length as three digits: empno "E9999" becomes
                // "005E9999", and an eight-digit date gets "008".
                tel = String.format("%03d", tel.length()) + tel;
                empno = String.format("%03d", empno.length()) + empno;
                biz_no = String.format("%03d", biz_no.length()) + biz_no;
                todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
                auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;


                String url = CommonInfo.urlPath_IF_GB_005 + "?";
                url += "reqComm=MBL_NO" + tel + "ML003134";
                url += "&reqSecu=PK000";
                url += "&reqBody=EMP_NO" + empno
                        + "AUTH_TYP_CD" + auth_typ_cd
                        + "BIZ_NO" + biz_no
                        + "MBL_DATE" + todaysDate;

                // The count is length-prefixed too: a boxcount of 12 gives "00212".
                url += "DATA_CNT" + String.format("%03d", Integer.toString(boxcount).length()) + boxcount;

                // Each tag goes out as TAG_NO plus its length and text, so a 24-character EPC is
                // sent as TAG_NO024 followed by the EPC.
                for (int i = 0; i < boxcount; i++) {
                    String tag_no = bufferlistepc[i];
                    url += "TAG_NO" + String.format("%03d", tag_no.length()) + tag_no;
                }

                DownloadBizTask downloadTask = new DownloadBizTask();
                downloadTask.execute(url);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the tags in the buffers.
                dialog.dismiss();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the employee number and every accepted tag to the IF_GB_016 endpoint, without a count
     * field. ServerSendTask uses the reply to rewrite the local product table.
     */
    private void goDataServer() {

        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;

        String url = CommonInfo.urlPath_IF_GB_016 + "?";
        url += "reqComm=MBL_NO" + tel + "ML003134";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO" + empno;

        for (int i = 0; i < boxcount; i++) {
            String tag_no = bufferlistepc[i];
            url += "TAG_NO" + String.format("%03d", tag_no.length()) + tag_no;
        }

        ServerSendTask serversendTask = new ServerSendTask();
        serversendTask.execute(url);
    }

    /**
     * Builds the IF_GB_006 request from delBizInfo, which must be set first. A merged row's TAG_NO
     * holds its tags joined by commas; they are split here and sent one by one. DATA_CNT comes
     * from BON_QTY for TAG_GBN "1" and from BOX_QTY for "2", and is left out for any other value.
     */
    private void goDataDelete() {
        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        String auth_typ_cd = mShered.getString("auth_typ_cd", "");
        String biz_no = delBizInfo.getBIZ_NO();
        String tag_gbn = delBizInfo.getTAG_GBN();
        String tag_list[] = delBizInfo.getTAG_NO().split(",");


        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String todaysDate = dateFormat.format(date);
        todaysDate = m_Start_date;


        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;

        String url = CommonInfo.urlPath_IF_GB_006 + "?";
        url += "reqComm=MBL_NO" + tel + "ML003109";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO" + empno
                + "AUTH_TYP_CD" + auth_typ_cd
                + "BIZ_NO" + biz_no
                + "MBL_DATE" + todaysDate;

        if (tag_gbn.compareToIgnoreCase("1") == 0) {
            url += "DATA_CNT" + String.format("%03d", delBizInfo.getBON_QTY().length()) + delBizInfo.getBON_QTY();
        } else if (tag_gbn.compareToIgnoreCase("2") == 0) {
            url += "DATA_CNT" + String.format("%03d", delBizInfo.getBOX_QTY().length()) + delBizInfo.getBOX_QTY();
        }
        for (int i = 0; i < tag_list.length; i++) {
            String tag_no = tag_list[i];
            url += "TAG_NO" + String.format("%03d", tag_no.length()) + tag_no;
        }

        DeleteBizTask deleteTask = new DeleteBizTask();
        deleteTask.execute(url);
    }

    /**
     * Shows the progress bar and asks IF_GB_011 for the business's memo, with the selected date as
     * both start and end. SearchBizTask puts the reply into txt_bigo.
     */
    private void goBizSearch() {
        progressBar.setVisibility(View.VISIBLE);

        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");
        String auth_typ_cd = mShered.getString("auth_typ_cd", "");
        String biz_no = CommonData.GetBizInfoVo().getBIZ_NO();


        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String todaysDate = dateFormat.format(date);
        todaysDate = m_Start_date;


        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;
        auth_typ_cd = String.format("%03d", auth_typ_cd.length()) + auth_typ_cd;


        String url = CommonInfo.urlPath_IF_GB_011 + "?";
        url += "reqComm=MBL_NO" + tel + "ML00284";
        url += "&reqSecu=PK000";
        url += "&reqBody=EMP_NO" + empno
                + "AUTH_TYP_CD" + auth_typ_cd
                + "BIZ_NO" + biz_no
                + "BGN_DATE" + todaysDate
                + "END_DATE" + todaysDate;

        SearchBizTask searchTask = new SearchBizTask();
        searchTask.execute(url);
    }

    /**
     * Sends the memo for the selected business and month to IF_GB_012. An empty memo field or no
     * selected business stops with a toast before the progress bar appears.
     */
    @SuppressLint("WrongConstant")
    private void goMemoSave() {
        String msg;
        // The check uses the untrimmed text, so a memo of only spaces passes and is sent empty,
        // with length "000".
        if (txt_bigo.getText().length() <= 0) {
            msg = "\uba54\ubaa8\ub97c \uc785\ub825\ud558\uc138\uc694.";
            Toast.makeText(getContext(), msg, 1000).show();
            return;
        }

        if (CommonData.GetBizInfoVo() == null || CommonData.GetBizInfoVo().getBIZ_NO() == null) {
            msg = "\uc5c5\uc18c\ub97c \uc120\ud0dd\ud558\uc138\uc694.";
            Toast.makeText(getContext(), msg, 1000).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        String tel = SettingInfo.getPhoneNumber(getContext());
        String empno = mShered.getString("empno", "E9999");

        String biz_no = CommonData.GetBizInfoVo().getBIZ_NO();

        String memo = txt_bigo.getText().toString().trim();


        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String todaysDate = dateFormat.format(date);
        // The month is the first six characters of the selected date, sent as "006" plus yyyyMM.
        todaysDate = m_Start_date.substring(0, 6);


        tel = String.format("%03d", tel.length()) + tel;
        empno = String.format("%03d", empno.length()) + empno;
        biz_no = String.format("%03d", biz_no.length()) + biz_no;
        todaysDate = String.format("%03d", todaysDate.length()) + todaysDate;


        int mlen = 0;
        try {
            // The memo length is sent in UTF-8 bytes
            mlen = memo.getBytes("UTF-8").length;
            // Two Hangul characters take six UTF-8 bytes, so that memo is prefixed "006" though it
            // is two characters long. UTF-8 is always supported, so the catch does not run in
            // practice.
            memo = String.format("%03d", mlen) + memo;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        String url = CommonInfo.urlPath_IF_GB_012 + "?";
        url += "reqComm=MBL_NO" + tel + "ML00286";
        url += "&reqSecu=PK000";
        // AUTH_TYP_CD is sent as the fixed "003000", a length of 3 followed by "000", not as the
        // stored code.
        url += "&reqBody=EMP_NO" + empno
                + "AUTH_TYP_CD003000"
                + "BIZ_NO" + biz_no
                + "MEM_YYYYMM" + todaysDate
                + "MEMO_NOTE" + memo;

        MemoBizTask memoTask = new MemoBizTask();
        memoTask.execute(url);
    }


    /**
     * Draws one tally row, putting the name into txt_name and the status into txt_count and
     * reusing convertView when given. items is the list passed at construction, so rows read what
     * m_adapter.add appended.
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
                if (tt != null) {
                    tt.setText(o.getOrderName());
                }
                if (bt != null) {
                    bt.setText(o.getOrderStatus());
                }
            }
            return v;
        }
    }

    /**
     * Draws one server result row. TAG_GBN picks the layout: 0 (missing or empty) hides the bottle
     * count and clears the count and result, 1 shows the summed bottle count, and 2 the summed box
     * count. For 1 and 2 the result text is blue for "OK" and red otherwise.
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
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

                // A missing or empty TAG_GBN counts as 0; a non-numeric one makes parseInt throw.
                int tag_gbn = 0;
                if (o.getTAG_GBN() != null && o.getTAG_GBN().length() > 0) {
                    tag_gbn = Integer.parseInt(o.getTAG_GBN());
                }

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
                    // Overwritten below with the summed bottle count for TAG_GBN 1.
                    txt_bon.setText(o.getBON_QTY() + "\ubcd1");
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
                // A type name that arrived as the literal text "null" is blanked.
                if (o.getPURPOS_TYP_NM().equals("null")) {
                    txt_typ.setText("");
                }

                if (txt_count != null) {
                    if (tag_gbn == 0) {
                        txt_bon.setVisibility(View.GONE);
                        txt_count.setText("");
                        txt_res.setText("");


                    }

                    if (tag_gbn == 1) {
                        txt_count.setVisibility(View.GONE);
                        txt_bon.setText(o.GetSumBonCount() + "\ubcd1");

                        if (o.getSL_INQ_RSL_YN().equals("OK")) {
                            if (txt_res != null)
                                txt_res.setTextColor(Color.BLUE);
                        } else {
                            if (txt_res != null)
                                txt_res.setTextColor(Color.RED);

                            // One specific result message from the server replaces the product
                            // name with a fixed text and clears the business and volume, leaving
                            // BON_QTY as the count.
                            if (o.getSL_INQ_RSL().equals("\ud574\ub2f9\ud0dc\uadf8\uc758 \uc0dd\uc0b0\uc815\ubcf4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.")) {
                                txt_prdname.setText("\uc0dd\uc0b0 \uc774\ub825 \uc5c6\uc74c");
                                txt_bizname.setText("");
                                txt_vol.setText("");
                                txt_bon.setText(o.getBON_QTY() + "\ubcd1");
                            }

                        }
                    }

                    if (tag_gbn == 2) {
                        txt_count.setVisibility(View.VISIBLE);
                        txt_count.setText(o.GetSumBoxCount() + "\ubc15\uc2a4");

                        if (o.getSL_INQ_RSL_YN().equals("OK")) {
                            if (txt_res != null)
                                txt_res.setTextColor(Color.BLUE);
                        } else {
                            if (txt_res != null)
                                txt_res.setTextColor(Color.RED);

                            txt_count.setText(o.GetSumBoxCount() + "\ubc15\uc2a4");

                            // The same message on a box row hides the box count and shows the
                            // summed box count in the bottle field instead.
                            if (o.getSL_INQ_RSL().equals("\ud574\ub2f9\ud0dc\uadf8\uc758 \uc0dd\uc0b0\uc815\ubcf4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.")) {
                                txt_prdname.setText("\uc0dd\uc0b0 \uc774\ub825 \uc5c6\uc74c");
                                txt_bizname.setText("");
                                txt_vol.setText("");
                                txt_count.setVisibility(View.GONE);
                                txt_bon.setText(o.GetSumBoxCount() + "\ubc15\uc2a4");
                            }

                        }
                    }

                }

            }
            return v;
        }
    }

    /**
     * Dismisses the dialog it was built with when clicked.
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

    /**
     * Stores the picked date with the month made 1-based, then refreshes m_Start_date and its
     * label. The memo is not fetched again for the new date.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener_start = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            sYear = year;
            sMonth = month + 1;
            sDay = day;

            setStartDate();
        }
    };

    StringBuilder builder = new StringBuilder(512);


    /**
     * Posts the save request and parses the reply with MapEr005Data into a flat map whose row
     * fields carry the row index as a suffix (PRODUCT_CODE0, PRODUCT_CODE1, and so on). The rows
     * are then merged into m_bizinfo. Per-row OK and NO tallies for boxes and bottles are added to
     * the map for onPostExecute.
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

                // DATA_CNT gives the row count; a missing count throws, and the whole result
                // becomes null.
                int iLoop = Integer.parseInt(routes.get("DATA_CNT"));

                // Emptied before merging, so the results list holds only this reply's rows.
                m_bizinfo.clear();
                int okCnt = 0;
                int noCnt = 0;
                int boxOkCnt = 0;
                int boxNoCnt = 0;

                int bonOkCnt = 0;
                int bonNoCnt = 0;


                for (int i = 0; i < iLoop; i++) {

                    // Rows with the same product, type, warehouse and result are merged into one entry
                    boolean isNew = true;
                    for (int j = 0; j < m_bizinfo.size(); j++) {
                        BizInfoVo vo = m_bizinfo.get(j);

                        String iStr = routes.get("PRODUCT_CODE" + i) + "_" + routes.get("TAG_GBN" + i) + "_" + routes.get("WHSA_NO" + i) + "_" + routes.get("SL_INQ_RSL_YN" + i);
                        String jStr = vo.getPRODUCT_CODE() + "_" + vo.getTAG_GBN() + "_" + vo.getWHSA_NO() + "_" + vo.getSL_INQ_RSL_YN();

                        if (iStr.equals(jStr)) {
                            // A merged entry keeps every tag, comma-joined, so goDataDelete can
                            // later send them all. BOX_QTY grows by one per merged row, starting
                            // from the first row's value; a bottle entry's BON_QTY, which
                            // goDataDelete sends as the count, grows by each merged row's bottles.
                            String tag = vo.getTAG_NO() + "," + routes.get("TAG_NO" + i);

                            vo.setTAG_NO(tag);

                            // With a first row whose BOX_QTY is "1", two merged rows bring it to
                            // "3".
                            int bCnt = Integer.parseInt(vo.getBOX_QTY());

                            // The sum counter follows the entry's TAG_GBN, which every merged row shares.
                            if (vo.getTAG_GBN().compareToIgnoreCase("1") == 0) {
                                vo.AddSumBonCount(1);
                                vo.setBON_QTY(Integer.toString(Integer.parseInt(vo.getBON_QTY()) + Integer.parseInt(routes.get("BON_QTY" + i))));
                            } else if (vo.getTAG_GBN().compareToIgnoreCase("2") == 0) {
                                vo.AddSumBoxCount(1);
                            } else {
                                vo.AddSumBonCount(0);
                            }
                            bCnt++;

                            vo.setBOX_QTY(Integer.toString(bCnt));

                            isNew = false;


                            // The tallies count every row, merged or not. TAG_GBN "2" rows go to
                            // the box counters and "1" rows to the bottle counters, and only the
                            // results "OK" and "NO" are counted.
                            if (routes.get("TAG_GBN" + i) != null && routes.get("TAG_GBN" + i).compareToIgnoreCase("2") == 0) {
                                if (routes.get("SL_INQ_RSL_YN" + i).equals("OK")) boxOkCnt++;
                                else if (routes.get("SL_INQ_RSL_YN" + i).equals("NO")) boxNoCnt++;
                            } else if (routes.get("TAG_GBN" + i) != null && routes.get("TAG_GBN" + i).compareToIgnoreCase("1") == 0) {
                                if (routes.get("SL_INQ_RSL_YN" + i).equals("OK")) bonOkCnt++;
                                else if (routes.get("SL_INQ_RSL_YN" + i).equals("NO")) bonNoCnt++;
                            }
                            break;
                        }
                    }

                    if (isNew) {
                        // A row with a new key starts an entry holding all its fields.
                        // AddSumBonCount or AddSumBoxCount is called with 1 for TAG_GBN "1" or
                        // "2", and both with 0 otherwise.
                        BizInfoVo vo = new BizInfoVo();
                        vo.setPRODUCT_CODE(routes.get("PRODUCT_CODE" + i));
                        vo.setPRODUCT_NAME(routes.get("PRODUCT_NAME" + i));
                        vo.setTAG_GBN(routes.get("TAG_GBN" + i));

                        vo.setBON_QTY(routes.get("BON_QTY" + i));
                        vo.setBOX_QTY(routes.get("BOX_QTY" + i));
                        vo.setPURPOS_TYP_NM(routes.get("PURPOS_TYP_NM" + i));
                        vo.setVOL(routes.get("VOL" + i));


                        vo.setBIZ_NO(routes.get("BIZ_NO" + i));
                        vo.setBIZ_NM(routes.get("BIZ_NM" + i));
                        vo.setSTS_TYP_CD(routes.get("STS_TYP_CD" + i));
                        vo.setSTS_TYP_CD_NM(routes.get("STS_TYP_CD_NM" + i));
                        vo.setTAG_NO(routes.get("TAG_NO" + i));
                        vo.setRL_SL_BIZ_NO(routes.get("RL_SL_BIZ_NO" + i));
                        vo.setRL_SL_BIZ_NM(routes.get("RL_SL_BIZ_NM" + i));

                        vo.setRL_INST_DATE(routes.get("RL_INST_DATE" + i));
                        vo.setSL_INQ_RSL(routes.get("SL_INQ_RSL" + i));

                        vo.setWHSA_NO(routes.get("WHSA_NO" + i));
                        vo.setWHSA_NM(routes.get("WHSA_NM" + i));
                        vo.setINST_DATE(routes.get("INST_DATE" + i));
                        vo.setSL_INQ_RSL_YN(routes.get("SL_INQ_RSL_YN" + i));
                        vo.setSTKO_DATE(routes.get("STKO_DATE" + i));

                        if (vo.getTAG_GBN().compareToIgnoreCase("1") == 0) {
                            vo.AddSumBonCount(1);
                        } else if (vo.getTAG_GBN().compareToIgnoreCase("2") == 0) {
                            vo.AddSumBoxCount(1);
                        } else {
                            vo.AddSumBonCount(0);
                            vo.AddSumBoxCount(0);
                        }

                        if (routes.get("TAG_GBN" + i) != null && routes.get("TAG_GBN" + i).compareToIgnoreCase("2") == 0) {
                            if (routes.get("SL_INQ_RSL_YN" + i).equals("OK")) boxOkCnt++;
                            else if (routes.get("SL_INQ_RSL_YN" + i).equals("NO")) boxNoCnt++;
                        } else if (routes.get("TAG_GBN" + i) != null && routes.get("TAG_GBN" + i).compareToIgnoreCase("1") == 0) {
                            if (routes.get("SL_INQ_RSL_YN" + i).equals("OK")) bonOkCnt++;
                            else if (routes.get("SL_INQ_RSL_YN" + i).equals("NO")) bonNoCnt++;
                        }

                        m_bizinfo.add(vo);
                        Log.d("PURPOS_TYP_NM", vo.getPURPOS_TYP_NM().toString());
                    }
                }

                // The tallies go into the reply map under new keys, so onPostExecute can read them
                // on the UI thread.
                routes.put("okCnt", Integer.toString(okCnt));
                routes.put("noCnt", Integer.toString(noCnt));

                routes.put("boxOkCnt", Integer.toString(boxOkCnt));
                routes.put("boxNoCnt", Integer.toString(boxNoCnt));

                routes.put("bonOkCnt", Integer.toString(bonOkCnt));
                routes.put("bonNoCnt", Integer.toString(bonNoCnt));


            } catch (Exception e) {
                // On any failure, null is returned, however far the reply was read; onPostExecute
                // shows the send as failed. m_bizinfo may already be cleared at that point.
                Log.d("Background Task", e.toString());
                routes = null;
            }
            return routes;
        }

        /**
         * Hides the progress bar and shows the outcome; the four counters are set unless the reply
         * is the zero-row "A02" case handled below.
         */
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            try {
                // No reply, a reply cut short (both null) or one that does not parse (a "TC" key)
                // is a failed send: it is shown, and the read tags stay to be sent again.
                if (result == null || result.get("TC") != null) {
                    AGCustomDialogHelper.newInstance(getContext()).alert("\uc11c\ubc84\ub85c \uc804\uc1a1\ud558\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.");
                    return;
                } else {

                    int iLoop = Integer.parseInt(result.get("DATA_CNT"));
                    // A zero-row reply with RSL_CD "A02" shows the server's own RSL_MSG, and the
                    // layout still switches to results below.
                    if (iLoop == 0 && result.get("RSL_CD").equals("A02")) {
                        AGCustomDialogHelper.newInstance(getContext()).alert(result.get("RSL_MSG"));
                    } else {

                        int nBonOk = 0, nBonNo = 0, nBoxOk = 0, nBoxNo = 0;
                        for (int i = 0; i < m_bizinfo.size(); i++) {
                            BizInfoVo bizInfoVo = m_bizinfo.get(i);

                            if (bizInfoVo.getTAG_GBN() != null && bizInfoVo.getTAG_GBN().compareToIgnoreCase("2") == 0) {
                                if (bizInfoVo.getSL_INQ_RSL_YN().equals("OK")) nBoxOk++;
                                else nBoxNo++;
                            }
                            if (bizInfoVo.getTAG_GBN() != null && bizInfoVo.getTAG_GBN().compareToIgnoreCase("1") == 0) {
                                if (bizInfoVo.getSL_INQ_RSL_YN().equals("OK")) nBonOk++;
                                else nBonNo++;
                            }
                        }

                        // The counters come from the per-row tallies of doInBackground, so a
                        // merged entry adds one for each row it absorbed.
                        txt_box_ok.setText(result.get("boxOkCnt"));
                        txt_box_no.setText(result.get("boxNoCnt"));

                        txt_bon_ok.setText(result.get("bonOkCnt"));
                        txt_bon_no.setText(result.get("bonNoCnt"));


                    }
                }
            } catch (Exception e) {
                // Any other error here is swallowed so that goDocStateMode(1) below always runs.
                e.getMessage();
            }

            // goDocStateMode(1) also calls notifyDataSetChanged on m_bizAdapter, which is how the
            // rows merged in the background appear.
            goDocStateMode(1);
        }
    }

    /**
     * Fetches the selected business's memo for goBizSearch, parsed with MapEr011Data; a failure
     * leaves the result null.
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

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // A failed request leaves no memo of the business chosen before in the field.
            if (result == null) {
                txt_bigo.setText("");
                Toast.makeText(getContext(), "\uba54\ubaa8\ub97c \ubd88\ub7ec\uc624\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.", 1000).show();
                return;
            }
            // A reply without MEMO_NOTE passes null, which TextView shows as empty text.
            txt_bigo.setText(result.get("MEMO_NOTE"));

        }
    }

    /**
     * Posts the delete request and parses the reply with MapEr006Data. The map gains a plain
     * STS_TYP_CD key that stays "" unless some row's status is "120"; in that case onPostExecute
     * treats the delete as done.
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

                int iLoop = Integer.parseInt(routes.get("DATA_CNT"));
                String stsTypCd;

                // Set to "" first, so onPostExecute can compare it without a null check.
                routes.put("STS_TYP_CD", "");
                for (int i = 0; i < iLoop; i++) {
                    stsTypCd = routes.get("STS_TYP_CD" + i);
                    if (stsTypCd.equals("120")) {
                        routes.put("STS_TYP_CD", stsTypCd);
                        break;
                    }
                }

            } catch (Exception e) {
                // A failed request or a reply cut short returns null.
                Log.d("Background Task", e.toString());
                routes = null;
            }
            return routes;
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // A failed request leaves the row as it was, and says so.
            if (result == null) {
                Toast.makeText(getContext(), "\uc0ad\uc81c\ud558\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.", 1000).show();
                return;
            }

            // On success the matching row is marked NO with a fixed result text, and its tags are
            // sorted by the rule filteringdata uses. "30" followed by a third hex digit of 0 to 3
            // is a bottle and a higher digit a box; tags not starting with "30" are counted in
            // neither.
            if (result.get("STS_TYP_CD").equals("120")) {
                int nDeleteBox = 0, nDeleteBon = 0;
                for (final BizInfoVo vo : m_bizinfo) {
                    if (vo.equals(delBizInfo)) {
                        vo.setSL_INQ_RSL_YN("NO");
                        vo.setSL_INQ_RSL("\uc0ad\uc81c\ub428");

                        int bCnt = Integer.parseInt(vo.getBOX_QTY());

                        if (vo.getSL_INQ_RSL_YN().equals("NO")) {
                            String arrayTagList[] = vo.getTAG_NO().split(",");
                            if (arrayTagList != null && arrayTagList.length > 0) {

                                String strTagID;
                                for (int i = 0; i < arrayTagList.length; i++) {

                                    strTagID = arrayTagList[i];

                                    if (strTagID.substring(0, 2).equals("30")) {
                                        if (Integer.parseInt(strTagID.substring(2, 3), 16) <= 3) {
                                            nDeleteBon++;
                                        } else {
                                            nDeleteBox++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Moves the deleted tags from OK to NO. For a row with two bottle tags and one box
                // tag, box OK 5 becomes 4 and box NO 0 becomes 1, while bottle OK 8 becomes 6 and
                // bottle NO 0 becomes 2.
                int nBaseBoxOK = Integer.parseInt(txt_box_ok.getText().toString());
                int nBaseBonOK = Integer.parseInt(txt_bon_ok.getText().toString());
                int nBaseBoxNO = Integer.parseInt(txt_box_no.getText().toString());
                int nBaseBonNO = Integer.parseInt(txt_bon_no.getText().toString());

                txt_box_ok.setText(nBaseBoxOK - nDeleteBox + "");
                txt_box_no.setText(nBaseBoxNO + nDeleteBox + "");

                txt_bon_ok.setText(nBaseBonOK - nDeleteBon + "");
                txt_bon_no.setText(nBaseBonNO + nDeleteBon + "");

                // The row now reads NO, so clicking it again shows its result text instead of
                // offering another delete.
                m_bizAdapter.notifyDataSetChanged();

            } else {

                // Otherwise the first row's status name is shown.
                Toast.makeText(getContext(), result.get("STS_TYP_CD_NM0"), 1000).show();

            }
        }
    }

    /**
     * Replaces the local product table with the reply to goDataServer. Every PRD_URI row is
     * deleted, then one row per reply entry is inserted with vol, tag_prd_no and tag_prd_nm. A
     * reply carrying a TC key leaves the table untouched.
     */
    private class ServerSendTask extends AsyncTask<String, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(String... url) {

            HashMap<String, String> routes = null;

            try {
                HttpUtil hu = new HttpUtil(url[0]);
                String data = hu.executePost();

                MapEr016Data er = new MapEr016Data();
                routes = er.parseBodyData(data);

                if (routes.get("TC") != null) {

                } else {
                    try {
                        // An error after this delete leaves the table partly written and is only
                        // printed. The fragment's loaded product arrays are not refreshed here;
                        // onResume reloads them only when none were loaded.
                        getActivity().getContentResolver().delete(NotiProvider.PRD_URI, null, null);
                        int iLoop = Integer.parseInt(routes.get("DATA_CNT"));
                        for (int i = 0; i < iLoop; i++) {
                            ContentValues values = new ContentValues();

                            values.put("vol", routes.get("VOL" + i));
                            values.put("tag_prd_no", routes.get("PRODUCT_CODE" + i));
                            values.put("tag_prd_nm", routes.get("PRODUCT_NAME" + i));

                            getActivity().getContentResolver().insert(NotiProvider.PRD_URI, values);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return routes;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Nothing is shown for this request.
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the memo save request and parses the reply with MapEr012Data; a failure leaves the
     * result null.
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
        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            String msg;
            // A failed request (null) or a reply without RSL_MSG counts as not saved.
            if (result != null && "success".equals(result.get("RSL_MSG"))) {
                // The match is exact and case-sensitive, so "Success" counts as not saved.
                msg = "\uba54\ubaa8\ub97c \uc800\uc7a5\ud558\uc600\uc2b5\ub2c8\ub2e4.";
            } else {
                msg = "\uba54\ubaa8\ub97c \uc800\uc7a5\ud558\uc9c0 \ubabb\ud558\uc600\uc2b5\ub2c8\ub2e4.";
            }

            Toast.makeText(getContext(), msg, 1000).show();
        }

    }
}
