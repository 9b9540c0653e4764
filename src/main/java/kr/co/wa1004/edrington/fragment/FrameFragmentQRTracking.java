/*
 * Keeps an on-screen list of scanned serial codes. Codes arrive one at a time through
 * ReceiveBarcode, or in bulk through InitEnter with the serials returned by the QR scan activity
 * that goQRActivity starts. Both entry points drop codes already listed, comparing without case,
 * and number each new row from 1 by its position. AdapterTracking draws each InfoTrackingQR,
 * highlighting the last tapped row and showing a progress bar with placeholder text while a row is
 * loading. Product codes and names are read into two parallel arrays from the product content
 * provider on creation, and again on resume while none have been loaded.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.ActivityQrscan;
import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.InfoTrackingQR;
import kr.co.wa1004.edrington.Data.Bitprocess;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.vo.Order;

public class FrameFragmentQRTracking extends NotiInfFragment implements View.OnClickListener {
    public static final String		TAG = FrameFragmentQRTracking.class.getSimpleName();
    /**
     * Set to the newest instance in onCreateView, giving other classes a static handle. It is null
     * until a view has been created.
     */
    public static FrameFragmentQRTracking 	mFrameFragmentQRTracking = null;

    private   Button 						mBtnQRCodeRead;

    private   Button 						mBtnDelete;


    private   Shared 						mShered;
    private   ArrayList<Order> 				m_orders			= null;
    private   ArrayList<InfoTrackingQR> 	mArrayInfoTracking 	= null;
    private   ListView 						mListView;
    private   FrameLayout                   mProgressBar;

    private final Bitprocess 			mBitprocess = new Bitprocess();
    private   AdapterTracking 				mAdapterTracking;
    /**
     * The list position of the last tapped row. -1 means none has been tapped, and -2 means the
     * tapped row was no longer in the list; neither matches any position, so no row is
     * highlighted.
     */
    private	  int						m_nIndexCurrent = -1;
    private   boolean                       mIsReadingStatus = false;

    private   SoundPool                     mSoundPool;
    /**
     * The sound ID returned by SoundPool.load in onCreateView, which PlaySound plays.
     */
    private   int                           mSoundIndex = 0;

    // Product codes and names loaded from the product table
    private   int                           mProductItemCount = 0;
    /**
     * Index i of this array and of mArrayProductCode come from the same provider row. Each array
     * has room for 1000 rows, filled up to mProductItemCount.
     */
    public    String[]                      mArrayProductName = new String[1000];
    public    String[]                      mArrayProductCode = new String[1000];

    /************************************************************************************
     * Frag Init
     ************************************************************************************/

    @Override
    public void onFragmentChanged(String strValue) {	}

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SetFragmentKind(9);
        mFrameFragmentQRTracking = this;
        View v = inflater.inflate(R.layout.fragment_frame_qr_tracking,container,false);
        mShered = new Shared(getContext());
        mProgressBar = (FrameLayout)v.findViewById(R.id.fl_progress);
        // INVISIBLE keeps the overlay's space in the layout while hiding it.
        mProgressBar.setVisibility(View.INVISIBLE);


        mBtnQRCodeRead = (Button)v.findViewById(R.id.btn_qrcoderead);
        mBtnQRCodeRead.setOnClickListener(this);

        mBtnDelete = (Button)v.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        mListView = (ListView) v.findViewById(R.id.lvListView);
        mArrayInfoTracking = new ArrayList<InfoTrackingQR>();
        // The adapter shares mArrayInfoTracking, so every add or clear below is followed by
        // notifyDataSetChanged.
        mAdapterTracking = new AdapterTracking(getContext(), R.layout.cell_tracking, mArrayInfoTracking);
        mListView.setAdapter(mAdapterTracking);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
            }
        });

        // Allows up to five sounds at once on the ring stream; the notify clip is loaded
        // asynchronously.
        mSoundPool = new SoundPool(5,AudioManager.STREAM_RING,0);
        mSoundIndex = mSoundPool.load(getContext(),R.raw.notify,1);

        LoadProductinfo();

        return  v;
    }

    public void RefreshList()
    {
        mAdapterTracking.notifyDataSetChanged();
    }

    private void LoadProductinfo()
    {
        String where = null;
        String orderby = null;
        // Only the two columns are requested, so column 0 is the product code and column 1 the
        // name. A null selection and order return all rows in the provider's default order.
        Cursor cursor = getActivity().getContentResolver().query(NotiProvider.PRD_URI, new String[] { "tag_prd_no", "tag_prd_nm" }, where,null, orderby);
        // Resetting the count makes a reload write over the arrays from index 0.
        mProductItemCount = 0;
        if (cursor != null){
            while (cursor.moveToNext()){
                try {
                    mArrayProductCode[mProductItemCount] = cursor.getString(0);
                    mArrayProductName[mProductItemCount] = cursor.getString(1);
                } catch (Exception e) {
                    // A failed read is only logged and the count still advances, so that slot
                    // keeps its previous value, which is null on a first load.
                    Log.d("Background Task Column", e.toString());
                };
                mProductItemCount++;
            }
            cursor.close();
        };
    }


    /************************************************************************************
     * Frag 연결
     ************************************************************************************/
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

        // Reloads only when nothing was loaded before, for example when the cursor was null or had
        // no rows.
        if (mProductItemCount == 0)
        {
            LoadProductinfo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /************************************************************************************
     * 클릭 이벤트 처리
     ************************************************************************************/
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_delete:
                // Every row is released before the list is cleared, as InitEnter also does.
                for( int i = 0 ; i < mArrayInfoTracking.size();i++ )
                {
                    InfoTrackingQR infoTracking = mArrayInfoTracking.get(i);
                    infoTracking.Release();
                }
                mArrayInfoTracking.clear();
                mAdapterTracking.notifyDataSetChanged();
                break;

            case R.id.btn_qrcoderead:
                goQRActivity();
                break;
        }
    }

    /**
     * Matching is case-insensitive, so "abc" and "ABC" count as the same code. Returns true
     * whether or not the code was new.
     */
    @Override
    public boolean ReceiveBarcode(final String strCode)
    {
        for( int i = 0 ; i < mArrayInfoTracking.size();i++ )
        {
            InfoTrackingQR infoQR = mArrayInfoTracking.get(i);
            String strSerial = infoQR.GetStrSerial();
            if (strSerial.compareToIgnoreCase(strCode)==0)
            {
                // Already in the list
                return true;
            }
        }
        // The row starts with an empty number. It is then numbered by the list size after the add,
        // so the first code becomes "1" and the third "3".
        InfoTrackingQR infoNew = new InfoTrackingQR("",strCode);
        infoNew.SetStrSerial(strCode);
        mArrayInfoTracking.add(infoNew);
        infoNew.SetStrNo("" + mArrayInfoTracking.size());
        mAdapterTracking.notifyDataSetChanged();
        return true;
    }

    /*******************************************************************************
     * QR Code Scan
     *******************************************************************************/
    @Override
    public void	InitEnter(Intent data)
    {
        // Switches the Bluetooth manager to barcode mode on every return, before the list is
        // reset.
        ActivityMain.mMainActivity.mManagerBluetooth.SetModeBarcode();

        try
        {
            // Whatever was listed is released and dropped, so each return from the scan screen
            // replaces the list instead of adding to it.
            for (int index = 0; index < mArrayInfoTracking.size(); index++) {
                InfoTrackingQR infoTracking = mArrayInfoTracking.get(index);
                infoTracking.Release();
            }
            mArrayInfoTracking.clear();
            mAdapterTracking.notifyDataSetChanged();

            if ( data != null)
            {
                Bundle extras = data.getExtras();
                // An Intent without extras throws here; the empty catch at the end swallows it and
                // leaves the list empty.
                String strExcuteKind = extras.getString("EXECUTE_KIND");
                Log.d("AMS", "FrameFragmentQRTracking strExcuteKind = " + strExcuteKind);
                if ( strExcuteKind != null )
                {
                    // Add the serials returned by the QR scan screen
                    if(strExcuteKind.compareToIgnoreCase("TRACKING")==0)
                    {
                        // The array's key comes from a string resource. If no array is stored, the
                        // loop throws into the catch, and the list keeps whatever was added
                        // before.
                        String[] arraySerialList = extras.getStringArray(CommonData.GetStrRes(R.string.str_trans_listserial));
                        for( int i=0;i<arraySerialList.length;i++)
                        {
                            String strSerialcode = arraySerialList[i];
                            // The result is ignored; duplicates within the returned array are
                            // simply skipped.
                            AddSerialNumber(strSerialcode);
                        }
                    }
                }
            }else{
                Log.d("AMS", "FrameFragmentQRTracking Data없음");
            }
        } catch ( Exception e )
        {
        }
    }

    private boolean AddSerialNumber(final String strSerialNumber)
    {
        boolean bIsExist = false;
        for( int i = 0; i < mArrayInfoTracking.size(); i++ )
        {
            InfoTrackingQR itCurrent = mArrayInfoTracking.get(i);
            // Rows that are null or have a null serial are passed over rather than compared.
            if (itCurrent!=null && itCurrent.mStrSerial != null)
            {
                if (itCurrent.mStrSerial.compareToIgnoreCase(strSerialNumber) == 0)
                {
                    bIsExist = true;
                    break;
                }
            }
        }

        if (bIsExist==false)
        {
            // Serial not in the list yet: add it
            String strNo = "" + (mArrayInfoTracking.size()+1);
            InfoTrackingQR itNew = new InfoTrackingQR(strNo,strSerialNumber);
            mArrayInfoTracking.add(itNew);
            mAdapterTracking.notifyDataSetChanged();
            return true;
        }
        // Returns false only when a row with the same serial, ignoring case, is already listed.
        return false;
    }

    public void  goQRActivity()
    {
        // The parent activity stored in ManagerFragment starts the scan screen with request code
        // 10000, so the result is delivered to that activity.
        Intent intent = new Intent(ManagerFragment.mActivityParent, ActivityQrscan.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXECUTE_KIND","TRACKING");
        ManagerFragment.mActivityParent.startActivityForResult(intent, 10000);
    }

    public void setConnectMostRecentDevice()
    {
        // Does nothing when ActivityMain has no reader.
        if( ActivityMain.mMainActivity.GetReader() == null) return;
        ActivityMain.mMainActivity.GetReader().ConnectMostRecentDevice();
    }

    public void PlaySound()
    {
        try
        {
            // Plays the loaded clip once at full left and right volume, priority 0, with no loop
            // and at normal speed, then vibrates for 400 ms. Any exception is ignored.
            mSoundPool.play(mSoundIndex,1,1,0,0,1);
            Vibrator vi = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vi.vibrate(400);
        }
        catch (Exception e){}
    }

    /*******************************************************************************
     * Tracking list adapter
     ********************************************************************************/
    private class AdapterTracking extends ArrayAdapter<InfoTrackingQR>
    {
        private ArrayList<InfoTrackingQR> 	mArrayItems;
        public AdapterTracking(Context context, int textViewResourceId,ArrayList<InfoTrackingQR> items)
        {
            super(context, textViewResourceId, items);
            mArrayItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tracking, null);
            }
            // mArrayItems is the same list as mArrayInfoTracking, so positions line up with
            // m_nIndexCurrent.
            final InfoTrackingQR info = mArrayItems.get(position);
            if (info != null) {
                TextView tvNo = (TextView) v.findViewById(R.id.tracking_tv_no);
                TextView tvSerial = (TextView) v.findViewById(R.id.tracking_tv_serial);
                TextView tvDate = (TextView) v.findViewById(R.id.tracking_tv_date);
                TextView tvBizName = (TextView) v.findViewById(R.id.tracking_tv_bizname);
                ProgressBar progressbar = (ProgressBar) v.findViewById(R.id.tracking_progress);
                LinearLayout llBase = (LinearLayout)v.findViewById(R.id.tracking_ll_base);
                // The row object is stored in the tag, so a click finds the item this view shows
                // now, even after the view has been recycled for another position.
                llBase.setTag(info);
                llBase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            InfoTrackingQR infoTrackingTouch = (InfoTrackingQR) v.getTag();
                            if (infoTrackingTouch != null) {
                                int nIndex = mArrayInfoTracking.indexOf(infoTrackingTouch);
                                if (nIndex >= 0) {
                                    m_nIndexCurrent = nIndex;
                                } else {
                                    m_nIndexCurrent = -2;
                                }
                                // Setting m_nIndexCurrent does not redraw anything. The highlight
                                // appears when Reloading returns true and the list is refreshed
                                // here, or on the next redraw.
                                if( infoTrackingTouch.Reloading() )
                                {
                                    RefreshList();
                                }
                            }
                        } catch (Exception e){}
                    }
                });


                // Only the last tapped row is drawn in sky blue; every other row is reset to
                // black, because recycled views may still carry the highlight color.
                if (position == m_nIndexCurrent) {
                    tvNo.setTextColor(getResources().getColor(R.color.main_sky_blue_02));
                    tvSerial.setTextColor(getResources().getColor(R.color.main_sky_blue_02));
                    tvDate.setTextColor(getResources().getColor(R.color.main_sky_blue_02));
                    tvBizName.setTextColor(getResources().getColor(R.color.main_sky_blue_02));
                } else {
                    tvNo.setTextColor(Color.BLACK);
                    tvSerial.setTextColor(Color.BLACK);
                    tvDate.setTextColor(Color.BLACK);
                    tvBizName.setTextColor(Color.BLACK);
                }

                if (tvNo != null) tvNo.setText(info.GetStrNo());
                if ( tvSerial != null )
                {
                    // When there is no serial, the tag ID is shown in its place.
                    if (info.GetStrSerial().length() > 0)
                    {
                        tvSerial.setText(info.GetStrSerial());
                    }else
                    {
                        tvSerial.setText(info.GetStrTagID());
                    }
                }
                if (tvDate != null) tvDate.setText(info.GetStrDate());
                if (tvBizName != null) tvBizName.setText(info.GetStrBizName());

                // While a row is loading, the placeholder text overrides the serial, date and
                // business name set just above.
                if (info.IsLoading() == true) {
                    progressbar.setVisibility(View.VISIBLE);
                    tvSerial.setText("검색중...");
                    tvDate.setText("검색중...");
                    tvBizName.setText("검색중...");
                } else {
                    progressbar.setVisibility(View.GONE);
                    // A row with no serial shows "-" for the serial and date, and its business
                    // name is left as set above.
                    if (info.GetStrSerial().length() <= 0) {
                        tvSerial.setText("-");
                        tvDate.setText("-");
                    } else {
                        // Split long serials over two lines
                        if( tvSerial.length() == 12 )
                        {
                            tvSerial.setText(info.GetStrSerial().substring(0, 6) + "\n" + info.GetStrSerial().substring(6,12));
                        }

                        if( tvSerial.length() == 16 )
                        {
                            // A 16-character serial is split into two lines of eight characters.
                            tvSerial.setText(info.GetStrSerial().substring(0, 8) + "\n" + info.GetStrSerial().substring(8,16));
                        }

                        tvDate.setText(info.GetStrDate());
                        tvBizName.setText(info.GetStrBizName());
                    }
                }
            }

            return v;
        }
    }
}
