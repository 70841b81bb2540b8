/*
 * Holds one scheduled local notification: its id, text, trigger time, sound, user payload and icon
 * paths. Instances travel between components as a Serializable inside an Intent bundle and are
 * turned into JSON for app callbacks. Every getter, toJson and toString first consult the static
 * hotfix director, using indexes 0 to 9 in declaration order, and read the fields only when no
 * redirect is active.
 */
package com.torvinor.module.push.impl.localpush.internal;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity implements Serializable {

    // Looked up by name by the hotfix runtime
    public static RuntimeDirector m__m;

    /**
     * Fixing the UID keeps serialized entities readable after compatible field changes. Otherwise
     * any change to the class would alter the computed UID, and reading an older bundle would
     * throw InvalidClassException.
     */
    public static final long serialVersionUID = 7247714666080613254L;

    public long id;
    public String title;
    public String content;
    public long showTime;    //定时推送时间，单位秒
    public String soundName;//保存音频文件的名字
    public String userInfo;
    public String smallIconPath;
    public String largeIconPath;

    public MessageEntity(long id, String title, String content, long showTime, String soundName, String userInfo, String smallIconPath, String largeIconPath) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.showTime = showTime;
        this.soundName = soundName;
        this.userInfo = userInfo;
        this.smallIconPath = smallIconPath;
        this.largeIconPath = largeIconPath;
    }

    /**
     * This constructor leaves every string null and showTime at 0, so getShowTime returns 0 and
     * toJson omits the string fields.
     */
    public MessageEntity(long id) {
        this.id = id;
    }

    public long getId() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (long) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        return id;
    }

    public String getTitle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (String) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
        }
        return title;
    }

    public String getContent() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        return content;
    }


    public long getShowTime() {
        // 统一给ms的
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (long) runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY);
        }
        // Converts the stored seconds to milliseconds; for example, a showTime of 90 returns
        // 90000.
        return showTime * 1000;
    }

    public String getSoundName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (String) runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        return soundName;
    }

    public String getUserInfo() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (String) runtimeDirector.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        return userInfo;
    }

    public String getSmallIconPath() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (String) runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY);
        }
        return smallIconPath;
    }

    public String getLargeIconPath() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (String) runtimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY);
        }
        return largeIconPath;
    }

    public String toJson() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (String) runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY);
        }
        // Unlike getShowTime, this writes showTime in raw seconds. org.json's put removes a key
        // whose value is null, so string fields that are not set are left out of the output rather
        // than written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("title", this.title);
            jsonObject.put("content", this.content);
            jsonObject.put("showTime", this.showTime);
            jsonObject.put("userInfo", this.userInfo);
            jsonObject.put("smallIconPath", this.smallIconPath);
            jsonObject.put("largeIconPath", this.largeIconPath);
            jsonObject.put("soundName", this.soundName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (String) runtimeDirector.invocationDispatch(9, this, ArrayHelper.EMPTY);
        }
        // This is a plain field dump used in log lines, and it prints showTime in seconds, not the
        // millisecond value that getShowTime returns.
        return "MessageEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", showTime=" + showTime +
                ", soundName='" + soundName + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", smallIconPath='" + smallIconPath + '\'' +
                ", largeIconPath='" + largeIconPath + '\'' +
                '}';
    }

}
