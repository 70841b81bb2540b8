/*
 * Builds the HTTP requests for account login and the pre-login risk check and returns
 * AccountService's observables. Both login variants encrypt the password with an embedded RSA
 * public key. They put it, the account and an is_crypto flag into a JSON body that also gets the
 * game key, and they pack the verify id and any captcha values into one string argument. login()
 * and loginV2() differ only in the service call and return type: loginV2 yields
 * Result<BaseResponse<...>>, the shape the presenter's subscriber reads together with the response
 * headers.
 */
package com.dalvivex.sdk.platform.module.login;

import android.text.TextUtils;

import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.RSAUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * One model serves both the login contract and the risk-check contract, so the presenter needs a
 * single model instance.
 */
public class AccountModel extends FlexibleLoginModel implements ApiContract.AccountLogin, ApiContract.RiskyCheck {

    @Override
    public Observable<PhoneLoginEntity> login(String userName, String password,
                                              String verifyID, String challenge, String seccode, String validate) {
        // Only the encrypted password is sent; is_crypto tells the server it is encrypted.
        String encryptedPassword = RSAUtils.encryptByPublicKey(password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n");

        Map<String, Object> p = new HashMap<>();
        p.put("account", userName);
        p.put("password", encryptedPassword);
        p.put("is_crypto", true);
        // Without a captcha result only the verify id is sent
        String mVerifyID;
        // The captcha form is chosen when any one of the three values is non-empty. For example,
        // verify id "abc" alone gives "id=abc;", while "abc" with challenge "ch", seccode "sc" and
        // validate "va" gives "id=abc;c=ch;s=sc;v=va", and a missing value leaves its slot empty.
        if (TextUtils.isEmpty(challenge) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            mVerifyID = StringUtils.safeFormat("id=%s;", verifyID);
        } else {
            mVerifyID = StringUtils.safeFormat("id=%s;c=%s;s=%s;v=%s", verifyID, challenge, seccode, validate);
        }
        return AccountService.INSTANCE.login(mVerifyID, SdkConfig.getInstance().getLang(), getLoginBody(p));
    }

    public Observable<Result<BaseResponse<PhoneLoginEntity>>> loginV2(String userName,
                                                                      String password,
                                                                      String verifyID,
                                                                      String challenge,
                                                                      String seccode,
                                                                      String validate) {
        String encryptedPassword = RSAUtils.encryptByPublicKey(password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n");

        Map<String, Object> p = new HashMap<>();
        p.put("account", userName);
        p.put("password", encryptedPassword);
        p.put("is_crypto", true);
        String mVerifyID;
        // The same verify-string rule as login(), so both variants send the same header format.
        if (TextUtils.isEmpty(challenge) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            mVerifyID = StringUtils.safeFormat("id=%s;", verifyID);
        } else {
            mVerifyID = StringUtils.safeFormat("id=%s;c=%s;s=%s;v=%s", verifyID, challenge, seccode, validate);
        }
        return AccountService.INSTANCE.loginV2(mVerifyID, SdkConfig.getInstance().getLang(), getLoginBody(p));
    }

    /**
     * Adds "game_key" to the caller's map when a game config is set, then serializes the map with
     * GsonUtils into a UTF-8 JSON body; without a config the key is simply absent.
     */
    private RequestBody getLoginBody(Map<String, Object> map) {
        GameConfig game = SdkConfig.getInstance().getGameConfig();

        if (null != game) {
            map.put("game_key", game.getGameKey());
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
    }

    /**
     * Sends only action_type, api_name and username, completed by
     * HttpCompleteUtils.completeNotSign, with the language as a separate argument; verifyId and
     * deviceId do not enter the request.
     */
    @Override
    public Observable<RiskyCheckEntity> check(String actionType, String apiName, String verifyId, String deviceId, String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("action_type", actionType);
        map.put("api_name", apiName);
        map.put("username", username);

        return AccountService.INSTANCE.check(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(map));
    }
}
