/*
 * Drives the main screen's menu. Init looks up the title views and menu buttons in the parent
 * activity given to the constructor and registers this object as their click listener. A menu
 * click marks its button selected, sets the title and calls updateContent. In one fragment
 * transaction, updateContent hides every visible fragment, then shows or adds the chosen screen in
 * the fragmentbody_info container and records it in mFragmentCurrent. Barcode and RFID reads go to
 * that recorded fragment, and Intents passed to updateContentQR go to the added fragments. Logout
 * clears the saved login data and opens the login screen; the end button closes the parent with an
 * EXIT result.
 */
package kr.co.wa1004.edrington.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.wa1004.edrington.ActivityLogin;
import kr.co.wa1004.edrington.Common.CommonData;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.Util.Shared;
import kr.co.wa1004.edrington.view.AGCustomDialogHelper;
import kr.co.wa1004.edrington.vo.BizInfoVo;

/**
 * Works only through mActivityParent for views, the fragment manager, dialogs and starting or
 * finishing activities. Init must run before any click, barcode or RFID call reaches this object.
 */
public class ManagerFragment extends Activity implements View.OnClickListener {

    String                  tag                     = "";
    /**
     * Static, so constructing a newer ManagerFragment also changes the parent that earlier
     * instances use.
     */
    static FragmentActivity mActivityParent         = null;

    /**
     * Gives static access to the instance whose Init ran last.
     */
    public static ManagerFragment mManagerFragment  = null;

    Button                  mBtnFilter;
    Button                  mBtnFilter2;
    Button                  mBtnFilter3;
    Button                  mBtnFilter4;
    Button                  mBtnFilter5;
    LinearLayout            mBtnFilter6;
    Button                  mBtnFilterQR;
    Button                  mBtnFilterQRTracking;
    Button                  mBtnLogout;
    Button                  mBtnEnd;
    
    private TextView        txt_title;
    ImageView               img_title;

    /**
     * Read once, when this object is constructed, from the static FrameFragmentQR.txt_cname as it
     * is at that moment; later changes to that static field do not reach this copy.
     */
    TextView                tvCname = FrameFragmentQR.txt_cname;                             // 업체명

    /**
     * Receives barcode and RFID input and answers GetViewID. It stays null until mainSetView or
     * updateContent shows a fragment.
     */
    NotiInfFragment         mFragmentCurrent;

    /**
     * Reassigned by mainSetView and updateContent. updateContentQR reads it without fetching it
     * again, so it relies on one of them having run.
     */
    FragmentManager         mFragmentManager;
    FragmentTransaction     mFragmentTransaction;
    
    private Shared			mShered;
    
    private BizInfoVo		mBizInfo;			// 기초자료 정보
 
    private ImageView       mImgBluetooth;

    List<Fragment>          mListFragment;

    public ManagerFragment(FragmentActivity activity) {
        mActivityParent = activity;
    }

    /**
     * mainSetView runs first, so mFragmentCurrent is set before any listener is registered. Each
     * findViewById result is used at once, so an id missing from the parent layout ends in a
     * NullPointerException here. Always returns true.
     */
    public boolean Init() {
    	mShered		= new Shared(mActivityParent);
    	mManagerFragment 	= this;
        mainSetView();

        txt_title 			= (TextView) mActivityParent.findViewById(R.id.txt_title);
        img_title 			= (ImageView)mActivityParent.findViewById(R.id.img_title);
        mBtnFilter 			= (Button) mActivityParent.findViewById(R.id.btn_filter);
        mBtnFilter.setOnClickListener(this);

        mBtnFilter2 		= (Button) mActivityParent.findViewById(R.id.btn_filter2);
        mBtnFilter2.setOnClickListener(this);

        mBtnFilter3 		= (Button) mActivityParent.findViewById(R.id.btn_filter3);
        mBtnFilter3.setOnClickListener(this);

        mBtnFilter4 		= (Button) mActivityParent.findViewById(R.id.btn_filter4);
        mBtnFilter4.setOnClickListener(this);

        mBtnFilter5 		= (Button) mActivityParent.findViewById(R.id.btn_filter5);
        mBtnFilter5.setOnClickListener(this);
        
        mBtnFilter6 		= (LinearLayout) mActivityParent.findViewById(R.id.btn_filter6);
        mBtnFilter6.setOnClickListener(this);
        
        mBtnFilterQR 		= (Button) mActivityParent.findViewById(R.id.btn_filter_qr);
        mBtnFilterQR.setOnClickListener(this);
        
        mBtnFilterQRTracking 		= (Button) mActivityParent.findViewById(R.id.btn_filter_qr_tracking);
        mBtnFilterQRTracking.setOnClickListener(this);
        
        mBtnLogout 			= (Button) mActivityParent.findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(this);
        
        mBtnEnd 			= (Button) mActivityParent.findViewById(R.id.btn_end);
        mBtnEnd.setOnClickListener(this);
        
        return true;

    }

    /**
     * 메인 버튼 클릭 이벤트
     */
    @Override
    public void onClick(View v) {

        // The branches are separate ifs, but the buttons are distinct objects, so at most one
        // branch matches a click. Each menu branch selects its own button and deselects the other
        // six of the seven Button filters.
        if (v == this.mBtnFilter) {
            mBtnFilter.setSelected(true);
            mBtnFilterQR.setSelected(false);
            mBtnFilterQRTracking.setSelected(false);
            mBtnFilter2.setSelected(false);
            mBtnFilter3.setSelected(false);
            mBtnFilter4.setSelected(false);
            mBtnFilter5.setSelected(false);

            // titleChange shows the text title and hides the image before the text is set.
            titleChange();
            txt_title.setText("RFID 판매등록");

            updateContent(v.getId());
        }
        
       if(v ==this.mBtnFilterQR){
    	   Log.d("QR등록", "눌림");
           mBtnFilter.setSelected(false);
           mBtnFilterQR.setSelected(true);
           mBtnFilterQRTracking.setSelected(false);
           mBtnFilter2.setSelected(false);
           mBtnFilter3.setSelected(false);
           mBtnFilter4.setSelected(false);
           mBtnFilter5.setSelected(false);

           titleChange();
           txt_title.setText("QR 판매등록");
           updateContent(v.getId());
       }
       if(v ==this.mBtnFilterQRTracking){
    	   mBtnFilter.setSelected(false);
           mBtnFilterQR.setSelected(false);
           mBtnFilterQRTracking.setSelected(true);
           mBtnFilter2.setSelected(false);
           mBtnFilter3.setSelected(false);
           mBtnFilter4.setSelected(false);
           mBtnFilter5.setSelected(false);
    	   
    	   Log.d("QR추적", "눌림");
    	   titleChange();
    	   txt_title.setText("QR 추적");
    	   updateContent(v.getId());
    	   
       }
        

        if (v == this.mBtnFilter2) {
            mBtnFilter.setSelected(false);
            mBtnFilterQR.setSelected(false);
            mBtnFilterQRTracking.setSelected(false);
            mBtnFilter2.setSelected(true);
            mBtnFilter3.setSelected(false);
            mBtnFilter4.setSelected(false);
            mBtnFilter5.setSelected(false);

            titleChange();
            txt_title.setText("판매조회");

            updateContent(v.getId());
        }

        if (v == this.mBtnFilter3) {
            mBtnFilter.setSelected(false);
            mBtnFilterQR.setSelected(false);
            mBtnFilterQRTracking.setSelected(false);
            mBtnFilter2.setSelected(false);
            mBtnFilter3.setSelected(true);
            mBtnFilter4.setSelected(false);
            mBtnFilter5.setSelected(false);

            titleChange();
            txt_title.setText("마감조회");

            updateContent(v.getId());
        }

        if (v == this.mBtnFilter4) {
            mBtnFilter.setSelected(false);
            mBtnFilterQR.setSelected(false);
            mBtnFilterQRTracking.setSelected(false);
            mBtnFilter2.setSelected(false);
            mBtnFilter3.setSelected(false);
            mBtnFilter4.setSelected(true);
            mBtnFilter5.setSelected(false);
            
            titleChange();
            txt_title.setText("태그추적");

            updateContent(v.getId());
        }

        if (v == this.mBtnFilter5) {
            mBtnFilter.setSelected(false);
            mBtnFilterQR.setSelected(false);
            mBtnFilterQRTracking.setSelected(false);
            mBtnFilter2.setSelected(false);
            mBtnFilter3.setSelected(false);
            mBtnFilter4.setSelected(false);
            mBtnFilter5.setSelected(true);

            titleChange();
            txt_title.setText("기초자료");

            updateContent(v.getId());
        }

        // mBtnFilter6 is a LinearLayout outside the selection group, so this branch deselects all
        // seven buttons and leaves none selected.
        if (v == this.mBtnFilter6) {
            mBtnFilter.setSelected(false);
            mBtnFilterQR.setSelected(false);
            mBtnFilterQRTracking.setSelected(false);
            mBtnFilter2.setSelected(false);
            mBtnFilter3.setSelected(false);
            mBtnFilter4.setSelected(false);
            mBtnFilter5.setSelected(false);
            
            // Order matters here: titleChange makes the text title visible, then updateContent for
            // btn_filter6 hides it again and shows img_title, so the image title ends up shown.
            titleChange();
            txt_title.setText("환경설정");

            updateContent(v.getId());
        }
        
        // Logout and end clicks leave the button selection and the shown fragment unchanged.
        if(v == mBtnLogout) {
        	Log.d("로그아웃", "눌림");
     		fnLogout();
     	}

     	if(v == mBtnEnd) {
     		// Both dialog buttons share mDialogClickListener, which tells them apart by its which
     		// argument.
     		AlertDialog.Builder builder = new AlertDialog.Builder(mActivityParent);
     		builder.setMessage(CommonData.GetStrRes(R.string.msg_16)).setPositiveButton(
     				CommonData.GetStrRes(R.string.str_yes), mDialogClickListener)
     				.setNegativeButton(CommonData.GetStrRes(R.string.str_no), mDialogClickListener).show();
     	}
    }

    /**
     * Delegates to the shown fragment. Returns -1 when none has been recorded, the same value as
     * NotiInfFragment's default.
     */
    public int GetViewID() {
        if (mFragmentCurrent != null) {
            return mFragmentCurrent.GetViewID();
        }
        return -1;
    }

    /**
     * 초기 화면 상부 테이블 정리
     */
    public void mainSetView() {
        mFragmentManager = mActivityParent.getSupportFragmentManager();

        // All hides and the show or add go into one transaction, committed once at the end.
        FragmentTransaction tr = mFragmentManager.beginTransaction();

        List<Fragment> framents = mFragmentManager.getFragments();
        // A null list is skipped, so a call with no fragments only adds the main screen.
        if (framents != null)
        {
            for (Fragment showFrmaent : framents)
            {
                if (showFrmaent.isVisible())
                {
                    tr.hide(showFrmaent);
                }
            }
        }

        // 메인 화면
        String tag = FrameFragmentMain.TAG;
        // Looking up by tag means a fragment already added under this tag is shown again instead
        // of being created anew.
        Fragment viewFragment = mFragmentManager.findFragmentByTag(tag);
        if (viewFragment == null) {
            viewFragment = new FrameFragmentMain();
        }

        if (viewFragment != null) {
            // The cast needs every screen placed here to extend NotiInfFragment.
            mFragmentCurrent = (NotiInfFragment) viewFragment;
            if (viewFragment.isAdded()) {
                tr.show(viewFragment);
            } else {
                // Adds the fragment under its TAG, so later findFragmentByTag calls find it.
                tr.add(R.id.fragmentbody_info, viewFragment, tag);
            }
        }

        tr.commit();
    }

    /**
     * 버튼 클릭마다 프래그먼트 보여주기 
     * @param rid
     */
    public void updateContent(int rid) {
        // Uses the same hide-all-then-show pattern as mainSetView, with the screen chosen by the
        // clicked view id.
        mFragmentManager = mActivityParent.getSupportFragmentManager();
        FragmentTransaction tr = mFragmentManager.beginTransaction();

        // If rid matches no branch, viewFragment stays null. Every visible fragment is hidden,
        // nothing is shown, and mFragmentCurrent keeps its old value.
        String tag = "";
        Fragment viewFragment = null;

        List<Fragment> framents = mFragmentManager.getFragments();
        if (framents != null) {
            for (Fragment showFrmaent : framents) {
                if (showFrmaent.isVisible()) {
                    tr.hide(showFrmaent);
                }
            }
        }

        if (rid == R.id.btn_filter) {
            // Only this branch catches exceptions. viewFragment is assigned before InitEnter runs,
            // so a failure in InitEnter is only logged and the screen is still shown.
            try {         		
            	
                // RFID 등록
                tag = FrameFragment1.TAG;
                viewFragment = mFragmentManager.findFragmentByTag(tag);
                if (viewFragment == null) {
                    viewFragment = new FrameFragment1();
                }

                // InitEnter runs before the transaction is committed, so a newly created fragment
                // gets this call before it is added.
                if (viewFragment != null) {
                    ((FrameFragment1) viewFragment).InitEnter();
                }
            } catch (Exception e) {
                Log.d("e", e.toString());
            }

        } else if (rid == R.id.btn_filter_qr) {
            
            //    QR 등록
        	tag = FrameFragmentQR.TAG;
            viewFragment = mFragmentManager.findFragmentByTag(tag);
            if (viewFragment == null) {
                viewFragment = new FrameFragmentQR();
            }

            // Passes null here; updateContentQR is the path that hands this screen an Intent.
            if (viewFragment != null) {
                ((FrameFragmentQR) viewFragment).InitEnter(null);
            }

        } else if (rid == R.id.btn_filter2) {
            //    판매조회
            tag = FrameFragment2.TAG;
            viewFragment = mFragmentManager.findFragmentByTag(tag);
            if (viewFragment == null) {
                viewFragment = new FrameFragment2();
            }         
            
             if (viewFragment != null) {
                ((FrameFragment2) viewFragment).InitEnter();
            }

        } else if(rid==R.id.btn_filter3){
            //    마감조회
            tag = FrameFragment3.TAG;
            viewFragment = mFragmentManager.findFragmentByTag(tag);

            // Unlike the other screens, FrameFragment3 and FrameFragment5 are shown without an
            // InitEnter call.
            if (viewFragment == null) {
                viewFragment = new FrameFragment3();
            }
        } else if(rid==R.id.btn_filter4){
            //    태그추적
            tag = FrameFragment4.TAG;
            viewFragment = mFragmentManager.findFragmentByTag(tag);
            if (viewFragment == null) {
                viewFragment = new FrameFragment4();
            }

            if (viewFragment != null) {
                ((FrameFragment4) viewFragment).InitEnter();
            }
        } else if(rid==R.id.btn_filter_qr_tracking){
            //    QR추적
            tag = FrameFragmentQRTracking.TAG;
            viewFragment = mFragmentManager.findFragmentByTag(tag);
            if (viewFragment == null) {
                viewFragment = new FrameFragmentQRTracking();
            }

            if (viewFragment != null) {
                ((FrameFragmentQRTracking) viewFragment).InitEnter(null);
            }
        } else if(rid==R.id.btn_filter5){
            //    기초자료
            tag = FrameFragment5.TAG;
            viewFragment = mFragmentManager.findFragmentByTag(tag);

            if (viewFragment == null) {
                viewFragment = new FrameFragment5();
            }

        } else if(rid==R.id.btn_filter6){
        	// Reverses titleChange from onClick, so this screen shows the image title instead of
        	// the text.
        	img_title.setVisibility(View.VISIBLE);
    		txt_title.setVisibility(View.GONE);
        	
           //    환경설정
            tag = FrameFragmentMain.TAG;
            // Shows the same FrameFragmentMain that mainSetView opens at start.
            viewFragment = mFragmentManager.findFragmentByTag(tag);

            if (viewFragment == null) {
                viewFragment = new FrameFragmentMain();
            }

        }

        if (viewFragment != null) {
            // This fragment becomes the target of later barcode, RFID and GetViewID calls.
            mFragmentCurrent = (NotiInfFragment) viewFragment;
            if (viewFragment.isAdded()) {
                tr.show(viewFragment);
            }
            else {
                tr.add(R.id.fragmentbody_info, viewFragment, tag);
            }
        }

        tr.commit();
    }
    
    /**
     * Hands an Intent to the added fragments. Hidden fragments get InitEnter(null). The first
     * visible fragment of kind 7, 1 or 2 is handled, and that ends the loop. Example: for
     * fragments [main hidden, QR visible with kind 7, FrameFragment2 hidden], main gets
     * InitEnter(null), QR gets InitEnter(data), and FrameFragment2 is never reached.
     */
    public void updateContentQR(Intent data) {
    	
    	Log.d("AMS", "ManagerFragment ");
    	
    	// Uses the mFragmentManager field, so mainSetView or updateContent must have run. Each
    	// element is cast to NotiInfFragment, so every added fragment must extend it.
    	List<Fragment> framents = mFragmentManager.getFragments();
		for (int i = 0; i < framents.size(); i++) { // 검색한 프레그먼트를 반복문을 이용하여 처리한다...
			Log.d("AMS", "ManagerFragment For " + i);
			NotiInfFragment fragment = (NotiInfFragment) framents.get(i);
			if (fragment.isVisible()) {
				// Kind values come from SetFragmentKind. Kinds 1 and 2 get InitEnter() without the
				// Intent. A visible fragment of any other kind, including the default 0, gets no
				// call.
				if (fragment.GetFragmentKind() == 7) {
					((FrameFragmentQR) fragment).InitEnter(data);
					break;
				}
				else if (fragment.GetFragmentKind() == 1) {
					((FrameFragment1) fragment).InitEnter();
					break;
				}
				else if (fragment.GetFragmentKind() == 2) {
					((FrameFragment2) fragment).InitEnter();
					break;
				}
				else if (fragment.GetFragmentKind() == 9) {

					// Kind 9 has no break, so the loop goes on and later hidden fragments still
					// get InitEnter(null). With null data, this fragment gets no call.
					Log.d("AMS", "ManagerFragment FrameFragmentQRTracking");
					if(data!=null)
					{
						Log.d("AMS", "ManagerFragment Data있음");
						((FrameFragmentQRTracking) fragment).InitEnter(data);
					}
				}
			}
			else {
				// Runs for each hidden fragment met before the loop breaks, whatever the visible
				// fragment's kind.
				fragment.InitEnter(null);
			}

		}
    }

    /**
     * Switches the header to text mode; callers set the text afterwards.
     */
    public void titleChange() {
    	img_title.setVisibility(View.GONE);
		txt_title.setVisibility(View.VISIBLE);
    }

    /**
     * 로그아웃
     */
    private void fnLogout() {
    	
    	// Nothing changes until the user confirms; the second listener only dismisses the dialog.
    	final AGCustomDialogHelper dialog = AGCustomDialogHelper.newInstance(mActivityParent);
        dialog.alert("로그아웃 하시겠습니까?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Empties the saved id and password and turns autologin off, so the stored values
				// no longer hold the previous login.
				mShered.setString("userid", "");
        		mShered.setString("userpwd", "");
				mShered.setBoolean("autologin", false);
				goLoginActivity();
			}
    	}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
    	});
    }

    // 로그아웃후 로그인 화면 띄움
    public void goLoginActivity() {
        Intent intent = new Intent(mActivityParent, ActivityLogin.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above ActivityLogin if it is already in
        // the task, instead of stacking a new copy on top. The parent is then finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivityParent.startActivity(intent);
        mActivityParent.finish();
    }

    /**
     * Goes to mFragmentCurrent, the screen mainSetView or updateContent showed last; Init sets it
     * through mainSetView.
     */
    public boolean ReceiveAtidBarcode(String barcode) {
        return mFragmentCurrent.ReceiveBarcode(barcode);
    }

    /**
     * Like ReceiveAtidBarcode, goes to mFragmentCurrent and returns its answer; NotiInfFragment's
     * default answer is true.
     */
    public boolean ReceiveAtidRfid(String rfid) {

        return mFragmentCurrent.ReceiveRfid(rfid);
    }
    
    /** 종료 확인 다이얼로그 결과 받음 **/
	DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Any button other than the positive one ("yes") only closes the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE)			//예
			{
				// Returns RESULT_OK with RESULT set to EXIT to whatever started the parent
				// activity, then closes the parent.
				Intent intentResult = new Intent();
				intentResult.putExtra("RESULT", "EXIT");
				mActivityParent.setResult(Activity.RESULT_OK, intentResult);
				mActivityParent.finish();
			}			
		}
	};

}
