/*
 * Shows RFID tags from the reader as a list, limited to tags that match known products. Product
 * codes come from a content provider into two parallel arrays. Each tag string passed to
 * ReceiveRfid is dropped if already listed; otherwise a 24-character tag whose item code contains
 * a known product code goes to the top of the list with a sound and vibration, and reading then
 * stops. The delete button and InitEnter both release and clear the entries. An inner ArrayAdapter
 * draws each entry and highlights the row at m_nIndexCurrent.
 */
package kr.co.wa1004.edrington.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.wa1004.edrington.ActivityMain;
import kr.co.wa1004.edrington.Common.CommonConvert;
import kr.co.wa1004.edrington.Common.InfoTrackingRfid;
import kr.co.wa1004.edrington.Data.Bitprocess;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.Shared;

public class FrameFragment4 extends NotiInfFragment implements View.OnClickListener {

    /**
     * Static reference to the most recently created instance, assigned in onCreateView.
     */
    public static FrameFragment4 mFrameFragment4 = null;
    public final static String TAG = FrameFragment4.class.getSimpleName();

	private View mViewSpace;
	private ListView mListView;
	private Button mBtnDelete;
	private FrameLayout mProgressBar;
    private AdapterTracking mAdapterTracking;
	private SoundPool mSoundPool;
	private int mSoundIndex;
    private Shared mShered;
    private final Bitprocess mBitprocess = new Bitprocess();

	private ArrayList<InfoTrackingRfid> mArrayInfoTracking = null;
	/**
	 * Row the adapter highlights: -1 means none yet, 0 after a new tag is inserted, and -2 after a
	 * tapped entry is no longer found in the list.
	 */
	private int m_nIndexCurrent = -1;

	private boolean mIsReadingStatus = false;

	@Override
	public void onFragmentChanged(String data) {
		                
	}
	
	/**
	 * Redraws the list from mArrayInfoTracking, which the adapter holds by reference.
	 */
	public void RefreshList(){
		mAdapterTracking.notifyDataSetChanged();
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SetFragmentKind(4);

        mFrameFragment4 = this;

        View v = inflater.inflate(R.layout.fragment_frame4, container, false);

        mShered = new Shared(getContext());

		mViewSpace = v.findViewById(R.id.view_space);
		mProgressBar = (FrameLayout)v.findViewById(R.id.fl_progress);
		mProgressBar.setVisibility(View.INVISIBLE);
		mBtnDelete = (Button)v.findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);
		mListView = (ListView)v.findViewById(R.id.lvListView);
		mArrayInfoTracking = new ArrayList<>();
		// The adapter wraps this same ArrayList, so every add or clear on mArrayInfoTracking must
		// be followed by notifyDataSetChanged for the view to match.
		mAdapterTracking = new AdapterTracking(getContext(), R.layout.cell_tracking, mArrayInfoTracking);
		mListView.setAdapter(mAdapterTracking);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			}

		});

        // Up to 5 simultaneous streams on the ring stream; load returns the sound id that
        // PlaySound later plays.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_RING, 0);
        mSoundIndex = mSoundPool.load(getContext(), R.raw.notify, 1);

        // Fills the product code arrays that FilteringEpcData matches against; with none loaded,
        // every tag is rejected.
        LoadProductinfo();
		return v;
	}

    /**
     * Parallel arrays with a fixed capacity of 1000, where index i pairs a product code with its
     * name.
     */
    public String[] mArrayProductName = new String[1000];
    public String[] mArrayProductCode = new String[1000];
    private int mProductItemCount = 0;


    private void LoadProductinfo() {

        String selection = null;
        String orderBy = null;

        Cursor c = getActivity().getContentResolver().query(NotiProvider.PRD_URI, new String[]{"tag_prd_no", "tag_prd_nm"}, selection, null, orderBy);

        // Reset so a reload overwrites from slot 0 instead of appending.
        mProductItemCount = 0;

        if(c != null) {

            while (c.moveToNext()) {
                try {
                    // Column 0 is tag_prd_no and column 1 is tag_prd_nm, following the projection
                    // order in the query.
                    mArrayProductCode[mProductItemCount] = c.getString(0);
                    mArrayProductName[mProductItemCount] = c.getString(1);

                } catch (Exception e) {
                    Log.d("Background Task Column", e.toString());
                }

                // Incremented even when reading a row throws, so that slot keeps whatever it held
                // before.
                mProductItemCount++;
            }

            c.close();
        }
    }

	@Override
	public void InitEnter() {
		// Puts the reader into RFID mode, then releases and drops every listed entry so each visit
		// starts empty.
		ActivityMain.mMainActivity.mManagerBluetooth.SetModeRfid();

		if( mArrayInfoTracking != null )
		{
			for( int i = 0, size = mArrayInfoTracking.size(); i < size; i++ )
			{
				InfoTrackingRfid infoTrackingRfid = mArrayInfoTracking.get(i);
				if( infoTrackingRfid != null )
				{
					infoTrackingRfid.Release();
				}
			}
			
			mArrayInfoTracking.clear();
			
			RefreshList();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState);	}


	@Override public void onDestroy() { super.onDestroy(); }

	@Override public void onPause() { super.onPause(); }

	@Override public void onResume() {
        super.onResume();

        // Retries the load only when nothing was loaded, for example when the provider was empty
        // at creation.
        if(mProductItemCount == 0)  LoadProductinfo();
	}

	@Override public void onStart() { super.onStart(); }
	
	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_delete :
				// Reading is stopped before the entries are released and the list is emptied.
				goTagStop();

				for( int i = 0, size = mArrayInfoTracking.size(); i < size; i++ )
				{
					InfoTrackingRfid infoTracking = mArrayInfoTracking.get(i); 
					infoTracking.Release();
				}
				
				mArrayInfoTracking.clear();
				mAdapterTracking.notifyDataSetChanged();
				break;
		}
	}

	public void setConnectMostRecentDevice() {
		// Does nothing when the activity has no reader.
		if (ActivityMain.mMainActivity.GetReader() == null) return;

		ActivityMain.mMainActivity.GetReader().ConnectMostRecentDevice();
	}

	/**
	 * Hides the progress overlay, shows the delete button again and asks the reader, if any, to
	 * stop.
	 */
	private void goTagStop() {
		mIsReadingStatus = false;
		mProgressBar.setVisibility(View.INVISIBLE);
		mBtnDelete.setVisibility(View.VISIBLE);

		if (ActivityMain.mMainActivity.GetReader() != null) ActivityMain.mMainActivity.GetReader().StopOperation();
	}

	@Override
	public boolean ReceiveRfid(String strRfid) {
		SetReaderMessageRead(strRfid);
		return true;
	}

	/**
	 * A case-insensitive match against any listed tag ID returns at once, so repeated reads of one
	 * tag add nothing. Only strings of exactly 24 characters go on to filtering.
	 */
	public void SetReaderMessageRead(String strRfidData) {
		InfoTrackingRfid infoRfid;
		for( int i = 0, size = mArrayInfoTracking.size(); i < size; i++ )
		{
			infoRfid = mArrayInfoTracking.get(i);
			if( infoRfid.GetStrTagID().compareToIgnoreCase(strRfidData) == 0 )
			{
				return;
			}
		}

		if (strRfidData.length() == 24){
			try {
				// Gets back -2 for a tag to ignore, the list index of an already listed tag, or -1
				// for a new tag of a known product.
				m_nIndexCurrent = FilteringEpcData(strRfidData);

				if( m_nIndexCurrent == -1 ) { // new tag of a known product
					PlaySound();

					// The number label is the count before insertion plus one: the first tag is
					// "1" and the third is "3", while the list shows the newest first.
					InfoTrackingRfid infoTrackingNew = new InfoTrackingRfid(Integer.toString(mArrayInfoTracking.size() + 1), strRfidData);
					// Inserting at index 0 puts the newest tag on top; m_nIndexCurrent 0 then
					// highlights it, and setSelection scrolls to it.
					mArrayInfoTracking.add(0, infoTrackingNew);
					m_nIndexCurrent = 0;

					mAdapterTracking.notifyDataSetChanged();
					mListView.setSelection(m_nIndexCurrent);
					Log.d("TAG", "TAG_ID " + strRfidData);

					// Each newly accepted tag ends the current read, so one scan adds at most one
					// tag.
					goTagStop();

				} else if( m_nIndexCurrent >= 0 ) {

					mAdapterTracking.notifyDataSetChanged();
				}

			}  catch (Exception e) {
			}

		}
	}

	public void SetReaderMessageStop(Message msg) {

		// Stops only while the progress overlay is showing.
		if (mProgressBar.getVisibility() == View.VISIBLE) goTagStop();
	}

	public void PlaySound() {
		try {
			// Arguments are sound id, left and right volume 1, priority 0, no loop and normal rate
			// 1.
			mSoundPool.play(mSoundIndex, 1, 1, 0, 0, 1);
			final Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 400 milliseconds as tactile confirmation of a new tag.
			vibrator.vibrate(400);
		} catch (Exception e) {
		}
	}

	StringBuilder builder = new StringBuilder(512);
		
	// Returns -2 for an unknown product or an error, the list index for a tag already listed, otherwise -1
	private int FilteringEpcData(String strTagId)
	{

		try {

			// Turns the hex tag string into bytes, from which Bitprocess extracts the item code.
			byte [] bEpc = CommonConvert.GetArrayHexStringToByteArray(strTagId);

			String str_ItemCode 	= mBitprocess.getitemcode(bEpc);

			mBitprocess.getcompanycode(bEpc);

			boolean bFind = false;

			for (int i = 0; i < mProductItemCount; i++) {
				// A product matches when its code appears anywhere inside the item code, not only
				// when the two are equal; code "123" would match item code "0012345".
				if(str_ItemCode.indexOf(mArrayProductCode[i]) >= 0)
				{
					bFind = true;

					break;
				}
			}

			if(bFind == false) return -2;

			// A known product is then looked up by tag ID, giving its index if listed or -1
			// otherwise.
			for( int i = 0, size = mArrayInfoTracking.size(); i < size; i++ ) {
                InfoTrackingRfid infoTracking = mArrayInfoTracking.get(i);
                if( infoTracking.GetStrTagID().compareToIgnoreCase( strTagId ) == 0 ) {
                    return i;
                }
			}

			return -1;

		} catch (Exception e) {

			// Any exception during conversion or matching is logged, and the tag is treated as
			// unknown (-2).
			Log.d("TIPS", e.getLocalizedMessage().toString());

			return -2;
		}
	}

	/**
	 * Draws mArrayInfoTracking rows; mArrayItems is the same list object the fragment modifies.
	 */
	private class AdapterTracking extends ArrayAdapter<InfoTrackingRfid> {
		private ArrayList<InfoTrackingRfid> mArrayItems;
		public AdapterTracking(Context context, int textViewResourceId, ArrayList<InfoTrackingRfid> items) {
			super(context, textViewResourceId, items);
			mArrayItems = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Recycled row views are reused; a new cell_tracking view is inflated only when none
			// is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_tracking, null);
			}

			final InfoTrackingRfid o = mArrayItems.get(position);
			if (o != null) {
				TextView tvNo = (TextView) v.findViewById(R.id.tracking_tv_no);
				TextView tvSerial = (TextView) v.findViewById(R.id.tracking_tv_serial);
				TextView tvDate = (TextView) v.findViewById(R.id.tracking_tv_date);
				TextView tvBizName = (TextView) v.findViewById(R.id.tracking_tv_bizname);
				ProgressBar progressbar = (ProgressBar)v.findViewById(R.id.tracking_progress);
				LinearLayout llBase = (LinearLayout)v.findViewById(R.id.tracking_ll_base);

				// Storing the entry on the row lets the click handler find it without relying on
				// the position.
				llBase.setTag(o);
				llBase.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						try
						{
							InfoTrackingRfid infoTrackingTouch = (InfoTrackingRfid)view.getTag();
							if( infoTrackingTouch != null )
							{
					        	// Tapping a row highlights it, or sets -2 when the entry has left
					        	// the list, so no row highlights.
					        	int nIndex = mArrayInfoTracking.indexOf(infoTrackingTouch);
					        	if( nIndex >= 0 )
					        	{
					        		m_nIndexCurrent = nIndex;
					        	}
					        	else
					        	{
					        		m_nIndexCurrent = -2;
								}
					        	
					        	// Redraws only when Reloading reports true.
					        	if( infoTrackingTouch.Reloading() )
					        	{
									RefreshList();
					        	}
							}
						}
						catch( Exception e )
						{
							
						}
					}
				});
				
		        // Only the row whose position equals m_nIndexCurrent gets the blue text; each
		        // other row is reset to black, because recycled views keep their old colours.
		        if(position == m_nIndexCurrent) {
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
				
				if (tvNo != null) {
					tvNo.setText(o.GetStrNo());
				}

				if (tvSerial != null){
					// Shows the serial when there is one, otherwise the raw tag ID; the loading
					// and non-loading branches below may replace this text.
					if (o.GetStrSerial().length() > 0) {
						tvSerial.setText(o.GetStrSerial());
					}
					else {
						tvSerial.setText(o.GetStrTagID());
					}
				}

				if (tvDate != null) {
					tvDate.setText(o.GetStrDate());
				}
				if (tvBizName != null) {
					tvBizName.setText(o.GetStrBizName());
				}

				// While the entry is loading, a progress spinner and placeholder text replace the
				// serial, date and business name.
				if( o.IsLoading() )
				{
					progressbar.setVisibility(View.VISIBLE);

					tvSerial.setText("검색중...");
					tvDate.setText("검색중...");
					tvBizName.setText("검색중...");
				}
				else
				{
					progressbar.setVisibility(View.GONE);

					// Without a serial, serial and date show "-", and a tag ID of 24 or more
					// characters is split into its first 12 and next 12 characters on two lines.
					if(o.GetStrSerial().length() <= 0)
					{
						tvSerial.setText("-");
						tvDate.setText("-");

						if( o.GetStrTagID() != null && o.GetStrTagID().length() >= 24 )
						{
							tvBizName.setText( o.GetStrTagID().subSequence(0,12) +"\n" + o.GetStrTagID().subSequence(12, 24 ) );
						}
					}
					else {
						// A serial of 16 or more characters is shown as two lines of 8; a shorter
						// serial keeps the text set earlier.
						if( o.GetStrSerial() != null && o.GetStrSerial().length() >= 16 ) {
							tvSerial.setText(o.GetStrSerial().substring(0, 8) + "\n" + o.GetStrSerial().substring(8, 16));
						}

						tvDate.setText(o.GetStrDate());
						tvBizName.setText(o.GetStrBizName());
					}
				}
			}
			
			return v;
		}
	}


}
