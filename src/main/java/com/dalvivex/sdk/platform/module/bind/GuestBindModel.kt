/*
 * Backs the guest bind flow with three AccountService calls, each returning an rx Observable and
 * sending the language from SdkConfig: binding a guest account, logging in with account and
 * password, and a risk check. login builds a parameter map, encrypts the password and passes the
 * map through getLoginBody, which adds the game key and serializes everything to a JSON request
 * body. Each method first checks m__m for its redirect index (0 to 3). When redirected, it returns
 * the hook's result cast to the declared type.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable
import java.util.HashMap

class GuestBindModel : BaseMvpModel, ApiContract.AccountBinding, ApiContract.AccountLogin, ApiContract.RiskyCheck {

    override fun bind(body: RequestBody): Observable<Any> {
        val director = m__m
        // Index 1. The request body goes to AccountService.guestBind unchanged, so the caller must
        // build it completely.
        if(director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, body) as Observable<Any>
        }else {
            return AccountService.guestBind(SdkConfig.getInstance().lang, body)
        }
    }

    override fun login(
        username: String?,
        password: String?,
        id: String?,
        challenge: String?,
        seccode: String?,
        validate: String?
    ): Observable<PhoneLoginEntity> {
        val director = m__m
        if(director != null && director.isRedirect(0)) {
            return director.invocationDispatch(
                0,
                this,
                username, password, id, challenge, seccode, validate
            ) as Observable<PhoneLoginEntity>
        }else {
            // Keys set here are account, password and is_crypto; getLoginBody adds game_key to the
            // same map later.
            val params: MutableMap<String, Any?> = HashMap()
            params["account"] = username
            // The password is encrypted through RSAUtils with the embedded key string before it is
            // put in the map. is_crypto is then sent alongside it as true.
            params["password"] = RSAUtils.encryptByPublicKey(
                password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
            )
            params["is_crypto"] = true
            // The first argument carries only the id when challenge, seccode and validate are all
            // null or empty, and otherwise carries all four. For example, id 7 with only challenge
            // a gives id=7;c=a;s=null;v=null, because Kotlin string templates print null as null.
            return AccountService.login(
                if (TextUtils.isEmpty(challenge) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(
                        validate
                    )
                ) "id=$id;" else "id=$id;c=$challenge;s=$seccode;v=$validate", SdkConfig.getInstance().lang,
                getLoginBody(params)
            )
        }
    }

    override fun check(
        action_type: String?,
        api_name: String?,
        email: String?,
        mobile: String?,
        username: String?
    ): Observable<RiskyCheckEntity> {
        val director = m__m
        if(director != null && director.isRedirect(3)) {
            return director.invocationDispatch(
                3,
                this,
                action_type, api_name, email, mobile, username
            ) as Observable<RiskyCheckEntity>
        }else {
            // Only action_type, api_name and username go into the map. completeNotSign then
            // processes it before AccountService.check receives it.
            val params: MutableMap<String, Any?> = HashMap(3)
            params["action_type"] = action_type
            params["api_name"] = api_name
            params["username"] = username
            return AccountService.check(
                SdkConfig.getInstance().lang,
                HttpCompleteUtils.completeNotSign(params)
            )
        }
    }

    private fun getLoginBody(params: MutableMap<String, Any?>): RequestBody {
        val director = m__m
        if(director != null && director.isRedirect(2)) {
            return director.invocationDispatch(
                2,
                this,
                params
            ) as RequestBody
        }else {
            // This writes game_key into the caller's map, so the map passed in is changed as a
            // side effect. JSONHelper then serializes the whole map, including the entries login
            // put there.
            params["game_key"] = SdkConfig.getInstance().gameConfig.gameKey
            // The body is sent as UTF-8 JSON. toMediaTypeOrNull returns null only for a malformed
            // type string, which this constant is not.
            return JSONHelper.toJSONString(params).toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )
        }

    }

    companion object {
        // Hotfix redirect hook, looked up by name by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null

    }


}
