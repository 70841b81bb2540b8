/*
 * Shows a login-success banner in its own window over the current activity. The banner slides down
 * from above to a computed offset, waits, slides back up and then removes its window. show builds
 * and measures the view, sizes the window and starts the entry animation, while setAniListener
 * chains the 2000 ms pause, the exit animation and the removal. The singleton keeps height,
 * tipsHeight and liuHaiStatusHeight between calls, and both animations read them, so exit mirrors
 * entry.
 */
package com.dalvivex.sdk.platform.module.other;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.dalvivex.sdk.platform.module.other.view.LoginSuccessTipsLayout;

public class LoginSuccessTipsManager {
	private static class Inner {
        public static final LoginSuccessTipsManager INSTANCE = new LoginSuccessTipsManager();
    }
	
	private LoginSuccessTipsManager(){
		
	}
	
	public static LoginSuccessTipsManager getInstance() {
        return Inner.INSTANCE;
    }
	
	/**
	 * Window manager from the last show; the exit path removes the banner window through it.
	 */
	public WindowManager mWm;
	
	/**
	 * Target slide offset, computed only while zero, so the first show's value is reused
	 * afterwards.
	 */
	public int height;
	public int tipsHeight;
	/**
	 * Status-bar height used on notched portrait screens. It stays 0 otherwise and keeps its last
	 * positive value.
	 */
	public int liuHaiStatusHeight;
	
	/**
	 * Bound to the looper of the thread that first calls getInstance, because field initialisers
	 * run during construction.
	 */
	public Handler mMainHandler = new Handler(Looper.myLooper());
	
	@SuppressWarnings("deprecation")
	public void show() {
		Activity activity = SDKConfig.getInstance().getActivity();
		// A finishing activity gets no banner and no window.
		if (activity.isFinishing())
			return;
		//处理刘海坐标
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			boolean mHasNotch = LiuHaiScreenUtils.deal(activity, false);

			if (mHasNotch) {
				int h = ScreenUtils.getStatusBarHeight(activity);
				// Only a positive height overrides the stored one.
				if (h > 0) {
					liuHaiStatusHeight = h;
				}
			}
		}
		
		mWm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);

		final LoginSuccessTipsLayout mTipsView = new LoginSuccessTipsLayout(activity);
		
		RelativeLayout parent = new RelativeLayout(activity);
        parent.addView(mTipsView);
        parent.setMinimumWidth(ScreenUtils.getLayoutWidth(activity));
        if (this.height == 0)
            this.height = mTipsView.getDistance2Top(liuHaiStatusHeight, getMarginTop());
        this.tipsHeight = getHeightPx(mTipsView);
        // Slides from one tip-height above the start down by height. For example, with tipsHeight
        // 120 and height 200 the view travels 320 px. setFillAfter holds it at the end position
        // until the exit animation starts.
        Animation mAnim = new TranslateAnimation(0, 0, -this.tipsHeight, this.height);
        mAnim.setDuration(500);
        mAnim.setFillAfter(true);
        setAniListener(mAnim, mTipsView);
        // 构造布局参数
        android.view.WindowManager.LayoutParams params = getLayoutParams(mTipsView, tipsHeight);
        
        // The wrapper parent, not mTipsView, becomes the window's root, which is why removal later
        // goes through getParent.
        mWm.addView(parent, params);
        mTipsView.startAnimation(mAnim);
        mAnim.startNow();
	}

	private android.view.WindowManager.LayoutParams getLayoutParams(final LoginSuccessTipsLayout mTipsView,
			 int mHeight) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = ScreenUtils.getLayoutWidth(ComboApplication.getContext());
        
        // Twice the tip height plus the top distance leaves room for the translated view. With
        // tipsHeight 120 and distance 200 the window is 440 px, while the view ends spanning 200
        // to 320.
        params.height = mHeight * 2 + mTipsView.getDistance2Top(liuHaiStatusHeight, getMarginTop());
        
        params.format = PixelFormat.RGBA_8888;
        // The window never takes focus, and touches outside it go to the activity below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // On API 28 and above, the window may extend into the cutout area on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            //9.0为适配刘海屏而准备的模式
            params.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
		return params;
	}

	private void setAniListener(Animation mAnim, final LoginSuccessTipsLayout mTipsView) {
		mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
			public void onAnimationRepeat(Animation animation) {
			}
            @Override
            public void onAnimationEnd(Animation arg0) {
            	// After entry finishes, waits 2000 ms on mMainHandler and then runs the reverse
            	// slide from height back to -tipsHeight.
            	mMainHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						TranslateAnimation mAnim = new TranslateAnimation(0, 0, height,  -tipsHeight);
				        mAnim.setDuration(500);
				        mAnim.setFillAfter(true);
				        mAnim.setAnimationListener(new Animation.AnimationListener() {
				            @Override
				            public void onAnimationStart(Animation arg0) {
				            }
				            @Override
							public void onAnimationRepeat(Animation animation) {
							}
				            @Override
				            public void onAnimationEnd(Animation arg0) {
				            	// Skips the removal if the wrapper is already detached. Any
				            	// exception is printed, and in that case closeUserInterface is not
				            	// reached.
				            	if (mWm != null && mTipsView != null && mTipsView.getParent() != null) {
				            		try {
				            			mWm.removeViewImmediate((View) mTipsView.getParent());
										ReplaceableUIManager.INSTANCE.closeUserInterface("Login.SuccessTip");
				            		} catch (Exception e) {
				            			e.printStackTrace();
                                    }
				            	}
				            }
				        });
				        if (mTipsView != null) {
				            mTipsView.startAnimation(mAnim);
				        }
					}
            	}, 2000);
            }
        });
	}

	private int getMarginTop() {
        // Any requested orientation other than portrait uses 30 design units. Portrait uses the
        // notch height plus 50.
        int marginTop = getPx(30);
        Activity activity = ComboApplication.getCurrentActivity();
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			marginTop = liuHaiStatusHeight + getPx(50);
		}
        return marginTop;
    }
	
	/**
	 * Converts against ComboApplication's current activity rather than the SDKConfig activity used
	 * in show.
	 */
	private int getPx(int px) {
		return com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(ComboApplication.getCurrentActivity(), px);
	}
	
	/**
	 * UNSPECIFIED specs let the view report its natural height before it is attached to any
	 * window.
	 */
	private int getHeightPx(View view) {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		return view.getMeasuredHeight();
	}
}
