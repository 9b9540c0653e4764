/*
 * Runs the main screen, which creates a ManagerFragment, a ManagerBluetoothAtid and an RFID
 * Reader, each bound to this activity, and passes scanned input to whichever fragment is showing.
 * Barcode text goes through ReceiveAtidBarcode to the visible QR or QR-tracking fragment. RFID
 * text goes through ReceiveAtidRfid to the visible FrameFragment1 or FrameFragment4, and reader
 * stop events reach those same fragments as messages on mEventHandler. The Reader receives the
 * onCreate, onStart, onResume and onDestroy lifecycle calls, back presses either return to the
 * main view or ask before exiting, and activity results go both to the fragment manager and to the
 * ZXing result parser.
 */
package kr.co.wa1004.edrington;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import dordavo.r2k.blue.Reader;

import java.util.Calendar;

import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Manager.ManagerBluetoothAtid;
import kr.co.wa1004.edrington.Thread.BackPressCloseHandler;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.fragment.FrameFragment1;
import kr.co.wa1004.edrington.fragment.FrameFragment4;
import kr.co.wa1004.edrington.fragment.FrameFragmentQR;
import kr.co.wa1004.edrington.fragment.FrameFragmentQRTracking;
import kr.co.wa1004.edrington.fragment.ManagerFragment;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;
import kr.co.wa1004.edrington.vo.BizInfoVo;

public class ActivityMain extends FragmentActivity implements View.OnClickListener
{
    public static final int ID = 0x2101000;

	/**
	 * Set to the newest instance in onCreate, so code outside the activity can reach it through
	 * this public static field.
	 */
	public static ActivityMain mMainActivity = null;
    public ManagerBluetoothAtid mManagerBluetooth;
    private ManagerFragment mManagerFragment;
    private Reader	 mReader;

    ImageView img_title;
    private long endTime = 0;
    public Shared mShered;
    private BackPressCloseHandler backPressCloseHandler;
    private TextView txt_title;
    private BizInfoVo mBizInfo;


    public static int bluetoothState = 0;

    private ImageView mImgBluetooth;

    private BluetoothAdapter mBluetoothAdapter;


    /**
     * Returns the Reader built in onCreate; it is null until onCreate has run.
     */
    public Reader GetReader()
    {
        return mReader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;
        mShered = new Shared(ActivityMain.this);

        // Keeps the display awake for as long as this window is shown, so long reading sessions
        // are not cut off by screen timeout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mManagerFragment = new ManagerFragment(this);
        // Init runs straight after construction; onBackPressed and onActivityResult later rely on
        // this manager through mainSetView and updateContentQR.
        mManagerFragment.Init();

        backPressCloseHandler = new BackPressCloseHandler(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        img_title = (ImageView) findViewById(R.id.img_title);

		Calendar c = Calendar.getInstance();

		int sYear = c.get(Calendar.YEAR);
		int sMonth = c.get(Calendar.MONTH);
		int sDay = c.get(Calendar.DAY_OF_MONTH);

		sMonth = sMonth + 1;

		String strDate = String.format("%04d년 %d월 %02d일",sYear, sMonth, sDay);

        mManagerBluetooth = new ManagerBluetoothAtid(this, getIntent());

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The Reader posts its events to mEventHandler, which handles them on the thread whose
        // looper created it. OnCreate must follow construction, and the later lifecycle calls are
        // forwarded in onStart, onResume and onDestroy.
        mReader = new Reader(this, mEventHandler);
        mReader.OnCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Reader is released before the Bluetooth manager, after the framework's own teardown
        // in super.onDestroy.
        mReader.OnDestroy();
        mManagerBluetooth.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        mReader.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mReader.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v)
    {

    }


    private void appOff(){

        final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(this);
        dialog.alert("앱을 종료하시겠습니까?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

	/**
	 * One listener serves both buttons of the exit dialog. Only the positive button acts: it hands
	 * the caller RESULT_OK with the extra RESULT set to EXIT, then finishes. A negative press just
	 * lets the dialog close.
	 */
	DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				Intent intentResult = new Intent();
				intentResult.putExtra("RESULT", "EXIT");
				setResult(RESULT_OK,intentResult);
				finish();
			}
		}
	};
    /**
     * super.onBackPressed is never called, so Back never closes the activity directly. Each press
     * first deselects all seven filter buttons.
     */
    @Override
    public void onBackPressed()
    {
        Button btnFilter = ((Button)findViewById(R.id.btn_filter));
        btnFilter.setSelected(false);

        Button btnFilterQR = ((Button)findViewById(R.id.btn_filter_qr));
        btnFilterQR.setSelected(false);

        Button btnFilter2 = ((Button)findViewById(R.id.btn_filter2));
        btnFilter2.setSelected(false);

        Button btnFilter3 = ((Button)findViewById(R.id.btn_filter3));
        btnFilter3.setSelected(false);

        Button btnFilter4 = ((Button)findViewById(R.id.btn_filter4));
        btnFilter4.setSelected(false);

        Button btnFilter5 = ((Button)findViewById(R.id.btn_filter5));
        btnFilter5.setSelected(false);

        Button btnFilterQRTracking = ((Button)findViewById(R.id.btn_filter_qr_tracking));
        btnFilterQRTracking.setSelected(false);


        // A visible title image marks the main view, so the press asks whether to exit. Otherwise
        // the image title comes back, the text title is hidden and the fragment manager rebuilds
        // the main view; the next Back then reaches the exit prompt.
        if(img_title.getVisibility() == View.VISIBLE){
            Log.d("이미지타이틀","보임");

			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
			builder.setMessage(CommonData.GetStrRes(R.string.msg_16))
						.setPositiveButton(CommonData.GetStrRes(R.string.str_yes),mDialogClickListener)
						.setNegativeButton(CommonData.GetStrRes(R.string.str_no),mDialogClickListener)
						.show();

        }else{
            Log.d("이미지타이틀","안보임");
            img_title.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.GONE);

            mManagerFragment.mainSetView();

        }

    }

    /**
     * Holds the elapsedRealtime value recorded when the reader reports arg1 2; 0 means no timing
     * is running.
     */
    long nStartTick = 0;

    /**
     * Returns false only for null or empty text. Each QR fragment is checked on its own, so both
     * get the code if both are visible, and true is returned even when neither is.
     */
    public boolean ReceiveAtidBarcode(String strRead) {

        if(strRead != null && strRead.length() > 0)
        {
            FragmentManager fm = getSupportFragmentManager();

            Fragment viewFragmentQR = fm.findFragmentByTag(FrameFragmentQR.TAG);
            Fragment viewFragmentQRTracking = fm.findFragmentByTag(FrameFragmentQRTracking.TAG);


            if(viewFragmentQR != null && viewFragmentQR.isVisible()) {
                ((FrameFragmentQR)viewFragmentQR).ReceiveBarcode(strRead);
            }
            if(viewFragmentQRTracking != null && viewFragmentQRTracking.isVisible()) {
                ((FrameFragmentQRTracking)viewFragmentQRTracking).ReceiveBarcode(strRead);
            }

            return true;
        }

        return false;
    }

    /**
     * Has no empty-text check and always returns true; delivery depends only on which of the two
     * fragments are visible.
     */
    public boolean ReceiveAtidRfid(String strRead)
    {
        FragmentManager fm = getSupportFragmentManager();

        Fragment viewFragment1 = fm.findFragmentByTag(FrameFragment1.TAG);
        Fragment viewFragment4 = fm.findFragmentByTag(FrameFragment4.TAG);


        if(viewFragment1 != null && viewFragment1.isVisible()) {
            ((FrameFragment1)viewFragment1).SetReaderMessageRead(strRead);
        }

        if(viewFragment4 != null && viewFragment4.isVisible()) {
            ((FrameFragment4)viewFragment4).SetReaderMessageRead(strRead);
        }

        return true;
    }



    /**
     * Only messages with what equal to 1 are handled, and arg1 selects the event. For 0 or 1 the
     * timer is cleared and the whole Message goes to the visible fragments' SetReaderMessageStop.
     * For 2 the start time is recorded, e.g. 10000 ms; an arg1 3 arriving at 12500 ms then
     * measures 2500 ms.
     */
    private final Handler mEventHandler = new Handler(){
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // RFID Reader.
                    switch (msg.arg1)
                    {
                        case 0:
                        case 1:
                            nStartTick = 0;

                            FragmentManager fm = getSupportFragmentManager();

                            Fragment viewFragment1 = fm.findFragmentByTag(FrameFragment1.TAG);
                            Fragment viewFragment4 = fm.findFragmentByTag(FrameFragment4.TAG);


                            if(viewFragment1 != null && viewFragment1.isVisible()) {
                                ((FrameFragment1)viewFragment1).SetReaderMessageStop(msg);
                            }

                            if(viewFragment4 != null && viewFragment4.isVisible()) {
                                ((FrameFragment4)viewFragment4).SetReaderMessageStop(msg);
                            }

                            break;
                        case 2:

                            nStartTick = SystemClock.elapsedRealtime();

                            break;

                        case 3:
                            if (nStartTick > 0)
                            {
                                long nSpendTime = SystemClock.elapsedRealtime() - nStartTick;
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every RESULT_OK result that carries data goes to updateContentQR, whatever its
        // requestCode.
        if(data != null)
        {
            if(resultCode == RESULT_OK)
            {
                Log.d("AMS","ActivityMain Data 있음");
                mManagerFragment.updateContentQR(data);
            }
        }


        // The same result is then offered to the ZXing integrator. It returns null for request
        // codes it did not start, and only then is super.onActivityResult called.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents from the integrator mean the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, "You cancelled the scanning", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
