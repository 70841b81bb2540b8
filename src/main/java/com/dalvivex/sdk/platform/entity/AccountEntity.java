/*
 * Models one stored login account as a database row, a serializable object and a source of display
 * text for the login screens. Fields hold the row's columns, and encrypt and decrypt hand the
 * whole instance to ClassFieldAESUtils, changing it in place. The type field selects the account
 * kind, and getIcon, getTipsAccount, isThirdPartyAccount and the game-token expiry check all
 * branch on it. Every method first asks the shared static m__m whether its index is redirected
 * and, if so, returns what invocationDispatch gives instead of running its own body.
 */
package com.dalvivex.sdk.platform.entity;

import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.annotations.AESFiled;
import com.torvinor.support.base.utils.ClassFieldAESUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.Table;
import com.landaRen.support.db.annotation.Unique;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@Table(name = "mihoyoSdkAccount")
public class AccountEntity implements Serializable, SecurityRule<AccountEntity> {

    /**
     * Shared by all instances and by the static methods. When it is non-null and isRedirect
     * returns true for a method's index, that method passes its index, its receiver (null for
     * static methods) and its arguments, boxed into an array, to invocationDispatch and casts the
     * result to its own return type; otherwise the local body runs. Indexes run from 0 to 65, and
     * each method uses a distinct one.
     */
    public static RuntimeDirector m__m;

    /**
     * Kept fixed so instances serialized earlier still deserialize; Java rejects a stream whose
     * serialVersionUID differs from the class's with InvalidClassException.
     */
    public static final long serialVersionUID = -2367285786215758432L;

    public static final String NEW_ACCOUNT_KEY = "is_new_account";

    /**
     * Row key; getColumn lists it with the int code.
     */
    @Column(column = "id")
    @Id
    @Unique
    public int id;

    //登录账号
    @AESFiled
    @Column(column = "login_account")
    public String loginAccount;

    /**
     * Holds one of the account-kind constants below (2, 3, 4, 5, 6, 20 or 24). Other values do not
     * fail: getIcon falls back to the account default icon, getTipsAccount returns loginAccount
     * and getThirdPartyTypeName returns null.
     */
    @Column(column = "type")
    public int type;

    /**
     * 账号id
     */
    @AESFiled
    @Column(column = "uid")
    public String uid = "";

    /**
     * Returned as the display text for type-2 accounts whose loginAccount has no "@".
     */
    @AESFiled
    @Column(column = "name")
    public String name;

    /**
     * 邮箱
     */
    @AESFiled
    @Column(column = "email")
    public String email;

    /**
     * 手机号
     */
    @AESFiled
    @Column(column = "mobile")
    public String mobile;

    /**
     * 邮箱是否已验证
     */
    @Column(column = "is_email_verify")
    public String emailVerify;

    /**
     * 真实名字
     */
    @AESFiled
    @Column(column = "real_name")
    public String realName;

    /**
     * 身份证
     */
    @AESFiled
    @Column(column = "identity_card")
    public String identityCard;

    /**
     * 登录后生成的token
     */
    @AESFiled
    @Column(column = "token")
    public String token;

    /**
     * 登录时间
     */
    @Column(column = "login_time")
    public long loginTime;

    /**
     * Shown, cut to six characters, by getTipsAccount for Google accounts; the two fields below
     * play the same role for Facebook and Twitter.
     */
    @AESFiled
    @Column(column = "google_name")
    public String googleName;

    @AESFiled
    @Column(column = "facebook_name")
    public String facebookName;

    @AESFiled
    @Column(column = "twitter_name")
    public String twitterName;

    /**
     * 第三方登录token
     */
    @AESFiled
    @Column(column = "thirdParty_token")
    public String thirdPartyToken;

    /**
     * 第三方登录时间
     */
    @Column(column = "thirdparty_login_time")
    public long thirdPartyLoginTimestamp;

    /**
     * The one field that setLocalData copies onto another entity.
     */
    @Column(column = "is_real_name")
    public boolean isRealName;

    @AESFiled
    @Column(column = "country")
    public String country;

    /**
     * The only field with Gson annotations, so JSON uses the key "area_code" while the table
     * column is "areaCode"; unlike its neighbours it carries no AES annotation.
     */
    @Expose
    @SerializedName("area_code")
    @Column(column = "areaCode")
    public String areaCode;

    @AESFiled
    @Column(column = "reactivate_ticket")
    public String reactivateTicket;

    @AESFiled
    @Column(column = "device_grant_ticket")
    public String deviceGrantTicket;

    /**
     * Value-type codes; getColumn uses the first three as its map values. They share numbers with
     * the account-kind constants (2 is both TYPE_LONG and TYPE_ACCOUNT), so a code from one set
     * must not be compared with the other.
     */
    public static final int TYPE_INT = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_BOOLEAN = 3;

    /**
     * Account kinds stored in the type field. The methods below compare type against these
     * constants.
     */
    public static final int TYPE_ACCOUNT = 2;
    /**
     * Guests are shown by uid in getAccountNameNew and get fixed guest text in getTipsAccount.
     */
    public static final int TYPE_GUEST = 3;
    public static final int TYPE_GOOGLE = 4;
    public static final int TYPE_FACEBOOK = 5;
    public static final int TYPE_TWITTER = 6;
    //HoYoLAB账号类型
    public static final int TYPE_HOYOLAB = 20;
    //注册后登录
    public static final int TYPE_LOGIN_AFTER_REGISTER = 24;

    public int getId() {
        RuntimeDirector runtimeDirector = m__m;
        // When redirected, the returned Integer is unboxed, so a null result from
        // invocationDispatch throws NullPointerException; the other primitive getters behave the
        // same way.
        return runtimeDirector != null && runtimeDirector.isRedirect(0) ? ((Integer) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)).intValue() : this.id;
    }

    public void setId(int id) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            // The int is autoboxed into the argument array; the primitive setters below box their
            // values the same way.
            runtimeDirector.invocationDispatch(1, this, new Object[]{id});
        } else {
            this.id = id;
        }
    }

    /**
     * Builds a two-key map of uid and token and serializes it with GsonUtils into a JSON object;
     * key order follows HashMap iteration, not the order of the put calls.
     */
    public String getJsonUid() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
        } else {
            Map<String, String> uidProperty = new HashMap();
            uidProperty.put("uid", this.uid);
            uidProperty.put("token", this.token);
            return GsonUtils.toString(uidProperty);
        }
    }

    /**
     * Compared against System.currentTimeMillis in isThirdPartyAccountGameTokenExpired, so it must
     * hold milliseconds.
     */
    public long getThirdPartyLoginTimestamp() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(3) ? ((Long) runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY)).longValue() : this.thirdPartyLoginTimestamp;
    }

    public void setThirdPartyLoginTimestamp(long thirdPartyLoginTimestamp) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{thirdPartyLoginTimestamp});
        } else {
            this.thirdPartyLoginTimestamp = thirdPartyLoginTimestamp;
        }
    }

    public String getGoogleName() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(5) ? (String) runtimeDirector.invocationDispatch(5, this, ArrayHelper.EMPTY) : this.googleName;
    }

    public void setGoogleName(String googleName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{googleName});
        } else {
            this.googleName = googleName;
        }
    }

    public String getFacebookName() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(7) ? (String) runtimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY) : this.facebookName;
    }

    public void setFacebookName(String facebookName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[]{facebookName});
        } else {
            this.facebookName = facebookName;
        }
    }

    public String getTwitterName() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(9) ? (String) runtimeDirector.invocationDispatch(9, this, ArrayHelper.EMPTY) : this.twitterName;
    }

    public void setTwitterName(String twitterName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[]{twitterName});
        } else {
            this.twitterName = twitterName;
        }
    }

    public String getThirdPartyToken() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(11) ? (String) runtimeDirector.invocationDispatch(11, this, ArrayHelper.EMPTY) : this.thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, new Object[]{thirdPartyToken});
        } else {
            this.thirdPartyToken = thirdPartyToken;
        }
    }

    public String getUid() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(13) ? (String) runtimeDirector.invocationDispatch(13, this, ArrayHelper.EMPTY) : this.uid;
    }

    public void setUid(String uid) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, new Object[]{uid});
        } else {
            this.uid = uid;
        }
    }

    public String getName() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(15) ? (String) runtimeDirector.invocationDispatch(15, this, ArrayHelper.EMPTY) : this.name;
    }

    public void setName(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, new Object[]{name});
        } else {
            this.name = name;
        }
    }

    public String getEmail() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(17) ? (String) runtimeDirector.invocationDispatch(17, this, ArrayHelper.EMPTY) : this.email;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the local body returns "" in either case
     * and never null; getNotNullMobile and getNotNullIdentityCard follow the same rule.
     */
    public String getNotNullEmail() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(18) ? (String) runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY) : (TextUtils.isEmpty(this.email) ? "" : this.email);
    }

    public void setEmail(String email) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, new Object[]{email});
        } else {
            this.email = email;
        }
    }

    public String getMobile() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(20) ? (String) runtimeDirector.invocationDispatch(20, this, ArrayHelper.EMPTY) : this.mobile;
    }

    public String getNotNullMobile() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(21) ? (String) runtimeDirector.invocationDispatch(21, this, ArrayHelper.EMPTY) : (TextUtils.isEmpty(this.mobile) ? "" : this.mobile);
    }

    public void setMobile(String mobile) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, new Object[]{mobile});
        } else {
            this.mobile = mobile;
        }
    }

    public String getEmailVerify() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(23) ? (String) runtimeDirector.invocationDispatch(23, this, ArrayHelper.EMPTY) : this.emailVerify;
    }

    /**
     * Same rule as the other not-null getters, but the fallback is "0" rather than "", so a null
     * or empty verification flag reads as "0".
     */
    public String getNotNullEmailVerify() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(24) ? (String) runtimeDirector.invocationDispatch(24, this, ArrayHelper.EMPTY) : (TextUtils.isEmpty(this.emailVerify) ? "0" : this.emailVerify);
    }

    public void setEmailVerify(String emailVerify) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, new Object[]{emailVerify});
        } else {
            this.emailVerify = emailVerify;
        }
    }

    public String getRealName() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(26) ? (String) runtimeDirector.invocationDispatch(26, this, ArrayHelper.EMPTY) : this.realName;
    }

    public void setRealName(String realName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
            runtimeDirector.invocationDispatch(27, this, new Object[]{realName});
        } else {
            this.realName = realName;
        }
    }

    public String getIdentityCard() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(28) ? (String) runtimeDirector.invocationDispatch(28, this, ArrayHelper.EMPTY) : this.identityCard;
    }

    public String getNotNullIdentityCard() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(29) ? (String) runtimeDirector.invocationDispatch(29, this, ArrayHelper.EMPTY) : (TextUtils.isEmpty(this.identityCard) ? "" : this.identityCard);
    }

    public void setIdentityCard(String identityCard) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
            runtimeDirector.invocationDispatch(30, this, new Object[]{identityCard});
        } else {
            this.identityCard = identityCard;
        }
    }

    public String getToken() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(31) ? (String) runtimeDirector.invocationDispatch(31, this, ArrayHelper.EMPTY) : this.token;
    }

    public void setToken(String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
            runtimeDirector.invocationDispatch(32, this, new Object[]{token});
        } else {
            this.token = token;
        }
    }

    /**
     * getLoginNotice subtracts this from System.currentTimeMillis, so it must hold milliseconds.
     */
    public long getLoginTime() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(33) ? ((Long) runtimeDirector.invocationDispatch(33, this, ArrayHelper.EMPTY)).longValue() : this.loginTime;
    }

    public void setLoginTime(long loginTime) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(34)) {
            runtimeDirector.invocationDispatch(34, this, new Object[]{loginTime});
        } else {
            this.loginTime = loginTime;
        }
    }

    public String getLoginAccount() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(35) ? (String) runtimeDirector.invocationDispatch(35, this, ArrayHelper.EMPTY) : this.loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(36)) {
            runtimeDirector.invocationDispatch(36, this, new Object[]{loginAccount});
        } else {
            this.loginAccount = loginAccount;
        }
    }

    public int getType() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(37) ? ((Integer) runtimeDirector.invocationDispatch(37, this, ArrayHelper.EMPTY)).intValue() : this.type;
    }

    public void setType(int type) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(38)) {
            runtimeDirector.invocationDispatch(38, this, new Object[]{type});
        } else {
            this.type = type;
        }
    }

    public boolean isRealName() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(39) ? ((Boolean) runtimeDirector.invocationDispatch(39, this, ArrayHelper.EMPTY)).booleanValue() : this.isRealName;
    }

    public void setIsRealName(boolean isRealName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(40)) {
            runtimeDirector.invocationDispatch(40, this, new Object[]{isRealName});
        } else {
            this.isRealName = isRealName;
        }
    }

    public String getCountry() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(41) ? (String) runtimeDirector.invocationDispatch(41, this, ArrayHelper.EMPTY) : this.country;
    }

    public void setCountry(String country) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(42)) {
            runtimeDirector.invocationDispatch(42, this, new Object[]{country});
        } else {
            this.country = country;
        }
    }

    public String getAreaCode() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(43) ? (String) runtimeDirector.invocationDispatch(43, this, ArrayHelper.EMPTY) : this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(44)) {
            runtimeDirector.invocationDispatch(44, this, new Object[]{areaCode});
        } else {
            this.areaCode = areaCode;
        }
    }

    public String getReactivateTicket() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(45) ? (String) runtimeDirector.invocationDispatch(45, this, ArrayHelper.EMPTY) : this.reactivateTicket;
    }

    public void setReactivateTicket(String reactivateTicket) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(46)) {
            runtimeDirector.invocationDispatch(46, this, new Object[]{reactivateTicket});
        } else {
            this.reactivateTicket = reactivateTicket;
        }
    }

    public String getDeviceGrantTicket() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(47) ? (String) runtimeDirector.invocationDispatch(47, this, ArrayHelper.EMPTY) : this.deviceGrantTicket;
    }

    public void setDeviceGrantTicket(String deviceGrantTicket) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(48)) {
            runtimeDirector.invocationDispatch(48, this, new Object[]{deviceGrantTicket});
        } else {
            this.deviceGrantTicket = deviceGrantTicket;
        }
    }

    /**
     * Prefers email, then mobile, and returns "" rather than null when both are null or empty.
     * Example: email "" and mobile "123" gives "123".
     */
    public String getAccountName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(49)) {
            return (String) runtimeDirector.invocationDispatch(49, this, ArrayHelper.EMPTY);
        } else if (!TextUtils.isEmpty(this.email)) {
            return this.email;
        } else {
            return !TextUtils.isEmpty(this.mobile) ? this.mobile : "";
        }
    }

    /**
     * Guests (type 3) are shown by uid; every other kind by loginAccount, which has no default and
     * may be null.
     */
    public String getAccountNameNew() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(50) ? (String) runtimeDirector.invocationDispatch(50, this, ArrayHelper.EMPTY) : (this.type == TYPE_GUEST ? this.uid : this.loginAccount);
    }

    /**
     * Picks an icon path by account kind. For type 2 the result depends on loginAccount:
     * containing "@" with a non-empty email gives the email icon, lacking "@" with a non-empty
     * name gives the account icon, and anything else drops to the account default at the end. Type
     * 24 reuses the email icon, and kinds not listed get the account default.
     */
    public String getIcon() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(51)) {
            return (String) runtimeDirector.invocationDispatch(51, this, ArrayHelper.EMPTY);
        } else if (this.type == TYPE_ACCOUNT) {
            if (!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.loginAccount) && this.loginAccount.contains("@")) {
                return Icon.getIconPath("sdk/img/login_method_email_default.png");
            }

            // If the first test failed only because email is empty, this one also fails when
            // loginAccount contains "@", so such an account ends at the account default below.
            if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.loginAccount) && !this.loginAccount.contains("@")) {
                return Icon.getIconPath("sdk/img/login_method_account_default.png");
            }
        } else {
            if (this.type == TYPE_GUEST) {
                return Icon.getIconPath("sdk/img/login_method_guest_default.png");
            }

            if (this.type == TYPE_GOOGLE) {
                return Icon.getIconPath("sdk/img/login_method_google_default.png");
            }

            if (this.type == TYPE_FACEBOOK) {
                return Icon.getIconPath("sdk/img/login_method_facebook_default.png");
            }

            if (this.type == TYPE_TWITTER) {
                return Icon.getIconPath("sdk/img/login_method_twitter_default.png");
            }

            if (this.type == TYPE_HOYOLAB) {
                return Icon.getIconPath("sdk/img/login_method_hoyolab_default.png");
            }

            if (this.type == TYPE_LOGIN_AFTER_REGISTER) {
                return Icon.getIconPath("sdk/img/login_method_email_default.png");
            }
        }

        return Icon.getIconPath("sdk/img/login_method_account_default.png");
    }

    /**
     * Builds the last-login text from the gap between now and loginTime, in milliseconds, using
     * strings looked up through OSTools. The buckets are: zero or negative gap, under an hour,
     * under a day, under a week, then a calendar comparison for older logins. The hour, day and
     * week buckets return as soon as they format; the others leave through the return at the end.
     */
    public String getLoginNotice() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(52)) {
            return (String) runtimeDirector.invocationDispatch(52, this, ArrayHelper.EMPTY);
        } else {
            long intervalTime = System.currentTimeMillis() - this.loginTime;
            String last_login_time;
            // A loginTime equal to or later than the device clock, as after a clock change, reads
            // as just now rather than giving a negative count.
            if (intervalTime <= 0L) {
                last_login_time = OSTools.getString("last_login_just_now");
            } else {
                int number;
                if (intervalTime < 3600000L) {
                    // Minutes are floored: a gap of 2,520,000 ms gives 42, formatted into the
                    // minute text; gaps under five minutes (under 300,000 ms) still read as just
                    // now.
                    number = (int) (intervalTime / 60000L);
                    last_login_time = number < 5 ? OSTools.getString("last_login_just_now") : StringUtils.safeFormat(OSTools.getString("last_login_minute_number"), number + "");
                    return last_login_time;
                }

                if (intervalTime < 86400000L) {
                    // Whole hours, floored: 19,800,000 ms, five and a half hours, gives 5.
                    number = (int) (intervalTime / 3600000L);
                    last_login_time = StringUtils.safeFormat(OSTools.getString("last_login_hour_number"), number + "");
                    return last_login_time;
                }

                if (intervalTime < 604800000L) {
                    // Whole days, floored, for gaps of one to six days: 172,800,000 ms gives 2.
                    number = (int) (intervalTime / 86400000L);
                    last_login_time = StringUtils.safeFormat(OSTools.getString("last_login_day_number"), number + "");
                    return last_login_time;
                }

                // Formatting a time as "yyyy-MM" and parsing it back gives the first instant of
                // that month in the default time zone, so the two calendars below differ only in
                // year and month.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                Calendar latestYearMonth = Calendar.getInstance();
                Calendar lastYearMonth = Calendar.getInstance();

                try {
                    lastYearMonth.setTime(format.parse(format.format(loginTime)));
                    latestYearMonth.setTime(format.parse(format.format(System.currentTimeMillis())));
                    // Fields 1 and 2 of Calendar are YEAR and MONTH, with MONTH counted from 0. A
                    // login two or more calendar years back skips the month check and gets the
                    // month-number text.
                    int interYear = latestYearMonth.get(1) - lastYearMonth.get(1);
                    if (interYear <= 1) {
                        int interMonth;
                        if (interYear == 1) {
                            // Across one year boundary the months wrap: a login in November (10)
                            // seen in March (2) gives 2 + 12 - 10 = 4. Within the same year, a
                            // login over a week old but in the current month gives 0.
                            interMonth = latestYearMonth.get(2) + 12 - lastYearMonth.get(2);
                        } else {
                            interMonth = latestYearMonth.get(2) - lastYearMonth.get(2);
                        }

                        // Fewer than six months back shows the login's own month and day as
                        // "MM-dd"; six or more falls through to the month-number text.
                        if (interMonth < 6) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                            last_login_time = StringUtils.safeFormat(OSTools.getString("last_login_time"), dateFormat.format(loginTime));
                            return last_login_time;
                        }
                    }

                    // safeFormat gets only the template here, with no count argument.
                    last_login_time = StringUtils.safeFormat(OSTools.getString("last_login_month_number"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    SimpleDateFormat format2 = new SimpleDateFormat("MM-dd");
                    last_login_time = StringUtils.safeFormat(OSTools.getString("last_login_time"), format2.format(loginTime));
                }
            }

            return last_login_time;
        }
    }

    public String getTipsAccount() {
        RuntimeDirector runtimeDirector = m__m;
        // Same result as getTipsAccount(false), the long guest tip.
        return runtimeDirector != null && runtimeDirector.isRedirect(53) ? (String) runtimeDirector.invocationDispatch(53, this, ArrayHelper.EMPTY) : this.getTipsAccount(false);
    }

    /**
     * Chooses the name shown in account tips. isShort only switches the guest case between the
     * short guest label and the longer guest tip. Type 2 shows email when loginAccount contains
     * "@" and name when it does not, each only if that field is non-empty; Google, Facebook,
     * Twitter and type 20 show a truncated name; everything else, including type-2 accounts that
     * match neither test, returns loginAccount unchanged.
     */
    public String getTipsAccount(boolean isShort) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(54)) {
            return (String) runtimeDirector.invocationDispatch(54, this, new Object[]{isShort});
        } else if (this.type == TYPE_GUEST) {
            return isShort ? OSTools.getString("guest_account") : OSTools.getString("guest_login_tips");
        } else {
            if (this.type == TYPE_ACCOUNT && !TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.loginAccount) && this.loginAccount.contains("@")) {
                return this.email;
            } else if (this.type == TYPE_ACCOUNT && !TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.loginAccount) && !this.loginAccount.contains("@")) {
                return this.name;
            } else if (this.type == TYPE_GOOGLE) {
                return this.getThirdPartyAccountName(this.googleName);
            } else if (this.type == TYPE_FACEBOOK) {
                return this.getThirdPartyAccountName(this.facebookName);
            } else if (this.type == TYPE_TWITTER) {
                return this.getThirdPartyAccountName(this.twitterName);
            } else {
                return this.type == TYPE_HOYOLAB ? this.getThirdPartyAccountName(this.loginAccount) : this.loginAccount;
            }
        }
    }

    /**
     * Names longer than six characters are cut to their first six and suffixed with "...":
     * "abcdefgh" becomes "abcdef...". Names of six characters or fewer, empty strings and null
     * come back unchanged.
     */
    private String getThirdPartyAccountName(String name) {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(55) ? (String) runtimeDirector.invocationDispatch(55, this, new Object[]{name}) : (!TextUtils.isEmpty(name) && name.length() > 6 ? name.substring(0, 6) + "..." : name);
    }

    /**
     * Only Google, Facebook and Twitter count; guests and type 20 do not, even though
     * getThirdPartyTypeName has keys for them.
     */
    public boolean isThirdPartyAccount() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(56)) {
            return ((Boolean) runtimeDirector.invocationDispatch(56, this, ArrayHelper.EMPTY)).booleanValue();
        } else {
            return this.type == TYPE_GOOGLE || this.type == TYPE_FACEBOOK || this.type == TYPE_TWITTER;
        }
    }

    /**
     * True only for Twitter accounts while TwitterLoginAgent.Companion.isTwitterOAuthV2() returns
     * true; that call is made each time, so the answer can change while the entity stays the same.
     */
    public boolean isTwitterV2Account() {
        RuntimeDirector runtimeDirector = m__m;
        return runtimeDirector != null && runtimeDirector.isRedirect(57) ? ((Boolean) runtimeDirector.invocationDispatch(57, this, ArrayHelper.EMPTY)).booleanValue() : this.type == TYPE_TWITTER && TwitterLoginAgent.Companion.isTwitterOAuthV2();
    }

    /**
     * Maps an account kind to the short key used to find its entry in the third-party login
     * config: "gl", "fb", "tw", "ts" for guests, and its own key for type 20. Other kinds return
     * null, which the expiry check treats as having no entry.
     */
    public static String getThirdPartyTypeName(int type) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(58)) {
            return (String) runtimeDirector.invocationDispatch(58, (Object) null, new Object[]{type});
        } else if (type == TYPE_GOOGLE) {
            return "gl";
        } else if (type == TYPE_FACEBOOK) {
            return "fb";
        } else if (type == TYPE_TWITTER) {
            return "tw";
        } else if (type == TYPE_HOYOLAB) {
            return "hoyolab";
        } else {
            return type == TYPE_GUEST ? "ts" : null;
        }
    }

    /**
     * Returns true, meaning expired, unless the config shows otherwise. A non-third-party account,
     * a missing init config or third-party config, no entry for the type, a token type other than
     * "TK_GAME_TOKEN", or a missing or unreadable lifetime all give true.
     */
    public boolean isThirdPartyAccountGameTokenExpired() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(59)) {
            return ((Boolean) runtimeDirector.invocationDispatch(59, this, ArrayHelper.EMPTY)).booleanValue();
        } else if (!this.isThirdPartyAccount()) {
            return true;
        } else {
            boolean ret = true;
            String typeName = getThirdPartyTypeName(this.type);
            InitConfig initConfig = SdkConfig.getInstance().getInitConfig();
            if (initConfig != null && initConfig.getThirdPartyLoginConfig() != null && typeName != null) {
                // The entry is cast to a map without checks; a value of another type would throw
                // ClassCastException here, outside the try below.
                Map<String, Object> conf = (Map) initConfig.getThirdPartyLoginConfig().get(typeName);
                if (conf == null) {
                    return true;
                }

                if ("TK_GAME_TOKEN".equals(conf.get("token_type")) && conf.get("game_token_expires_in") != null) {
                    try {
                        // The lifetime is read as a Double of seconds and truncated to whole
                        // seconds; any other value type throws, is caught, and leaves ret true.
                        // Example: a login at T ms with a lifetime of 3600.0 counts as expired
                        // once now exceeds T + 3,600,000.
                        long expire = (long) ((Double) conf.get("game_token_expires_in")).doubleValue();
                        ret = System.currentTimeMillis() > this.thirdPartyLoginTimestamp + expire * 1000L;
                    } catch (Exception e) {
                    }
                }
            }

            return ret;
        }
    }

    public void setLocalData(AccountEntity localData) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(60)) {
            runtimeDirector.invocationDispatch(60, this, new Object[]{localData});
        } else {
            // Copies isRealName from this entity onto the argument and leaves every other field of
            // localData as it was; a null argument throws NullPointerException.
            localData.isRealName = this.isRealName;
        }
    }

    @Override
    public String toString() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(61)) {
            return (String) runtimeDirector.invocationDispatch(61, this, ArrayHelper.EMPTY);
        } else {
            // Writes all 22 instance fields in declaration-like order; string values appear in
            // single quotes, and thirdPartyLoginTimestamp is quoted too although it is a number.
            StringBuilder sb = new StringBuilder();
            sb.append("Account{id=").append(this.id);
            sb.append(", loginAccount='").append(this.loginAccount).append('\'');
            sb.append(", type=").append(this.type);
            sb.append(", uid='").append(this.uid).append('\'');
            sb.append(", name='").append(this.name).append('\'');
            sb.append(", email='").append(this.email).append('\'');
            sb.append(", mobile='").append(this.mobile).append('\'');
            sb.append(", emailVerify='").append(this.emailVerify).append('\'');
            sb.append(", realName='").append(this.realName).append('\'');
            sb.append(", identityCard='").append(this.identityCard).append('\'');
            sb.append(", token='").append(this.token).append('\'');
            sb.append(", loginTime=").append(this.loginTime);
            sb.append(", googleName='").append(this.googleName).append('\'');
            sb.append(", facebookName='").append(this.facebookName).append('\'');
            sb.append(", twitterName='").append(this.twitterName).append('\'');
            sb.append(", thirdPartyToken='").append(this.thirdPartyToken).append('\'');
            sb.append(", isRealName=").append(this.isRealName);
            sb.append(", country='").append(this.country).append('\'');
            sb.append(", areaCode='").append(this.areaCode).append('\'');
            sb.append(", reactivateTicket='").append(this.reactivateTicket).append('\'');
            sb.append(", thirdPartyLoginTimestamp='").append(this.thirdPartyLoginTimestamp).append('\'');
            sb.append(", deviceGrantTicket='").append(this.deviceGrantTicket).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Builds a new map on each call, from column name to one of the value-type codes, so callers
     * may change it without affecting later calls. The keys are written out by hand, so a new
     * column appears here only if a line is added.
     */
    public static Map<String, Integer> getColumn() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(62)) {
            return (Map) runtimeDirector.invocationDispatch(62, (Object) null, ArrayHelper.EMPTY);
        } else {
            Map<String, Integer> tab = new HashMap();
            tab.put("id", TYPE_INT);
            tab.put("login_account", TYPE_STRING);
            tab.put("type", TYPE_INT);
            tab.put("uid", TYPE_STRING);
            tab.put("name", TYPE_STRING);
            tab.put("email", TYPE_STRING);
            tab.put("mobile", TYPE_STRING);
            tab.put("is_email_verify", TYPE_STRING);
            tab.put("real_name", TYPE_STRING);
            tab.put("identity_card", TYPE_STRING);
            tab.put("token", TYPE_STRING);
            tab.put("login_time", TYPE_LONG);
            tab.put("thirdparty_login_time", TYPE_LONG);
            tab.put("ext", TYPE_STRING);
            tab.put("country", TYPE_STRING);
            tab.put("area_code", TYPE_STRING);
            tab.put("reactivate_ticket", TYPE_STRING);
            tab.put("device_grant_ticket", TYPE_STRING);
            return tab;
        }
    }

    @Override
    public AccountEntity encrypt() throws Exception {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(63)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(63, this, ArrayHelper.EMPTY);
        } else {
            // The same object is returned, not a copy, so every reference to this entity sees the
            // change; an exception from the utility reaches the caller.
            ClassFieldAESUtils.encrypt(ComboApplication.getContext(), this);
            return this;
        }
    }

    @Override
    public AccountEntity decrypt() throws Exception {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(64)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(64, this, ArrayHelper.EMPTY);
        } else {
            // Mirrors encrypt: works on this instance and returns it, and the utility's exceptions
            // reach the caller.
            ClassFieldAESUtils.decrypt(ComboApplication.getContext(), this);
            return this;
        }
    }

    @Override
    public AccountEntity clone() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(65)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(65, this, ArrayHelper.EMPTY);
        } else {
            // Builds a new entity and copies all 22 instance fields through the setters, so
            // redirected setters also apply to the copy. Strings are shared by reference. A field
            // added to the class is copied only if a line is added here. Object.clone is not
            // called, so the class needs no Cloneable.
            AccountEntity account = new AccountEntity();
            account.setId(this.id);
            account.setLoginAccount(this.loginAccount);
            account.setType(this.type);
            account.setUid(this.uid);
            account.setName(this.name);
            account.setEmail(this.email);
            account.setMobile(this.mobile);
            account.setEmailVerify(this.emailVerify);
            account.setRealName(this.realName);
            account.setThirdPartyLoginTimestamp(this.thirdPartyLoginTimestamp);
            account.setIdentityCard(this.identityCard);
            account.setToken(this.token);
            account.setLoginTime(this.loginTime);
            account.setGoogleName(this.googleName);
            account.setFacebookName(this.facebookName);
            account.setTwitterName(this.twitterName);
            account.setThirdPartyToken(this.thirdPartyToken);
            account.setIsRealName(this.isRealName);
            account.setCountry(this.country);
            account.setAreaCode(this.areaCode);
            account.setReactivateTicket(this.reactivateTicket);
            account.setDeviceGrantTicket(this.deviceGrantTicket);
            return account;
        }
    }
}
