/*
 * Drives auto login for the first stored account. startVerify() reads that account. If there is
 * none, it closes this UI and opens Login.OverseaAccountLogin. Otherwise it flags auto login in
 * SdkConfig and posts work to a new Handler: either a cached re-login for an expired third-party
 * account, or startVerify(account). Guest accounts get a fresh signed guest login, while every
 * other type has its token checked through verifyTokenV2. That response is handed to AgeValidator,
 * whose callbacks stage a temp account before an age-gate dialog, finish the login through
 * LoginManager, or fall back to the login screen.
 */
package com.dalvivex.sdk.platform.module.login;

import android.os.Handler;

import com.torvinor.module.platform.http.SimpleSubscriber;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.http.APIException;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.common.http.AgeGateLoginSimpleSubscriber;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.GuestLoginEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeValidator;
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.RequestBody;

import rx.Subscription;

public class AutoLoginNoticePresenter extends FlexibleLoginPresenter<AutoLoginNoticePresenter, AutoLoginNoticeModel> {
    /**
     * Redirect hook for this class, checked under indices 0 to 9. Each anonymous class below
     * carries its own hook with its own indices.
     */
    public static RuntimeDirector m__m;
    /**
     * A new Handler is created on each startVerify() call, using the no-argument constructor that
     * binds to the calling thread's Looper. startVerify() must therefore run on a thread that has
     * one. onDestroy clears the field.
     */
    public Handler mTimeHandler;
    /**
     * Used to read the first stored account and to delete it when its token proves invalid.
     */
    public final AccountEntityDao accountEntityDao = new AccountEntityDaoImpl();

    public AutoLoginNoticePresenter() {
        // The base class receives the id Common.Loading and a new model. The guest success path
        // later closes the UI registered under that same id.
        super("Common.Loading", new AutoLoginNoticeModel());
        // The field initialiser for accountEntityDao has already run at this point, so
        // getPlatforms() can read the stored account. The list passed is null when that account is
        // absent or not a third-party account.
        initOtherLoginAgent(getPlatforms());
    }

    public void startVerify() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        // Null means no account is stored. In that case check() has already switched to the
        // account login screen.
        AccountEntity accountEntity = check();
        if(accountEntity != null)
            LoginTrackerHelper.INSTANCE.addCountryCommonParam(accountEntity.getCountry());
        // This runs even when no account exists. report() re-reads the account and tracks only if
        // one is found.
        report();//上报本地的登录类型
        if (accountEntity == null)
            return;
        // The auto-login flag is set only once a stored account is known to exist.
        SdkConfig.getInstance().setAccountAutoLogin(true);
        mTimeHandler = new Handler();
        // Third-party accounts whose game token has expired, other than Twitter V2 ones, skip
        // token verification and log in again from cached data. Every other account goes to
        // startVerify(account).
        if (accountEntity.isThirdPartyAccount() && accountEntity.isThirdPartyAccountGameTokenExpired() && !accountEntity.isTwitterV2Account()) {
            // A zero delay still defers the work to a later turn of the Handler's message queue,
            // after startVerify() has returned.
            mTimeHandler.postDelayed(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                        return;
                    }
                    loginWithCache(accountEntity);
                }
            }, 0L);
        } else {
            mTimeHandler.postDelayed(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                        return;
                    }
                    startVerify(accountEntity);
                }
            }, 0L);
        }
    }

    public AccountEntity getFirstAccountEntity() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
        }
        return accountEntityDao.getFirstAccountEntity();
    }

    private AccountEntity check() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (AccountEntity) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        AccountEntity accountEntity = getFirstAccountEntity();

        if (accountEntity == null) {
            // With no stored account there is nothing to verify, so the loading UI closes and the
            // account login UI opens.
            ReplaceableUIManager.INSTANCE.getInterfaceEvent(getInterfaceId()).closeUI();
            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
            // Tracking runs only when the UI registered under the login id is a
            // BridgeProxyUIEvent.
            if (ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin") instanceof BridgeProxyUIEvent) {
                MDKOSTracker.trackLogin(1, 1);
            }
        }
        return accountEntity;
    }

    public void startVerify(AccountEntity accountEntity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, accountEntity);

            return;
        }
        // Kept final so the callbacks below can pass it on as the local login type.
        final int type = accountEntity.getType();

        if (accountEntity.getType() == AccountEntity.TYPE_GUEST) {
            Map<String, Object> map = new HashMap<>();
            map.put("client", SDKInfo.INSTANCE.getClientType());
            map.put("device", SdkConfig.getInstance().getGameConfig().getDeviceId());
            Map<String, Object> param = new HashMap<>();
            param.put("g_version", SDKInfo.INSTANCE.getCallerInfo().getGameVersion());
            // The guest body is signed, unlike the model's token checks. Client and device go into
            // the signed map, and the game version is passed as a separate parameter.
            RequestBody guestLoginREQ = HttpCompleteUtils.Companion.completeSign(map, param);
            Subscription subscription = mModel.guestLogin(guestLoginREQ).subscribe(new SimpleSubscriber<GuestLoginEntity>() {
                public static RuntimeDirector m__m;

                @Override
                public void call(GuestLoginEntity guestLoginEntity) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, guestLoginEntity);
                        return;
                    }
                    // The server-built guest account is saved and made current before the loading
                    // UI closes. LoginManager is then told of the login with the guest flag set to
                    // true.
                    AccountEntity entity = guestLoginEntity.obtainGuest();
                    AccountEntityDao accountEntityDao = new AccountEntityDaoImpl();
                    SdkConfig.getInstance().setCurrentAccountEntity(accountEntityDao.saveGuestAccountEntity(entity));
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").closeUI();
                    LoginManager.getInstance().loginResult(entity.getUid(), entity.getToken(), true, entity.getCountry());
                }

                @Override
                public void handleOnError(Throwable e) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, e);
                        return;
                    }
                    // On failure, the login_status_os preference is set to true, this UI is
                    // closed, and LoginManager selects the next UI. The stored guest account is
                    // not deleted.
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent(AutoLoginNoticePresenter.this.getInterfaceId()).closeUI();
                    LoginManager.getInstance().selectUi();
                }
            });
            compositeSubscription.add(subscription);
            // Returning here keeps guest accounts out of token verification.
            return;
        }

        // The same custom code tags every trackAutoLogin call for this attempt. Step 2 is sent
        // before the request, 3 on success, and 4 on an error or the third-party register path.
        int customType = getAutoLoginEventType(type);
        MDKOSTracker.trackAutoLogin(2, customType, 2);
        Subscription subscription = mModel.verifyTokenV2(accountEntity.getUid(),accountEntity.getToken()).subscribe(new AgeGateLoginSimpleSubscriber<PhoneLoginEntity>() {
            public static RuntimeDirector m__m;

            @Override
            public void call0(BaseResponse<PhoneLoginEntity> response, Headers headers) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, response, headers);
                    return;
                }
                // Both flags become false when the response or its data is null. They go to
                // AgeValidator together with the headers and the stored account.
                boolean reActivate = response != null && response.getData() != null && response.getData().isReactivateRequired();
                boolean isDeviceGrant = response != null && response.getData() != null && response.getData().isDeviceGrantRequired();
                AgeValidator.INSTANCE.ageCheck(headers,response, reActivate, isDeviceGrant, accountEntity, new IAgeLoginProcessor() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void continueShowAgeGateDialog(String modelName, String modelValue) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                            runtimeDirector.invocationDispatch(3, this, modelName, modelValue);
                            return;
                        }

                        // The merged account is staged in SdkConfig as the temp account before the
                        // age-gate dialog opens.
                        onVerifyBeforeAgeGate(type,customType,accountEntity,response.getData());
                        AutoLoginNoticePresenter.this.showAgeGateDialog(modelName, modelValue);
                    }

                    @Override
                    public void continueShowMaPendingDialog() {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                            return;
                        }
                        MDKOSTracker.trackLogin(1, 4);
                        AutoLoginNoticePresenter.this.showMaPendingDialog();
                    }

                    @Override
                    public void continueErrorProcess(Throwable e) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, e);
                            return;
                        }
                        onError(e);
                    }

                    @Override
                    public void continueLoginProcess(AgeEntity info) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, info);
                            return;
                        }
                        // Completes the login with the age result through onVerifyProcessContinue.
                        onVerifyProcessContinue(type, customType,accountEntity, response.getData(),info);
                    }

                    @Override
                    public void continueThirdPartyRegister(String message) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                            runtimeDirector.invocationDispatch(4, this, message);
                            return;
                        }

                        MDKOSTracker.trackAutoLogin(2, customType, 4);
                        // This path only tracks step 4 and shows a toast using the
                        // http_unknow_host string. No UI is closed or opened here.
                        ReplaceableUIManager.INSTANCE.showToast(MultiLangManager.INSTANCE.getString("http_unknow_host"));

                    }
                });

            }

            @Override
            public String getAPIExceptionShow() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    return (String) runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
                }
                // Returns the token_invalid string as the message for API exceptions.
                return OSTools.getString("token_invalid");
            }

            @Override
            public void handleOnError(Throwable e) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, e);
                    return;
                }
                // Marks step 4 and sets the login_status_os preference before any UI change.
                MDKOSTracker.trackAutoLogin(2, customType, 4);
                PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
                if ((e instanceof APIException)) {
                    // Only an APIException that reports an invalid token deletes the stored
                    // account by id. Any other error keeps the account.
                    if (((APIException) e).isTokenInvalid()) {
                        AutoLoginNoticePresenter.this.accountEntityDao.deleteById(accountEntity.getId());
                    }
                }
                // Same fallback as check() with no account: close this UI, open the account login
                // UI, and track only when that UI is a BridgeProxyUIEvent.
                ReplaceableUIManager.INSTANCE.getInterfaceEvent(AutoLoginNoticePresenter.this.getInterfaceId()).closeUI();
                ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                if (ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin") instanceof BridgeProxyUIEvent) {
                    MDKOSTracker.trackLogin(1, 1);
                }
            }

        });
        compositeSubscription.add(subscription);
    }

    /**
     *CertifyAgeGate之前，预先执行登陆页面的代码
     */
    private void onVerifyBeforeAgeGate(int loginType, int customType,AccountEntity accountEntity, PhoneLoginEntity data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, loginType, customType, accountEntity, data);

            return;
        }

        // Builds the account from the server data. accountId and accountType record the server's
        // uid and type before the type is replaced by the local login type. As a result,
        // accountType can differ from the type of the staged entity.
        AccountEntity entity = data.getAccount().toAccount();
        SdkConfig.getInstance().accountId = entity.getUid();
        SdkConfig.getInstance().accountType = String.valueOf(entity.getType());
        MDKOSTracker.trackAutoLogin(2, customType, 3);

        // The server copy then takes the local login type, plus the stored account's login name,
        // third-party timestamp and token, and row id.
        entity.setType(loginType);
        entity.setLoginAccount(accountEntity.getLoginAccount());
        entity.setThirdPartyLoginTimestamp(accountEntity.getThirdPartyLoginTimestamp());
        entity.setThirdPartyToken(accountEntity.getThirdPartyToken());
        entity.setId(accountEntity.getId());
        // The account is only staged as the temp account here; the login is not completed.
        SdkConfig.getInstance().setTempAccountEntity(entity);
    }


    private void onVerifyProcessContinue(int loginType, int customType,AccountEntity accountEntity, PhoneLoginEntity data, AgeEntity ageEntity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, loginType, customType,accountEntity, data, ageEntity);

            return;
        }

        // Same merge as onVerifyBeforeAgeGate, but the result goes straight to
        // LoginManager.afterLogin instead of being staged.
        AccountEntity entity = data.getAccount().toAccount();
        SdkConfig.getInstance().accountId = entity.getUid();
        SdkConfig.getInstance().accountType = String.valueOf(entity.getType());
        MDKOSTracker.trackAutoLogin(2, customType, 3);

        entity.setType(loginType);
        entity.setLoginAccount(accountEntity.getLoginAccount());
        entity.setThirdPartyLoginTimestamp(accountEntity.getThirdPartyLoginTimestamp());
        entity.setThirdPartyToken(accountEntity.getThirdPartyToken());
        entity.setId(accountEntity.getId());
        // Passes the server's reactivate, device-grant and VN real-name flags, along with the age
        // result and this presenter's interface id. The fourth argument is true and the last is
        // null.
        LoginManager.getInstance().afterLogin(data.isReactivateRequired(), data.isDeviceGrantRequired(), data.isVnRealNameRequired(), true, entity, ageEntity, getInterfaceId(),null);

    }

    private void report() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY);
            return;
        }
        // Re-reads the first account on its own. Nothing is tracked when no account is stored.
        AccountEntity entity = getFirstAccountEntity();
        if (entity != null) {
            MDKOSTracker.trackLogin(getAutoLoginEventType(entity.getType()), 1);
        }
    }


    public List<String> getPlatforms() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (List<String>) runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY);

        }
        AccountEntity accountEntity = getFirstAccountEntity();
        if (accountEntity != null && accountEntity.isThirdPartyAccount()) {
            // Returns a fixed-size, one-element list holding the third-party type name. Any other
            // case, including no stored account, returns null.
            return Arrays.asList(AccountEntity.getThirdPartyTypeName(accountEntity.getType()));
        }
        return null;
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, ArrayHelper.EMPTY);
            return;
        }
        // The base teardown runs first, then the handler reference is dropped.
        super.onDestroy();
        mTimeHandler = null;
    }

    public int getAutoLoginEventType(int type) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (int) runtimeDirector.invocationDispatch(7, this, type);
        }

        // The default of 2 covers every type not listed. For example, type 6 maps to 11, type 20
        // maps to 21, and type 1 stays 2.
        int eventType = 2;
        switch (type) {
            case 4:
                eventType = 13;
                break;
            case 5:
                eventType = 10;
                break;
            case 6:
                eventType = 11;
                break;
            case 20:
                eventType = 21;
                break;
        }

        return eventType;
    }
}
