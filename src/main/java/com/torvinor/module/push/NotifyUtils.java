/*
 * Builds and posts a local notification from a title, text, named icon and sound resources and a
 * tap PendingIntent. show picks the channel-based builder when both the device and the app's
 * target SDK are at least Android O, and the legacy builder otherwise. Both paths look up the
 * small icon by drawable name, load a large icon from an asset file and, if asked, a raw sound
 * resource. They then post under the caller's id, so a later call with the same id replaces the
 * notification already shown. Every method first checks the static m__m hook: when it is set and
 * isRedirect returns true for that method's index, the boxed arguments go to invocationDispatch
 * and the local body is skipped.
 */
package com.torvinor.module.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.IOException;
import java.io.InputStream;

public class NotifyUtils {
    /**
     * Static hook checked at the top of every method; while it is null, each method runs its own
     * body.
     */
    public static RuntimeDirector m__m;


    /**
     * On the redirect path the id and the sound flag are boxed and passed in declaration order.
     * Errors from posting are caught and logged inside each path, so they do not reach the caller.
     */
    public static void show(Context mContext,
                            int id,
                            String title,
                            String content,
                            boolean sound,
                            String soundPath,
                            String icon,
                            String bigIcon,
                            PendingIntent intent) throws Exception {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(0)) {
            m__r.invocationDispatch(0, null, new Object[]{mContext, Integer.valueOf(id), title, content, Boolean.valueOf(sound), soundPath, icon, bigIcon, intent});
        } else if (isOreoOrLater(mContext)) {
            showNotificationV26(mContext, title, content, sound, soundPath, icon, bigIcon, intent, id);
        } else {
            showNotification(mContext, title, content, sound, soundPath, icon, bigIcon, intent, id);
        }
    }

    /**
     * 8.0以上的通知栏
     */
    private static void showNotificationV26(Context mContext,
                                            String title,
                                            String content,
                                            boolean sound,
                                            String soundPath,
                                            String icon,
                                            String bigIcon,
                                            PendingIntent intent,
                                            int id) throws Exception {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(1)) {
            m__r.invocationDispatch(1, null, new Object[]{mContext, title, content, Boolean.valueOf(sound), soundPath, icon, bigIcon, intent, Integer.valueOf(id)});
            return;
        }
        // The builder is bound to the channel id derived from the app label, which is the same id
        // as the channel created further down. The channel is created before notify is called.
        // Tapping the notification dismisses it, and default vibration is requested.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, getChannelId(mContext))
                .setSmallIcon(getSmallIconId(icon, mContext))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_VIBRATE);

        // Null when the asset cannot be opened or decoded; the notification is then shown without
        // a large icon.
        Bitmap largeIcon = getLargeIcon(mContext, bigIcon);
        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        }

        mBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setFullScreenIntent(null, true);


        ComboLog.d("send Notification and id is" + id);
        // A null manager ends the call after logging, so no channel is created and nothing is
        // posted.
        NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager == null) {
            ComboLog.e("NotificationManager is null");
            return;
        }
        // The channel is rebuilt with high importance on every call. Once a channel with this id
        // exists, the platform keeps its first sound and importance, so the sound chosen below
        // only applies when the channel is first created.
        NotificationChannel channel = new NotificationChannel(getChannelId(mContext), getChannelName(mContext), NotificationManager.IMPORTANCE_HIGH);
        // With sound on, the raw resource named by soundPath is used if it resolves, and the
        // system default notification sound otherwise. With sound off, the channel is given no
        // sound at all.
        if (sound) {
            Uri mSoundUri = getSound(mContext, soundPath);
            if (mSoundUri != null) {
                channel.setSound(mSoundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build());
            } else {
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build());
            }
        } else {
            channel.setSound(null, null);
        }
        channel.enableVibration(true);
        mManager.createNotificationChannel(channel);
        // Repeats the channel id given to the constructor; both calls read the same app label.
        mBuilder.setChannelId(getChannelId(mContext));

        // Build and post errors are logged and swallowed here.
        try {
            mManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            ComboLog.e("show notification error!!,maybe icon is large", e);
        }
    }

    /**
     * 8.0以下的通知栏
     */
    private static void showNotification(Context mContext, String title, String content, boolean sound, String soundPath, String icon, String bigIcon, PendingIntent intent, int id) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(2)) {
            m__r.invocationDispatch(2, null, new Object[]{mContext, title, content, Boolean.valueOf(sound), soundPath, icon, bigIcon, intent, Integer.valueOf(id)});
            return;
        }
        // No channel id is set on this path. The notification is ongoing and also auto-cancels, so
        // it cannot be swiped away but is removed when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(getSmallIconId(icon, mContext))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(intent);

        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

        Bitmap largeIcon = getLargeIcon(mContext, bigIcon);
        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        }
        mBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setFullScreenIntent(null, true);

        // The sound is set on the notification itself on this path. With sound off none is set,
        // which leaves only the default vibration.
        if (sound) {
            Uri soundUri = getSound(mContext, soundPath);
            if (soundUri != null) {
                ComboLog.i("There is a sound named " + soundPath);
                mBuilder.setSound(soundUri);
            } else {
                ComboLog.i("There is not sound");
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }

        ComboLog.d("send Notification and id is" + id);

        NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager == null) {
            ComboLog.e("NotificationManager is null");
            return;
        }
        try {
            mManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            ComboLog.w("show notification error!!,maybe icon is large", e);
        }
    }

    /**
     * Looks up a drawable by name in the app's own package. getIdentifier returns 0 when nothing
     * matches; both that case and a lookup exception fall back to the icon declared for the
     * application.
     */
    private static int getSmallIconId(String name, Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(3)) {
            return ((Integer) m__r.invocationDispatch(3, null, new Object[]{name, context})).intValue();
        }
        int iconId = 0;
        try {
            iconId = context.getResources().getIdentifier(name,
                    "drawable", context.getApplicationInfo().packageName);
        } catch (Exception e) {
            ComboLog.w("getSmallIconId error", e);
        }
        if (iconId == 0) {
            //找不到时使用应用图标
            iconId = context.getApplicationInfo().icon;
        }
        return iconId;
    }

    /**
     * Opens the named file from the app's assets and decodes it. An IOException, for example a
     * missing asset, yields null, and decodeStream also returns null for data it cannot decode.
     */
    private static Bitmap getLargeIcon(Context context, String name) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(4)) {
            return (Bitmap) m__r.invocationDispatch(4, null, new Object[]{context, name});
        }
        try {
            InputStream iconStream = context.getAssets().open(name);
            return BitmapFactory.decodeStream(iconStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves soundName as a raw resource. A URI is built only when getIdentifier finds a match:
     * for example, soundName "ding" with res/raw/ding present gives the android.resource scheme,
     * then the package name, then raw/ding. Any miss returns null, and both callers turn null into
     * the default notification sound.
     */
    private static Uri getSound(Context context, String soundName) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(5)) {
            return (Uri) m__r.invocationDispatch(5, null, new Object[]{context, soundName});
        }
        int soundId = 0;
        try {
            soundId = context.getResources().getIdentifier(soundName,
                    "raw", context.getApplicationInfo().packageName);
        } catch (Exception e) {
            ComboLog.w("getSound error", e);
        }
        ComboLog.i("soundName " + soundName + " id " + soundId);
        if (soundId != 0) {
            return Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                            + context.getPackageName()
                            + "/raw/" + soundName);
        }
        return null;
    }

    /**
     * channelId指应用向Android系统申请创建的NotificationChannel对象的id，用于区分不同的NotificationChannel。这个id是应用自己设置的，要保证其唯一性
     */
    public static String getChannelId(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(6)) {
            return (String) m__r.invocationDispatch(6, null, new Object[]{context});
        }
        // The channel id is the app's display label, so changing the label makes every later call
        // create and use a channel with a new id.
        return getApplicationName(context);
    }

    /**
     * channelName用于通知系统设置界面，帮助用户区分不同的NotificationChannel，应由应用设置并向用户呈现
     */
    public static String getChannelName(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(7)) {
            return (String) m__r.invocationDispatch(7, null, new Object[]{context});
        }
        // Uses the same label as the id, so the name shown in system settings matches the channel
        // id.
        return getApplicationName(context);
    }

    /**
     * Reads this app's label through the PackageManager and casts the returned CharSequence to
     * String. If the package is not found, an empty string is returned.
     */
    public static String getApplicationName(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(8)) {
            return (String) m__r.invocationDispatch(8, null, new Object[]{context});
        }
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public static void clearNotification(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(9)) {
            m__r.invocationDispatch(9, null, new Object[]{context});
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only the ones posted through show.
        notificationManager.cancelAll();
    }

    private static boolean isOreoOrLater(Context context) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect(10)) {
            return ((Boolean) m__r.invocationDispatch(10, null, new Object[]{context})).booleanValue();
        }
        // Example: target 28 on a device at API 26 returns true; target 28 on a device at API 25
        // returns false.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion < Build.VERSION_CODES.O || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        return true;
    }
}
