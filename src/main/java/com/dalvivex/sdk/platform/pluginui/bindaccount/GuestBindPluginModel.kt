/*
 * Builds the three network calls the bind popup uses: the risk check, the password login and the
 * guest bind. Each call goes to AccountService with the current SDK language. Login encrypts the
 * password, packs the captcha data into one string and sends a JSON body.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.text.TextUtils
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.utils.JSONHelper
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable

class GuestBindPluginModel : ApiContract.AccountBinding, ApiContract.AccountLogin, ApiContract.RiskyCheck {
    /**
     * email and mobile are accepted but left out of the params; the map is completed unsigned.
     */
    override fun check(action_type: String?, api_name: String?, email: String?, mobile: String?, username: String?): Observable<RiskyCheckEntity> {
        val params = HashMap<String, Any?>()
        params["action_type"] = action_type
        params["api_name"] = api_name
        params["username"] = username
        return AccountService.check(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
    }

    override fun bind(body: RequestBody): Observable<Any> {
        // The body arrives already signed from the presenter's startBinding.
        return AccountService.guestBind(SdkConfig.getInstance().lang, body)
    }

    override fun login(username: String?, password: String?, id: String?, challegae: String?, seccode: String?, validate: String?): Observable<PhoneLoginEntity> {
        // The password is RSA-encrypted with the SDK public key, and is_crypto tells the server
        // that it is encrypted.
        val encryptPwd = RSAUtils.encryptByPublicKey(password, SdkConfig.PUBLIC_KEY)
        val params = HashMap<String, Any?>()
        params["account"] = username
        params["password"] = encryptPwd
        params["is_crypto"] = true
        val geetest: String
        // With no captcha answers and id "r1" this gives "id=r1;". With answers c1, s1 and v1 it
        // gives "id=r1;c=c1;s=s1;v=v1".
        geetest = if (TextUtils.isEmpty(challegae) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            "id=$id;"
        } else {
            "id=$id;c=$challegae;s=$seccode;v=$validate"
        }
        return AccountService.login(geetest, SdkConfig.getInstance().lang, getLoginBody(params))
    }

    private fun getLoginBody(params: MutableMap<String, Any?>): RequestBody {
        // Changes the caller's map by adding game_key, then sends it as a UTF-8 JSON body.
        params["game_key"] = SdkConfig.getInstance().gameConfig.gameKey
        val body = JSONHelper.toJSONString(params)
        return body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    }
}
