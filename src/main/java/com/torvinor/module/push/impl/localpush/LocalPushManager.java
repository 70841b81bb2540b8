/*
 * Single entry point for scheduling local notifications. It keeps the application context and the
 * caller's callback, passes add, delete and clear to LocalAlarmManager, and reports results back
 * through the callback. init must run before add or delete, because both call mCallback without a
 * null check. Each method defers to the m__m hook when that hook redirects it.
 */
package com.torvinor.module.push.impl.localpush;

import android.app.Activity;
import android.content.Context;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.NotifyUtils;
import com.torvinor.module.push.impl.localpush.internal.LocalAlarmManager;
import com.torvinor.module.push.impl.localpush.internal.LocalCallback;
import com.torvinor.module.push.impl.localpush.internal.MessageEntity;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class LocalPushManager {
    public static RuntimeDirector m__m;
    public Context mContext;
    public LocalCallback mCallback;

    private LocalPushManager() {
    }

    public static LocalPushManager getInstance() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(0)) {
            return (LocalPushManager) m__r.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        // The holder class is loaded on first access, so class initialization creates the single
        // instance lazily and thread-safely.
        return LocalPushHolder.INSTANCE;
    }

    public void init(Activity activity, LocalCallback callback) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(1)) {
            m__r.invocationDispatch(1, this, new Object[]{activity, callback});
            return;
        }
        this.mContext = activity.getApplicationContext();
        this.mCallback = callback;
        // If the activity was launched with a serialized entity under "entity", that entity's JSON
        // goes to onReceiveBackApp. After that, all of the app's notifications are cleared.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("entity")) {
            MessageEntity entity = (MessageEntity) activity.getIntent().getSerializableExtra("entity");
            if (entity != null) {
                callback.onReceiveBackApp(entity.toJson());
            }
        }
        NotifyUtils.clearNotification(activity);
    }

    public void add(long id, String title, String content, long time_s, String soundName, String userInfo, String smallIconPath, String largeIconPath) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(2)) {
            m__r.invocationDispatch(2, this, new Object[]{Long.valueOf(id), title, content, Long.valueOf(time_s), soundName, userInfo, smallIconPath, largeIconPath});
            return;
        }
        MessageEntity entity = new MessageEntity(id, title, content, time_s, soundName, userInfo, smallIconPath, largeIconPath);
        ComboLog.d("json:" + entity.toJson());
        // Scheduling uses the activity held by SDKConfig rather than mContext, but
        // LocalAlarmManager keeps whichever context created it first. onAddSuccess is called once
        // startAlarm returns, including when the show time has already passed and only a warning
        // was logged.
        LocalAlarmManager.getInstance(SDKConfig.getInstance().getActivity()).startAlarm(entity);
        this.mCallback.onAddSuccess(id);
    }

    public void delete(long id) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(3)) {
            m__r.invocationDispatch(3, this, new Object[]{Long.valueOf(id)});
            return;
        }
        // Cancels the pending alarm only; the id stays in the stored id list until it is
        // rescheduled or cleared.
        LocalAlarmManager.getInstance(this.mContext).cancelAlarmByEntity(id);
        this.mCallback.onDelSuccess(id);
    }

    public void clear() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(4)) {
            m__r.invocationDispatch(4, this, ArrayHelper.EMPTY);
        } else {
            // No callback is called here; deleteAllAlarm itself reports onClearSuccess or
            // onClearFailed.
            LocalAlarmManager.getInstance(this.mContext).deleteAllAlarm();
        }
    }

    private static class LocalPushHolder {
        public static final LocalPushManager INSTANCE = new LocalPushManager();

        private LocalPushHolder() {
        }
    }

    public LocalCallback getCallback() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(5)) {
            return (LocalCallback) m__r.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return this.mCallback;
    }
}
