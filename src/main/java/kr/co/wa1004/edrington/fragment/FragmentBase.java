package kr.co.wa1004.edrington.fragment;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentBase extends Fragment
{
	protected TextView mTvLoading;
	protected ImageView mIvLoading;

	protected FrameLayout mFfLoading;
	
	protected View.OnClickListener mOnClickListener;

	/** The backgrounds SetBackgroundResource decoded: only their bitmaps are this fragment's to recycle. */
	private final Set<Drawable> mDecodedBackgrounds = new HashSet<Drawable>();
	
	public int GetViewID()
	{
		return -1;
	}
	
	//---------- UTAREX 모듈 시작 ----------
	
	// 1. 바코드 리더 수신값 처리.
	// List<Byte> arrayList : 데이터
	public boolean ReceiveUtarexBarcode(List<Byte> arrayList)
	{
		return true;
	}
	
	// 2. RFID 리더 수신값 처리.
	// List<Byte> arrayList : 데이터
	public boolean ReceiveUtarexRfid(List<Byte> arrayList)
	{
		return true;
	}
	
	// 3. 사운드, 진동 설정 값 처리.
	public boolean ReceiveSoundVibration()
	{
		return true;
	}
	
	// 4. 스캐너/RFID 리더의 전파 출력세기 설정.
	public boolean ReceiveSettingPowerTX()
	{
		return true;
	}

	//---------- UTAREX 모듈 끝 ----------


	public void InitEnter()
	{
		
	}
	
	protected void SetBackgroundResource(View view, int nResID)
	{
		if (view != null)
		{
			ReleaseViewBitmap(view);
			BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), nResID));
			mDecodedBackgrounds.add(bd);
			view.setBackgroundDrawable(bd);
		}
	}
	
	protected void ReleaseViewBitmap(View view)
	{
		if (view != null)
		{
			Drawable drawable = view.getBackground();
			if (drawable != null)
			{
				drawable.setCallback(null);
				// A background from the layout may be a color, a shape or an animation, or a
				// bitmap the resource cache shares with other views: it is only detached.
				if (mDecodedBackgrounds.remove(drawable))
					((BitmapDrawable)drawable).getBitmap().recycle();
				view.setBackgroundDrawable(null);
			}
		}
	}
	
	protected void StartLoadingFragment()
	{
		mTvLoading.setText("통신중...");
		mFfLoading.setVisibility(View.VISIBLE);
		AnimationDrawable adAnimatedDrawable = (AnimationDrawable) mIvLoading.getBackground();
		adAnimatedDrawable.start();
	}
	
	protected void StopLoadingFragment()
	{
		mFfLoading.setVisibility(View.GONE);
		AnimationDrawable adAnimatedDrawable = (AnimationDrawable) mIvLoading.getBackground();
		adAnimatedDrawable.stop();
	}
}
