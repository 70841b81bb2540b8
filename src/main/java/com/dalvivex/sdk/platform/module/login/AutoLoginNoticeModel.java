/*
 * Builds the token-verification requests used by auto login. Both methods put uid and token into a
 * map and pass it through HttpCompleteUtils.completeNotSign. They then call AccountService with
 * the SDK's current language. verifyToken emits the bare PhoneLoginEntity. verifyTokenV2 wraps it
 * in Result and BaseResponse, which is the form the presenter subscribes to so it can read both
 * the response and the headers. The static RuntimeDirector can take over either method, under
 * index 0 or 1.
 */
package com.dalvivex.sdk.platform.module.login;

import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class AutoLoginNoticeModel extends FlexibleLoginModel implements ApiContract.AutoLogin {
    public static RuntimeDirector m__m;

    public AutoLoginNoticeModel() {
    }

    @Override
    public Observable<PhoneLoginEntity> verifyToken(String uid, String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (Observable<PhoneLoginEntity>) runtimeDirector.invocationDispatch(0, this, uid, token);
        }
        // The keys must be exactly uid and token. This body goes through the not-signed
        // completion, unlike the presenter's guest login request, which is signed.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return AccountService.INSTANCE.autoLogin(SdkConfig.getInstance().getLang(),HttpCompleteUtils.Companion.completeNotSign(map));
    }

    public Observable<Result<BaseResponse<PhoneLoginEntity>>> verifyTokenV2(String uid, String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Observable<Result<BaseResponse<PhoneLoginEntity>>>) runtimeDirector.invocationDispatch(1, this, uid, token);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return AccountService.INSTANCE.autoLoginV2(SdkConfig.getInstance().getLang(),HttpCompleteUtils.Companion.completeNotSign(map));
    }
}
