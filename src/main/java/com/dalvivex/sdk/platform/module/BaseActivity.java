/*
 * Wraps an SdkActivity host and receives its lifecycle, input, result and permission callbacks,
 * logging them and passing destroy, activity-result and back-press events to CoordinatorUtils. The
 * constructor moves a "back_model" extra from the incoming intent into backModel and registers the
 * host with ActivityManager under the runtime class name. On each resume, copyIntent snapshots the
 * remaining extras into backIntent, and onBackPressed uses backModel plus that snapshot to reopen
 * the earlier screen. Every method, though not the constructors, first asks the static director
 * m__m about its own index and, when it redirects, hands the receiver and arguments to
 * invocationDispatch instead of running its body.
 */
package com.dalvivex.sdk.platform.module;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.landaRen.support.utils.ActivityManager;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.module.login.LoginManager;

import java.util.Map;

public class BaseActivity {

    /**
     * Host activity; onBackPressed and onExitAnim act on it directly, and onDestroy checks it for
     * null before use.
     */
    public SdkActivity mSdkActivity;
    /**
     * Snapshot made by onResume through copyIntent; it stays null until the first resume and
     * whenever there is no back model or no extras.
     */
    public Intent backIntent;
    /**
     * Non-empty only when the incoming intent carried a non-empty "back_model" extra.
     */
    public String backModel;
    /**
     * Stays null when built through the single-argument constructor; getIntentExtras needs it set.
     */
    public Intent intent;
    /**
     * Static, so one director serves all instances; while it is null every method runs its own
     * body.
     */
    public static RuntimeDirector m__m;
    
    public BaseActivity(SdkActivity activity){        
        this(activity, null);
    }
    
    /**
     * The same Intent object is stored, so the removals change the caller's intent too. Example:
     * extras back_model=A, model=B, id=7 give backModel "A" and leave only id=7. Without a back
     * model, "model" is kept.
     */
    public BaseActivity(SdkActivity activity, Intent intent){
        if(intent != null){
            String model = intent.getStringExtra("back_model"); 
            if(!TextUtils.isEmpty(model)){
                backModel = model;
                intent.removeExtra("back_model");
                this.intent = intent;
                this.intent.removeExtra("model");
            }else{
                this.intent = intent;
            }
        }
        this.mSdkActivity = activity;
        // Keyed by the runtime subclass name, the same key onDestroy passes back to
        // ActivityManager.
        ActivityManager.getInstance().setActivity(this.getClass().getName(), activity);
        LogUtils.d("---> SDKActivity: onCreate " + this.getClass().getName());

    }

    /**
     * Reads one extra and then removes it, so a second call for the same key gets null. The cast
     * is unchecked and loaclClass is only forwarded to the director. The intent and its extras
     * must be non-null.
     */
    public <T> T getIntentExtras(Class<T> loaclClass, String key) {
        if (m__m != null && m__m.isRedirect(0)) {
            return  (T) m__m.invocationDispatch(
                0, 
                this, 
                new Object[]{loaclClass, key});
        }
        T data = (T) intent.getExtras().get(key);
        intent.removeExtra(key);
        return data;
    }
    
    /**
     * Returns null unless backModel is non-empty and the intent still holds at least one extra.
     * Otherwise it returns a new Intent carrying a copy of those extras, which no longer include
     * "back_model" or "model" after the constructor stripped them.
     */
    public Intent copyIntent(){
        if (m__m != null && m__m.isRedirect(1)) {
            return  (Intent) m__m.invocationDispatch(
                1, 
                this, 
                new Object[0]);
        }
        if(TextUtils.isEmpty(backModel)){
            return null;
        }
        if(intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()){
            return null;
        }
        Intent data = new Intent();
        data.putExtras(intent);
        return data;
    }
    
    public String getBackModel(){
        if (m__m != null && m__m.isRedirect(2)) {
            return  (String) m__m.invocationDispatch(
                2, 
                this, 
                new Object[0]);
        }
        return backModel;
    }
    
    public Intent getBackData() {
        if (m__m != null && m__m.isRedirect(3)) {
            return  (Intent) m__m.invocationDispatch(
                3, 
                this, 
                new Object[0]);
        }
        return backIntent;
    }
    
    /**
     * The coordinator is notified before the host is unregistered from ActivityManager.
     */
    public void onDestroy(){
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(
                4, 
                this, 
                new Object[0]);
            return;
        }
        CoordinatorUtils.INSTANCE.tryNotifyEventsOnActivityDestroy(this);
        // A configuration change that isn't a finish means the host will be recreated, so the
        // shared flag is raised here and onCreate lowers it again.
        if (mSdkActivity != null && mSdkActivity.isChangingConfigurations() && !mSdkActivity.isFinishing()) {
            LoginManager.getInstance().isActivityRebuilding = true;
            reportActivityRebuilding();
        }
        ActivityManager.getInstance().onDestroy(this.getClass().getName(), mSdkActivity);
        LogUtils.d("---> SDKActivity: onDestroy " + this.getClass().getName());
    }

    /**
     * Any Throwable from building or sending the report is caught and logged, so a failed report
     * never interrupts onDestroy. Example: for AccountLoginActivity the "function" value is
     * "AccountLoginActivity onDestroy" and the scene is "ActivityRebuild".
     */
    private void reportActivityRebuilding() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(
                5, 
                this, 
                new Object[0]);
            return;
        }
        try {
            LogUtils.w("activity destroy because isChangingConfigurations");
            Map map = KibanaDataReportUtils.Companion.create();
            String tag = "ActivityRebuild";
            map.put("scene", tag);
            String msg = "isChangingConfigurations";
            String function = this.getClass().getSimpleName() + " onDestroy";
            map.put("function", function);
            KibanaDataReportUtils.Companion.handleMessage(map, msg);
        } catch (Throwable e) {
            LogUtils.d("activity rebuilding report error");
        }
    }

    public void onPause(){
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(
                6, 
                this, 
                new Object[0]);
            return;
        }
        LogUtils.d("---> SDKActivity: onPause " + this.getClass().getName());
    }
    
    public void onStop(){
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(
                7, 
                this, 
                new Object[0]);
            return;
        }
        LogUtils.d("---> SDKActivity: onStop " + this.getClass().getName());
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(
                8, 
                this, 
                new Object[]{requestCode, resultCode, data});
            return;
        }
        CoordinatorUtils.INSTANCE.tryNotifyEventsOnActivityResult(this, requestCode, resultCode, data);
        LogUtils.d("---> SDKActivity: onActivityResult " + this.getClass().getName());
    }
    
    public void onResume(){
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(
                9, 
                this, 
                new Object[0]);
            return;
        }
        LogUtils.d("---> SDKActivity: onResume " + this.getClass().getName());
        // Taken on every resume, so extras already consumed by getIntentExtras are missing from
        // the back data.
        backIntent = copyIntent();
    }
    
    /**
     * The default returns false, meaning the event was not consumed here.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (m__m != null && m__m.isRedirect(10)) {
            return  (boolean) m__m.invocationDispatch(
                10, 
                this, 
                new Object[]{event});
        }
        return false;
    }
    
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (m__m != null && m__m.isRedirect(11)) {
            return  (boolean) m__m.invocationDispatch(
                11, 
                this, 
                new Object[]{event});
        }
        return false;
    }
    
    /**
     * The default returns false, so back handling is not intercepted.
     */
    public boolean interceptBackPressed(){
        if (m__m != null && m__m.isRedirect(12)) {
            return  (boolean) m__m.invocationDispatch(
                12, 
                this, 
                new Object[0]);
        }
        return false;
    }
    
    /**
     * When backModel is empty and the coordinator declines the event, nothing happens here.
     */
    public void onBackPressed(boolean finish){
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(
                13, 
                this, 
                new Object[]{finish});
            return;
        }
        // Read through the overridable getter, so a subclass can turn off back navigation by
        // returning an empty model.
        String backModel = getBackModel();
        // The coordinator gets the first chance, and a true result ends the handling.
        if(CoordinatorUtils.INSTANCE.tryNotifyEventsOnBackpress(this)) return;
        if(!TextUtils.isEmpty(backModel)){
            String uiEventName = CoordinatorUtils.INSTANCE.getUIEventNameByModel(backModel);
            // A model mapped to a non-native UI event shows that replaceable UI and finishes the
            // host. Otherwise a new SdkActivity is started with "model" set to the back model.
            if(!TextUtils.isEmpty(uiEventName) && !CoordinatorUtils.INSTANCE.isUIEventNative(uiEventName)) {
                ReplaceableUIManager.INSTANCE.getInterfaceEvent(uiEventName).showUI();
                mSdkActivity.finish();
            }else{
                Intent i = new Intent(mSdkActivity, SdkActivity.class);
                i.putExtra("model", backModel);
                // With finish true, CLEAR_TOP is added.
                if(finish){
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // The snapshot extras are merged after "model" is set. The snapshot never holds
                // "model", so it cannot overwrite the target.
                if(getBackData() != null){
                    i.putExtras(getBackData());
                }
                mSdkActivity.startActivity(i);
            }


        }
    }

    /**
     * Has no body beyond the redirect check.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(
                14, 
                this, 
                new Object[]{requestCode, permissions, grantResults});
            return;
        }
    }
    
    public void onCreate() {
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(
                15, 
                this, 
                new Object[0]);
            return;
        }
        LogUtils.d("---> SDKActivity: onCreate " + this.getClass().getName());
        // Clears the rebuilding flag that onDestroy raises on a configuration change.
        LoginManager.getInstance().isActivityRebuilding = false;
    }
    
    public void onRestart() {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(
                16, 
                this, 
                new Object[0]);
            return;
        }
        LogUtils.d("---> SDKActivity: onRestart " + this.getClass().getName());
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(
                17, 
                this, 
                new Object[]{newConfig});
            return;
        }
        LogUtils.d("---> SDKActivity: onConfigurationChanged " + this.getClass().getName());
    }  
    
    /**
     * Only logs; the host activity is not finished here.
     */
    public void finish() {
        if (m__m == null || !m__m.isRedirect(18)) {
            LogUtils.d("---> SDKActivity: finish " + this.getClass().getName());
        } else {
            m__m.invocationDispatch(
                18, 
                this, 
                new Object[0]);
        }
    }
    
    public void onExitAnim() {
        if (m__m == null || !m__m.isRedirect(19)) {
            // Both animation resources are 0, so the host's pending transition is replaced with no
            // animation. The host is reached through getSdkActivity, so redirect index 20 also
            // applies.
            getSdkActivity().overridePendingTransition(0, 0);
        } else {
            m__m.invocationDispatch(
                19, 
                this, 
                new Object[0]);
        }
    }

    public SdkActivity getSdkActivity() {
        if (m__m == null || !m__m.isRedirect(20)) {
            return mSdkActivity;
        }
        return  (SdkActivity) m__m.invocationDispatch(
            20, 
            this, 
            new Object[0]);
    }
}
