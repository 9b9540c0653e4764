/*
 * Runs a camera scanning screen that collects distinct serials from CODE_93 and QR codes read by
 * ZXingScannerView. It shows the running list with the latest entry highlighted, plus a copy of
 * the frame. Each decoded result passes through handleResult, then returnData (duplicate check,
 * beep, length filter), then SetProcessDisplay, and the preview is then resumed. OK returns the
 * serial list and the EXECUTE_KIND extra to the caller, while Cancel and Back just finish. The
 * list survives recreation through saved state. The camera starts in onResume, stops in onPause
 * and is released in onDestroy.
 */
package kr.co.wa1004.edrington;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;

import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.Common.InfoSerial;
import kr.co.wa1004.edrington.CoreScan.ZXingScannerView;

public class ActivityQrscan extends ActivityBase implements ZXingScannerView.ResultHandler
{
    Button mBtnOk;
    Button mBtnCancel;
    ToggleButton mBtnFlash;
    TextView mTextMsg;

    /**
     * Holds the serials accepted this session, in scan order. It is saved under ListSerial in
     * onSaveInstanceState and read back in onCreate.
     */
    ArrayList<InfoSerial> mListSerialNumber;
    ArrayList<BarcodeFormat> mListBarcodeFormat;
    ImageView mIvCapture;

    /**
     * Copied from the launching intent and handed back unchanged with the OK result.
     * getStringExtra yields null when the extra is absent.
     */
    String mStrExcuteKind = "";
    private ZXingScannerView mScannerView;
    private static final int PERMISSIONS_REQUEST = 100;
    Bitmap mBitmapCapture;
    ToneGenerator mToneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent i = getIntent();

        if(i != null)
        {
            mStrExcuteKind = i.getStringExtra("EXECUTE_KIND");
            Log.d("AMS", "mStrExcuteKind = " + mStrExcuteKind);

        }else{
            Log.d("AMS", "mStrExcuteKind = NULL");

        }

        // mOnClickListener and mBtnBack are not declared in this class, so they come from
        // ActivityBase; this one listener serves all four buttons.
        mOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(v == mBtnBack)
                {
                    finish();
                }
                else if(v == mBtnCancel)
                {
                    finish();
                }
                else if(v == mBtnOk)
                {
                    // With an empty list no result is set before finish, so the caller receives
                    // the default RESULT_CANCELED with no data.
                    if(mListSerialNumber.size() > 0)
                    {
                        String[] arrayStrList = new String[mListSerialNumber.size()];
                        for(int i = 0; i < mListSerialNumber.size(); i ++)
                        {
                            arrayStrList[i] = mListSerialNumber.get(i).GetStrSerial();
                        }
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // The bundle key is read from a string resource, so the receiving side
                        // must use the same resource to find the array.
                        b.putStringArray(CommonData.GetStrRes(R.string.str_trans_listserial), arrayStrList);
                        b.putString("EXECUTE_KIND",mStrExcuteKind);
                        Log.d("AMS", "ActivityQrscan Finish mStrExcuteKind = " + mStrExcuteKind);

                        intent.putExtras(b);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
                else if(v == mBtnFlash)
                {
                    // The drawable is swapped together with the torch state so the toggle matches
                    // the flash.
                    if(mBtnFlash.isChecked())
                    {
                        mBtnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.qrscan_btn_off_pressed));
                        mScannerView.setFlash(true);
                    }
                    else
                    {
                        mBtnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.qrscan_btn_on));
                        mScannerView.setFlash(false);
                    }
                }
            }
        };


        // The list is restored only here, because the onRestoreInstanceState override below does
        // nothing. Without saved state, or without the ListSerial key, it starts empty.
        if(savedInstanceState != null)
        {
            if(savedInstanceState.containsKey("ListSerial"))
            {
                mListSerialNumber = savedInstanceState.getParcelableArrayList("ListSerial");
            }
            else
            {
                mListSerialNumber = new ArrayList<InfoSerial>();
            }
        }
        else
        {
            mListSerialNumber = new ArrayList<InfoSerial>();
        }

        // Camera permission is requested without stopping setup; the grant result is handled in
        // onRequestPermissionsResult.
        if(!isPermissionGranted())
        {
            requestPermission();
        }

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.qrscan_fl_camera);
        mScannerView = new ZXingScannerView(this);


        // Only these two formats are passed to the scanner view, so other symbologies are not
        // returned.
        mListBarcodeFormat = new ArrayList<BarcodeFormat>();
        mListBarcodeFormat.add(BarcodeFormat.CODE_93);
        mListBarcodeFormat.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(mListBarcodeFormat);
        contentFrame.addView(mScannerView);
        mIvCapture = (ImageView) findViewById(R.id.overview_iv_capture);
        mTextMsg = (TextView) findViewById(R.id.overview_tv_msg);
        // Shows the count title with an empty or restored list before any scan happens.
        mTextMsg.setText(GetStrList());

        mBtnOk = (Button) findViewById(R.id.qrscan_btn_ok);
        mBtnOk.setOnClickListener(mOnClickListener);
        mBtnCancel = (Button) findViewById(R.id.qrscan_btn_cancel);
        mBtnCancel.setOnClickListener(mOnClickListener);
        mBtnFlash = (ToggleButton) findViewById(R.id.qrscan_btn_flash);
        mBtnFlash.setOnClickListener(mOnClickListener);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The list is stored before super so it is part of the state the framework keeps.
        outState.putParcelableArrayList("ListSerial", mListSerialNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera(); // Start camera on resume
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mScannerView.stopCamera(); // Stop camera on pause
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The scanner view is released and dropped, and the last captured bitmap and the tone
        // generator are freed with it.
        mScannerView.Release();
        mScannerView = null;

        if (mBitmapCapture != null)
        {
            mBitmapCapture.recycle();
            mBitmapCapture = null;
        }

        if (mToneGenerator != null)
        {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    private boolean isPermissionGranted()
    {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.CAMERA }, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // When permission is granted, recreate runs onCreate again, and onResume then starts the
        // camera. When it is denied, or grantResults is empty, a toast is shown and the screen
        // closes.
        if (requestCode == PERMISSIONS_REQUEST)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // camera is opened indirectly because onResume is called
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    recreate();
                }
            }
            else
            {
                Toast.makeText(this, "This application needs Camera permission to read QR codes", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void playBeep()
    {
        // Volume 100 is the top of ToneGenerator's 0 to 100 range; the tone lasts 200 ms. One
        // generator serves every beep and is released in onDestroy.
        if (mToneGenerator == null)
        {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        }
        mToneGenerator.startTone(93, 200);
    }

    /**
     * Null text is ignored. Duplicates are found by a linear, case-insensitive comparison. Every
     * new code beeps, but only 12- or 16-character codes join the list: a new "ABC" beeps and is
     * displayed yet is never stored. A duplicate is displayed without a bitmap, so the previous
     * snapshot stays on screen.
     */
    private void returnData(final String strSerial, Bitmap bitmap)
    {
        if (strSerial != null)
        {
            boolean isExist = false;

            for(int i = 0; i < mListSerialNumber.size(); i ++)
            {
                InfoSerial infoSerial = mListSerialNumber.get(i);

                if (infoSerial.GetStrSerial().compareToIgnoreCase(strSerial) == 0)
                {
                    isExist = true;
                    break;
                }
            }

            if (!isExist)
            {
                playBeep();


                if (strSerial.length() == 12)
                {
                    mListSerialNumber.add(new InfoSerial(strSerial));
                }

                if (strSerial.length() == 16)
                {
                    mListSerialNumber.add(new InfoSerial(strSerial));
                }

            }

            if (isExist)
            {
                SetProcessDisplay(strSerial, null);
            }
            else
            {
                SetProcessDisplay(strSerial, bitmap);
            }
        }
    }

    /**
     * Builds the title, then one line per serial from newest to oldest, numbered by its 1-based
     * position and padded to two digits. With a, b, c stored, the lines read "03. c", "02. b",
     * "01. a".
     */
    public String GetStrList()
    {
        String strTemp = GetStrListTitle();

        if (mListSerialNumber.size() > 0)
        {
            for (int i = mListSerialNumber.size() - 1; i >=0; i--)
            {
                try
                {
                    strTemp = strTemp + String.format("%02d", i + 1) + ". " + mListSerialNumber.get(i).GetStrSerial() + "\n";
                }
                catch (Exception ex)
                {
                    strTemp = mListSerialNumber.get(i).GetStrSerial();
                }
            }
        }

        return strTemp;
    }


    /**
     * Resource text followed by the current list size and a newline; SetProcessDisplay searches
     * for this exact string to colour it.
     */
    public String GetStrListTitle()
    {
        return getResources().getString(R.string.str_read_count) + mListSerialNumber.size() + "\n";
    }


    /**
     * Every result, including duplicates, leads back to resumeCameraPreview with this handler, so
     * scanning continues after each read.
     */
    @Override
    public void handleResult(Result rawResult, Bitmap bitmap)
    {
        returnData(rawResult.getText(), bitmap);

        mScannerView.resumeCameraPreview(this);
    }


    public void SetProcessDisplay(final String strSerial, Bitmap bitmap)
    {
        String strTotal = GetStrList();
        String strTitle = GetStrListTitle();
        String strTag = null;
        int nIndexTitle = -1;
        int nIndexTag = -1;

        try
        {
            // A 12-character serial such as ABCDEF123456 becomes "ABCDEF - 123456", and a
            // 16-character one keeps only its first 12 characters. Shorter text makes substring
            // throw, so the raw serial is used instead.
            strTag = strSerial.substring(0, 6) + " - " + strSerial.substring(6, 12);
        }
        catch (Exception ex)
        {
            strTag = strSerial;
        }


        Spannable spannable = new SpannableString(strTotal);

        if (strTag != null && strTag.length() > 0)
        {
            // Highlight the title line and the scanned entry
            nIndexTitle = strTotal.indexOf(strTitle);

            if (nIndexTitle >=0)
            {
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), nIndexTitle, nIndexTitle + strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            nIndexTag = strTotal.indexOf(strTag);

            if (nIndexTag > 0)
            {
                // The span starts 4 characters early to cover the "NN. " number prefix, e.g. a tag
                // at index 20 colours 16 to 20 plus the tag length.
                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), nIndexTag - 4, nIndexTag + strTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mTextMsg.setText(spannable, TextView.BufferType.SPANNABLE);
        mTextMsg.invalidate();

        if (bitmap != null)
        {
            if (mBitmapCapture != null)
            {
                mBitmapCapture.recycle();
                mBitmapCapture = null;
            }

            // A mutable copy is kept and the previous copy is recycled first, so the view never
            // holds the bitmap the scanner passed in.
            mBitmapCapture = bitmap.copy(bitmap.getConfig(), true);

            mIvCapture.setImageBitmap(mBitmapCapture);
        }
    }


}
