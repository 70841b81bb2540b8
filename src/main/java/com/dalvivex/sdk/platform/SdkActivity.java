/*
 * Hosts a pluggable screen. onCreate reads a class name from the intent's "model" extra and builds
 * that BaseActivity reflectively, passing this activity and the intent. Lifecycle callbacks,
 * results, permission replies, configuration changes, key and touch events, back presses and
 * finish are then forwarded to it, usually after the framework's own handling. The model field is
 * the only per-instance state, and it stays null when creation fails, so every forward checks it
 * first. Each method first asks the static m__m whether its index is redirected; if so, the whole
 * body is skipped and the call goes to invocationDispatch with its arguments.
 */
package com.dalvivex.sdk.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.plugin.ui.UIStack;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.BaseActivity;

public class SdkActivity extends BaseLifeCyleActivity {
    /**
     * onNewIntent reads the extra through this constant, while initModelAndView uses the same
     * literal directly, so the two must stay equal.
     */
    public static final String MODEL_NAME = "model";
    /**
     * Set once by initModelAndView. It stays null when the intent is missing or the class cannot
     * be built, and then lifecycle calls reach only the framework.
     */
    public BaseActivity mBaseModel;
    /**
     * Shared by all instances, and when it is null every method runs its own body. The methods
     * below each pass their own fixed index, from 0 to 21, except onNewIntent, which never checks
     * it.
     */
    public static RuntimeDirector m__m;

    public BaseActivity getBaseModel() {
        RuntimeDirector runtimeDirector2 = m__m;
        // Goes through index 0 like the other methods, so callers may get a dispatched result
        // rather than the field.
        return (runtimeDirector2 == null || !runtimeDirector2.isRedirect(0)) ? this.mBaseModel : (BaseActivity) runtimeDirector2.invocationDispatch(0, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onCreate(Bundle bundle) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(1)) {
            // The theme is set before super.onCreate so the framework builds the window with it.
            loadTheme();
            super.onCreate(bundle);
            // Window features must be requested before content is added, so this runs before the
            // model is created below.
            requestWindowFeature(1);
            Window window = getWindow();
            WindowUtils.INSTANCE.onWindowCreate(window);
            // Any touch that reaches the decor view hides the soft keyboard; returning true marks
            // the touch as consumed.
            window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                // Separate from the outer m__m; index 0 here belongs to this listener's onTouch.
                public static RuntimeDirector m__m;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        return ((Boolean) runtimeDirector2.invocationDispatch(0, this, view, motionEvent)).booleanValue();
                    }
                    Tools.hideKeyboard(SdkActivity.this);
                    return true;
                }
            });
            // This call may finish() the activity on failure; onCreate still continues, but with a
            // null model nothing is forwarded.
            initModelAndView();
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onCreate();
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(1, this, bundle);
    }

    private void loadTheme() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(2)) {
            getIntent();
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        } else {
            runtimeDirector2.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        RuntimeDirector runtimeDirector2 = m__m;
        // The model sees the key first; if it returns true, the framework's dispatch is skipped
        // entirely.
        return (runtimeDirector2 == null || !runtimeDirector2.isRedirect(3)) ? ((this.mBaseModel != null && this.mBaseModel.dispatchKeyEvent(keyEvent)) || super.dispatchKeyEvent(keyEvent)) : ((Boolean) runtimeDirector2.invocationDispatch(3, this, keyEvent)).booleanValue();
    }


    private void initModelAndView() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(4)) {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra gives null, and Class.forName then throws. That lands in the
                // catch, just like an unknown class, a missing (SdkActivity, Intent) constructor
                // or a type that is not a BaseActivity.
                String stringExtra = intent.getStringExtra("model");
                try {
                    this.mBaseModel = (BaseActivity) Class.forName(stringExtra).getConstructor(SdkActivity.class, Intent.class).newInstance(this, intent);
                } catch (Throwable th) {
                    ComboLog.w("initModelAndView", th);
                    // Ends the host while mBaseModel is still null, so the overridden finish
                    // forwards nothing.
                    finish();
                }
            }
        } else {
            runtimeDirector2.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
    }

    /**
     * z marks a back press issued from code, and the model is then told without being asked.
     * Otherwise the model may veto through interceptBackPressed, and a true there stops the press
     * completely. z2 is passed to the model unchanged. For example, onCodeBackPressed() calls
     * (true, false), while system back and onBackInvoked call (false, false).
     */
    public void onBackPressed(boolean z, boolean z2) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(5)) {
            if (z) {
                BaseActivity baseActivity = this.mBaseModel;
                if (baseActivity != null) {
                    baseActivity.onBackPressed(z2);
                }
                // The model may already have finished the activity, so the framework back press
                // runs only if it has not.
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            } else if (this.mBaseModel == null) {
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            } else if (!this.mBaseModel.interceptBackPressed()) {
                this.mBaseModel.onBackPressed(z2);
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            }
        } else {
            runtimeDirector2.invocationDispatch(5, this, Boolean.valueOf(z), Boolean.valueOf(z2));
        }
    }

    public void onCodeBackPressed(boolean z) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(6)) {
            onBackPressed(true, z);
        } else {
            runtimeDirector2.invocationDispatch(6, this, Boolean.valueOf(z));
        }
    }

    /**
     * A code back press with the model flag set to false.
     */
    public void onCodeBackPressed() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(7)) {
            onCodeBackPressed(false);
        } else {
            runtimeDirector2.invocationDispatch(7, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void onBackPressed() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(8)) {
            onBackPressed(false, false);
        } else {
            runtimeDirector2.invocationDispatch(8, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void onBackInvoked() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(9)) {
            onBackPressed(false, false);
        } else {
            runtimeDirector2.invocationDispatch(9, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(10)) {
            LogUtils.d("sdkactivity onActivityResult" + this.mBaseModel);
            super.onActivityResult(i, i2, intent);
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onActivityResult(i, i2, intent);
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(10, this, Integer.valueOf(i), Integer.valueOf(i2), intent);
    }

    @Override
    public void onPause() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(11)) {
            super.onPause();
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onPause();
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(11, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onStop() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(12)) {
            super.onStop();
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onStop();
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(12, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onResume() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(13)) {
            super.onResume();
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onResume();
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(13, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(14)) {
            super.onDestroy();
            BaseActivity baseActivity = this.mBaseModel;
            // Unlike the other lifecycle forwards, this one does not return early, so the UIStack
            // removal below runs whether or not a model exists.
            if (baseActivity != null) {
                baseActivity.onDestroy();
            }
            UIStack.INSTANCE.remove(UIStack.INSTANCE.getEMPTY_EVENT());
            return;
        }
        runtimeDirector2.invocationDispatch(14, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(15)) {
            super.onConfigurationChanged(configuration);
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onConfigurationChanged(configuration);
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(15, this, configuration);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(16)) {
            super.onRequestPermissionsResult(i, strArr, iArr);
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onRequestPermissionsResult(i, strArr, iArr);
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(16, this, Integer.valueOf(i), strArr, iArr);
    }

    @Override
    public void onRestart() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(17)) {
            super.onRestart();
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onRestart();
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(17, this, ArrayHelper.EMPTY);
    }

    @Override
    public void finish() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(18)) {
            // The framework finish runs before the model is told; a null model, as after a failed
            // creation, is skipped.
            super.finish();
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.finish();
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(18, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(19)) {
            // The model's exit animation replaces the default one; super runs only when there is
            // no model.
            BaseActivity baseActivity = this.mBaseModel;
            if (baseActivity != null) {
                baseActivity.onExitAnim();
            } else {
                super.onExitAnim();
            }
        } else {
            runtimeDirector2.invocationDispatch(19, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        RuntimeDirector runtimeDirector2 = m__m;
        if (runtimeDirector2 == null || !runtimeDirector2.isRedirect(20)) {
            super.onWindowFocusChanged(z);
            // The fixed visibility value is reapplied on every focus gain rather than once in
            // onCreate; losing focus changes nothing.
            if (z) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(5894);
                return;
            }
            return;
        }
        runtimeDirector2.invocationDispatch(20, this, Boolean.valueOf(z));
    }

    /** A SINGLE_TOP start (pay) lands here when an SDK screen is on top: a different model gets its own host. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String model = intent.getStringExtra(MODEL_NAME);
        // Only a different model class, or having no current model, starts anything. The same
        // model, or an intent without the extra, is ignored, and this instance keeps its original
        // intent and model.
        if (model != null && (this.mBaseModel == null || !model.equals(this.mBaseModel.getClass().getName()))) {
            // The copy keeps the extras, but its flags are cleared to 0, so the single-top flag
            // that routed this intent here is not carried into the new start.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        RuntimeDirector runtimeDirector2 = m__m;
        // Same order as for key events: a true from the model suppresses normal touch dispatch,
        // including the decor view listener set in onCreate.
        return (runtimeDirector2 == null || !runtimeDirector2.isRedirect(21)) ? (this.mBaseModel != null && this.mBaseModel.dispatchTouchEvent(motionEvent)) || super.dispatchTouchEvent(motionEvent) : ((Boolean) runtimeDirector2.invocationDispatch(21, this, motionEvent)).booleanValue();
    }
}
