/*
 * Schedules, cancels and tracks alarms that start ReceiverAlarmService with a serialized
 * MessageEntity. Each scheduled id is also recorded in the DiskCache list in the form "5|7|", with
 * a trailing separator. deleteAllAlarm walks that list to cancel every alarm and then empties it.
 * Extras play no part in PendingIntent matching, so cancelAlarmByEntity can rebuild a matching
 * intent from the id alone. One instance is shared by all callers.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.push.impl.localpush.LocalPushManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Arrays;

public class LocalAlarmManager {
    public static RuntimeDirector m__m;
    public static LocalAlarmManager instance = null;
    public Context mContext;

    /**
     * Synchronized lazy singleton: only the first ctx is used, and later arguments are ignored.
     */
    public static synchronized LocalAlarmManager getInstance(Context ctx) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(0)) {
            return (LocalAlarmManager) m__r.invocationDispatch(0, null, new Object[]{ctx});
        }
        LocalAlarmManager localAlarmManager = instance;
        if (localAlarmManager != null) {
            return localAlarmManager;
        }
        LocalAlarmManager localAlarmManager2 = new LocalAlarmManager(ctx);
        instance = localAlarmManager2;
        return localAlarmManager2;
    }

    private LocalAlarmManager(Context ctx) {
        this.mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public void startAlarm(MessageEntity entity) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(1)) {
            m__r.invocationDispatch(1, this, new Object[]{entity});
            return;
        }
        ComboLog.d("startAlarm,entity is " + entity.toString());
        // The show time must be in the future; setAlarm drops past times with a warning and
        // records nothing.
        setAlarm(entity.getId(), getAlarmPendingIntent(entity), entity.getShowTime());
    }

    private PendingIntent getAlarmPendingIntent(MessageEntity entity) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(2)) {
            return (PendingIntent) m__r.invocationDispatch(2, this, new Object[]{entity});
        }
        Intent intent = new Intent(this.mContext, ReceiverAlarmService.class);
        Bundle bundle = new Bundle();
        // The entity is nested: a Bundle stored under "bundle" holds it under "entity".
        bundle.putSerializable("entity", entity);
        ComboLog.d("get Alarm PendingIntent entity is " + entity.toString());
        intent.putExtra("bundle", bundle);
        intent.setComponent(new ComponentName(this.mContext.getPackageName(), ReceiverAlarmService.class.getName()));
        // The request code is the id narrowed to int, so id 42 gives 42. Together with the
        // component, the request code identifies this alarm when it is cancelled.
        return PendingIntent.getService(this.mContext, (int) entity.getId(), intent, 201326592);
    }

    public void cancelAlarmByEntity(long id) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(3)) {
            m__r.invocationDispatch(3, this, new Object[]{Long.valueOf(id)});
            return;
        }
        // A MessageEntity carrying only the id is enough, because it yields a matching
        // PendingIntent for AlarmManager.cancel. The stored id list is left unchanged.
        PendingIntent pi = getAlarmPendingIntent(new MessageEntity(id));
        ((AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
    }

    private void setAlarm(long id, PendingIntent pi, long showTime) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(4)) {
            m__r.invocationDispatch(4, this, new Object[]{Long.valueOf(id), pi, Long.valueOf(showTime)});
        } else if (showTime > System.currentTimeMillis()) {
            setRealAlarm(id, showTime, pi);
        } else {
            ComboLog.w("set alarm but the time is outdated");
        }
    }

    public void setRealAlarm(long id, long time, PendingIntent pi) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(5)) {
            m__r.invocationDispatch(5, this, new Object[]{Long.valueOf(id), Long.valueOf(time), pi});
            return;
        }
        ComboLog.d("setRealAlarm time is " + time);
        try {
            AlarmManager alarm = (AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE);
            if (alarm == null) {
                ComboLog.e("can not get AlarmManager");
                return;
            }
            // Removing and then appending keeps each id once. For example, stored "5|7|" with id 7
            // becomes "5|" and then "5|7|". The list is updated before the alarm is set, so the id
            // is recorded even if setting the alarm throws.
            delIds(id);
            saveIds(id);
            // API 34 and above use an inexact alarm, API 24 to 33 use an exact alarm allowed while
            // the device is idle, and older levels use a plain exact alarm.
            if (Build.VERSION.SDK_INT > 33) {
                alarm.set(AlarmManager.RTC_WAKEUP, time, pi);
            } else if (Build.VERSION.SDK_INT > 23) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP, time, pi);
            }
        } catch (Throwable e) {
            ComboLog.e("Alarm.set err" + e.getMessage());
        }
    }

    public void deleteAllAlarm() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(6)) {
            m__r.invocationDispatch(6, this, ArrayHelper.EMPTY);
            return;
        }
        try {
            String ids = DiskCache.getInner(this.mContext);
            if (!TextUtils.isEmpty(ids)) {
                for (String id : ids.split("\\|")) {
                    if (!TextUtils.isEmpty(id)) {
                        // Ids are parsed as long, as they are saved; a malformed id makes the
                        // catch below report onClearFailed, and the id list is not cleared.
                        cancelAlarmByEntity(Long.parseLong(id));
                    }
                }
            }
            // Runs only after the loop, so the success callback means every stored id was passed
            // to cancel.
            DiskCache.clear(this.mContext);
            // The callback is read through LocalPushManager and is null before its init runs; in
            // that case no result is reported.
            if (LocalPushManager.getInstance().getCallback() != null) {
                LocalPushManager.getInstance().getCallback().onClearSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (LocalPushManager.getInstance().getCallback() != null) {
                LocalPushManager.getInstance().getCallback().onClearFailed(e.getMessage());
            }
        }
    }

    public void delIds(long id) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(7)) {
            m__r.invocationDispatch(7, this, new Object[]{Long.valueOf(id)});
            return;
        }
        String str = DiskCache.getInner(this.mContext);
        ComboLog.d("start del id:" + str);
        // An empty or missing list is left untouched.
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split("\\|");
            ComboLog.d("idArr:" + Arrays.toString(split) + "|" + split.length);
            StringBuilder sb = new StringBuilder();
            for (String temp : split) {
                // Keeps every non-empty entry whose text differs from the id. split drops trailing
                // empty strings, and the empty check skips entries between doubled separators.
                // Example: "5|7|9|" with id 7 writes "5|9|".
                if (!TextUtils.equals(temp, id + "") && !TextUtils.isEmpty(temp)) {
                    sb.append(temp);
                    sb.append("|");
                }
            }
            ComboLog.d("delIds:" + sb.toString());
            DiskCache.saveInner(this.mContext, sb.toString());
        }
    }

    public void saveIds(long id) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(8)) {
            m__r.invocationDispatch(8, this, new Object[]{Long.valueOf(id)});
            return;
        }
        // Appends to the current list. A new file reads as an empty string, so the first id 5
        // gives "5|".
        String str = DiskCache.getInner(this.mContext) + id + "|";
        ComboLog.d("saveIds:" + str);
        DiskCache.saveInner(this.mContext, str);
    }
}
