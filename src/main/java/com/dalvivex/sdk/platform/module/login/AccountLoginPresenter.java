/*
 * Runs the account-and-password login screen: it registers the handlers and texts for the
 * "Login.OverseaAccountLogin" interface and turns a login-button press into a risk check, an
 * optional captcha round and a login request. check() validates the input and asks the model for a
 * risk verdict. "ACTION_NONE" calls login() at once. "ACTION_GEETEST" first stores the credentials
 * and request id in the public fields and starts the captcha, whose onSuccess callback later calls
 * login() with them. login() hands the response to AgeValidator, which picks the next step: finish
 * the login, stage the account behind an age-gate or pending dialog, or report an error.
 */
package com.dalvivex.sdk.platform.module.login;

import android.text.TextUtils;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.ComboElementFactory;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber;
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.GeeTestCallback;
import com.dalvivex.sdk.platform.config.ManMachineVerify;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeValidator;
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor;
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager;
import com.dalvivex.sdk.platform.module.login.passport.AuthState;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Presenter bound to AccountModel; it also acts as the captcha callback, so ManMachineVerify
 * reports start, success, failure and cancel back to this same instance.
 */
public class AccountLoginPresenter extends FlexibleLoginPresenter<AccountLoginPresenter, AccountModel> implements GeeTestCallback {

    /**
     * Shared between check() and onSuccess(): these are written just before the captcha starts and
     * read when it succeeds, so a second check() that reaches the captcha before the first
     * callback overwrites them.
     */
    public String geeRequestID;
    public String pendingUserName;
    public String pendingPassword;

    public AccountLoginPresenter() {
        // The interface id given to the superclass is the same one the element ids in onCreate()
        // are prefixed with.
        super("Login.OverseaAccountLogin", new AccountModel());
        initOtherLoginAgent(getPlatforms());
    }

    public void check(String userName, String password) {
        // The attempt is tracked before validation, so presses with empty fields are counted too.
        MDKOSTracker.trackLogin(1, 2);
        // TextUtils.isEmpty treats null and "" alike, so either shows the toast and returns
        // without any network request.
        if (TextUtils.isEmpty(userName)) {
            ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("username_empty"), "negative");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("password_empty"), "negative");
            return;
        }
        // Only the action type, API path and user name reach the risk check; the model's check()
        // does not put the two empty verify and device ids into the request, and the password is
        // not sent at this stage.
        Subscription subscription = mModel.check("login", "/shield/api/login", "", "", userName).subscribe(new OverSeaProgressSubscriber<RiskyCheckEntity>() {
            @Override
            public void call(RiskyCheckEntity entity) {
                String action = entity.getAction();
                // The captcha starts only when the entity carries captcha data and isGee() holds;
                // otherwise this branch ends without a login or a message.
                if (TextUtils.equals(action, "ACTION_GEETEST")) {
                    if (null != entity.getGeetest() && entity.isGee()) {
                        try {
                            JSONObject object = entity.toGeeJson();
                            // The request id from the captcha payload becomes the verify id that
                            // onSuccess() passes to login().
                            geeRequestID = object.getString("request_id");
                            pendingUserName = userName;
                            pendingPassword = password;
                            ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), object, AccountLoginPresenter.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(action, "ACTION_NONE")) {
                    // With challenge, seccode and validate all empty, the model sends only
                    // "id=<verify id>;" as the verify string.
                    login(userName, password, entity.getId(), "", "", "");
                }
            }

            @Override
            public String getNoticeText() {
                return OSTools.getString("login_request");
            }
        });
        // Holding the subscription in the superclass's compositeSubscription ties the request to
        // that container's lifetime.
        compositeSubscription.add(subscription);
    }

    /**
     * Sends the login request. AgeValidator checks the response headers and body and calls one of
     * the processor methods below to continue.
     */
    public void login(String userName, String password, String verifyID, String challenge, String seccode, String validate) {
        Subscription subscription = mModel.loginV2(userName, password, verifyID, challenge, seccode, validate)
                .subscribe(new AgeGateLoginProgressSubscriber<PhoneLoginEntity>() {

            @Override
            public void call0(BaseResponse<PhoneLoginEntity> parentEntity, Headers headers) {
                // Both flags fall back to false when the response or its data is null, so ageCheck
                // always receives plain booleans.
                boolean isReactivate = parentEntity != null && parentEntity.getData() != null && parentEntity.getData().isReactivateRequired();
                boolean isDeviceGrantRequired = parentEntity != null && parentEntity.getData() != null && parentEntity.getData().isDeviceGrantRequired();
                AgeValidator.INSTANCE.ageCheck(headers,
                        parentEntity,
                        isReactivate, isDeviceGrantRequired, null,
                        new IAgeLoginProcessor() {

                            @Override
                            public void continueShowMaPendingDialog() {
                                // Trace code 4 is the failure or pending marker used across this
                                // class; the success path uses 3.
                                MDKOSTracker.trackLogin(1, 4);
                                showMaPendingDialog();

                            }

                            @Override
                            public void continueLoginProcess(AgeEntity age) {
                                onLoginProcessContinue(
                                        userName,
                                        parentEntity.getData(),
                                        age);
                            }

                            @Override
                            public void continueErrorProcess(Throwable throwable) {
                                onError(throwable);
                            }

                            @Override
                            public void continueShowAgeGateDialog(String lowerAge, String upgradeAge) {
                                // The account is staged in SdkConfig before the age-gate dialog
                                // opens, so it is available once the age step completes.
                                onLoginBeforeAgeGate(
                                        userName,
                                        parentEntity.getData());
                                showAgeGateDialog(lowerAge, upgradeAge);
                            }

                            @Override
                            public void continueThirdPartyRegister(String registryDomain) {
                                // The third-party registration outcome only records code 4 and
                                // shows the unknown-host toast; the registryDomain is not used.
                                MDKOSTracker.trackLogin(1, 4);
                                ReplaceableUIManager.INSTANCE.showToast(MultiLangManager.INSTANCE.getString("http_unknow_host"));

                            }
                        });
            }

            @Override
            public String getNoticeText() {
                return OSTools.getString("login_request");
            }

            @Override
            public void handleOnError(Throwable e) {
                // Tracking runs before the superclass handler so the failure is recorded whatever
                // that handler does next.
                MDKOSTracker.trackLogin(1, 4);
                super.handleOnError(e);
            }
        });
        compositeSubscription.add(subscription);
    }

    /**
     * Completes a login: it converts the response account, marks it as an account-type login with
     * the typed name, resets the device reminder and adds the country tracking parameter. It then
     * passes the reactivate, device-grant and real-name flags, the age entity, the interface id
     * and the activity class name to LoginManager.afterLogin.
     */
    private void onLoginProcessContinue(String account,
                                        PhoneLoginEntity phoneLoginEntity,
                                        AgeEntity ageEntity) {
        AccountEntity entity = phoneLoginEntity.getAccount().toAccount();
        entity.setLoginAccount(account);
        entity.setType(AccountEntity.TYPE_ACCOUNT);
        SdkConfig.getInstance().setDeviceRemindShown(false);
        LoginTrackerHelper.INSTANCE.addCountryCommonParam(entity.getCountry());
        MDKOSTracker.trackLogin(1, 3);
        LoginManager.getInstance().afterLogin(
                phoneLoginEntity.isReactivateRequired(),
                phoneLoginEntity.isDeviceGrantRequired(),
                phoneLoginEntity.isVnRealNameRequired(),
                true,
                entity,
                ageEntity,
                "Login.OverseaAccountLogin", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");

    }


    /**
     * Prepares the same entity as onLoginProcessContinue() but does not finish the login; it
     * stores the entity as the temporary account for the age-gate step.
     */
    private void onLoginBeforeAgeGate(String account, PhoneLoginEntity phoneLoginEntity) {
        AccountEntity entity = phoneLoginEntity.getAccount().toAccount();
        entity.setLoginAccount(account);
        entity.setType(AccountEntity.TYPE_ACCOUNT);
        SdkConfig.getInstance().setDeviceRemindShown(false);
        LoginTrackerHelper.INSTANCE.addCountryCommonParam(entity.getCountry());
        MDKOSTracker.trackLogin(1, 3);

        // Reusing the id of a locally stored account with the same uid keeps the staged entity
        // matched to that entry; for example, a stored entry with id 7 gives the new entity id 7,
        // and with no match the id is left as converted.
        AccountEntity entity1 = PassportOSHelper.getFirstAccountByAid(entity.getUid());
        if (entity1 != null) {
            entity.setId(entity1.getId());
        }
        SdkConfig.getInstance().setTempAccountEntity(entity);
    }

    /**
     * Receives the captcha result as JSON with "geetest_challenge", "geetest_seccode" and
     * "geetest_validate". An empty result stops after tracking code 13, and a missing key throws
     * JSONException, which is logged without a login.
     */
    @Override
    public void onSuccess(String result) {
        MDKOSTracker.trackLogin(1, 13);
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject object = new JSONObject(result);
            login(pendingUserName, pendingPassword, geeRequestID,
                    object.getString("geetest_challenge"),
                    object.getString("geetest_seccode"),
                    object.getString("geetest_validate"));

        } catch (JSONException e) {
            ComboLog.e("onSuccess(@Nullable String result)", e);
        }
    }

    /**
     * The captcha lifecycle callbacks only record trace codes: 12 for start, 14 for a failed test,
     * 15 for a cancel.
     */
    @Override
    public void onGeeTestStart() {
        MDKOSTracker.trackLogin(1, 12);
    }

    @Override
    public void onUserTestFail() {
        MDKOSTracker.trackLogin(1, 14);
    }

    @Override
    public void onUserCancel() {
        MDKOSTracker.trackLogin(1, 15);
    }

    /**
     * The platform list decides which third-party agents the constructor sets up.
     */
    public List<String> getPlatforms() {
        return CoordinatorUtils.INSTANCE.calculateLoginPlatforms();
    }

    /**
     * Registers every element of the interface. The button labels go in the third argument and the
     * input prompts in the last, and each handler returns null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IElementsManager elements = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").elementsManager();
        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.BackButton",
                (data, callback) -> {
                    AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.OverseaAccountLogin");
                    ReplaceableUIManager.INSTANCE.showUserInterface("Login.OverseaAccountListLogin");
                    return null;
                },
                "",
                PassportOSHelper.getAccountListCountExcludeThirdParty() > 0,
                null));

        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.CloseButton",
                (data, callback) -> {
                    // Unlike back, close also cancels the whole login through LoginManager.
                    AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
                    ReplaceableUIManager.INSTANCE.closeUserInterface("Login.OverseaAccountLogin");
                    LoginManager.getInstance().loginCancel();
                    return null;
                },
                "",
                true,
                null));

        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.AccountInput",
                (data, callback) -> null,
                "",
                true,
                OSTools.getString("oversea_input_account")));

        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.PasswordInput",
                (data, callback) -> null,
                "",
                true,
                OSTools.getString("input_password")));

        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.ForgetPasswordButton",
                (data, callback) -> {
                    MDKOSTracker.trackLogin(0, 17);
                    // With passport enabled the native forgot-password flow runs; otherwise the
                    // forget-password web page opens in LoginManager's web view.
                    if (PassportOSHelper.isOpenPassport()) {
                        PassportLoginManager passportLoginManager = PassportLoginManager.INSTANCE;
                        passportLoginManager.forgotPassword("", null, null);
                    } else {
                        LoginManager.getInstance().showWeb(MDKOverSeaDomain.INSTANCE.getForgetUrl(false), OSTools.getString("forget_pwd"));
                    }
                    return null;
                },
                OSTools.getString("forget_pwd"),
                true,
                null));

        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.RegisterButton",
                (data, callback) -> {
                    MDKOSTracker.trackLogin(0, 16);
                    // The same split as forget password: native email registration for this
                    // interface, or the registration web page.
                    if (PassportOSHelper.isOpenPassport()) {
                        PassportLoginManager passportLoginManager = PassportLoginManager.INSTANCE;
                        passportLoginManager.emailRegister(getInterfaceId());
                    } else {
                        LoginManager.getInstance().showWeb(MDKOverSeaDomain.INSTANCE.getRegisterUrl(false), OSTools.getString("register_now"));
                    }
                    return null;
                },
                OSTools.getString("register_now"),
                true,
                null));

        elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                "Login.OverseaAccountLogin.LoginButton",
                (data, callback) -> {
                    // Defaults of "" let a failed read reach check(), which shows the empty-field
                    // toast. For example, if "account" reads but "password" throws, the password
                    // stays "" and the password-empty toast appears.
                    String account = "";
                    String password = "";
                    try {
                        account = data.getString("account");
                        password = data.getString("password");
                    } catch (Throwable t) {
                        LogUtils.e("get json error", t);
                    }
                    check(account, password);
                    return null;
                },
                OSTools.getString("enter_game"),
                true,
                null));
        // The platform list is fetched again here. Each code ("ts", "gl", "fb", "tw", "hoyolab")
        // adds its button only when present, and the numbers are passed to the superclass's
        // handleOnClick.
        List<String> platforms = CoordinatorUtils.INSTANCE.calculateLoginPlatforms();
        if (platforms.contains("ts")) {
            elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                    "Login.OverseaAccountLogin.GuestLoginButton",
                    (data, callback) -> {
                        guestLogin();
                        return null;
                    },
                    OSTools.getString("guest"),
                    true,
                    null));
        }
        if (platforms.contains("gl")) {
            elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                    "Login.OverseaAccountLogin.GoogleLoginButton",
                    (data, callback) -> {
                        handleOnClick(4);
                        return null;
                    },
                    OSTools.getString("Google"),
                    true,
                    null));
        }
        if (platforms.contains("fb")) {
            elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                    "Login.OverseaAccountLogin.FacebookLoginButton",
                    (data, callback) -> {
                        handleOnClick(5);
                        return null;
                    },
                    OSTools.getString("facebook"),
                    true,
                    null));
        }
        if (platforms.contains("tw")) {
            elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                    "Login.OverseaAccountLogin.TwitterLoginButton",
                    (data, callback) -> {
                        handleOnClick(6);
                        return null;
                    },
                    OSTools.getString("twitter"),
                    true,
                    null));
        }
        // This button needs passport enabled, the app installed and "hoyolab" in the list. The
        // flag is stored even when false, so AuthLoginManager matches what this screen shows.
        boolean showHoYoLab = PassportOSHelper.isOpenPassport() && AuthLoginManager.INSTANCE.isHoYoLabInstalled();
        if (showHoYoLab) {
            showHoYoLab = platforms.contains("hoyolab");
        }
        AuthLoginManager.INSTANCE.setHoYoLabDisplayed(showHoYoLab);
        if (showHoYoLab) {
            AuthLoginManager.INSTANCE.setHoYoLabDisplayed(true);
            elements.registerElement(ComboElementFactory.INSTANCE.baseElement(
                    "Login.OverseaAccountLogin.HoYoLabLoginButton",
                    (data, callback) -> {
                        handleOnClick(20);
                        return null;
                    },
                    OSTools.getString("hoyolab"),
                    true,
                    null));
        }
    }

}
