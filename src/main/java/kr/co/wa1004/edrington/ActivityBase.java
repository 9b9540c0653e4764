/*
 * Base activity that registers itself with CommonData.SetActivityCurrent whenever it is created or
 * resumed, and manages a full-screen loading overlay. InitLoading runs on every resume and looks
 * up the overlay frame and its animated image by id in the layout the subclass set in onCreate.
 * StartLoading and StopLoading then toggle the frame's visibility and start or stop the image's
 * frame animation.
 */
package kr.co.wa1004.edrington;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.wa1004.edrington.Common.CommonData;

public class ActivityBase extends Activity {

    protected ImageView  mIvLoading;
    protected FrameLayout mFfLoading;

    protected android.view.View.OnClickListener mOnClickListener;

    protected Button mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonData.SetActivityCurrent(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        CommonData.SetActivityCurrent(this);
        InitLoading();
        super.onResume();
    }

    protected void InitLoading() {
        mFfLoading = (FrameLayout)this.findViewById(R.id.activity_ff_loading);
        if (mFfLoading != null) {
            // Swallow touches while the loading overlay is shown
            mFfLoading.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        mIvLoading = (ImageView)this.findViewById(R.id.activity_iv_loading);
    }

    protected void StartLoading() {
        if (mFfLoading == null) {
            InitLoading();
        }
        mFfLoading.setVisibility(android.view.View.VISIBLE);
        // The image's background must be an AnimationDrawable in the layout, otherwise this cast
        // throws ClassCastException.
        AnimationDrawable adAnimatedDrawable = (AnimationDrawable)mIvLoading.getBackground();
        adAnimatedDrawable.start();
    }

    protected void StopLoading() {
        mFfLoading.setVisibility(android.view.View.GONE);
        AnimationDrawable adAnimatedDrawable = (AnimationDrawable)mIvLoading.getBackground();
        adAnimatedDrawable.stop();
    }
}
