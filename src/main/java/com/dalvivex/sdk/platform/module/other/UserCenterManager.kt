/*
 * Opens the account center for a signed-in overseas account, either through UserCenterV2Manager or
 * as a web page, and relays the result to the caller's UserCenterCallback. For the web page, the
 * callback is kept in callbackMap under a generated id that goes along with
 * WebManager.loadForCallback. onCallback later removes the callback by that id and calls onSuccess
 * or onFailed on it once. With no account, or in the mainland state, the user gets a login prompt
 * instead. Each method first hands the call to m__m's invocationDispatch when isRedirect is true
 * for its index.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager
import com.dalvivex.sdk.platform.module.web.WebManager
import java.util.concurrent.ConcurrentHashMap

public class UserCenterManager {

   /**
    * ConcurrentHashMap lets puts and removes run from different threads without extra locking; an
    * entry stays until onCallback removes it.
    */
   public val callbackMap: MutableMap<String, UserCenterCallback> =
      ConcurrentHashMap<String, UserCenterCallback>()

   public fun openUserCenter(callback: UserCenterCallback?) {
      val m__m = m__m
      if (m__m != null && m__m.isRedirect(0)) {
         m__m.invocationDispatch(0, this, callback)
         return
      }
      // Mainland state means passport is not open and the stored login_status_os flag is true.
      var isMainLand =
         !PassportOSHelper.isOpenPassport() && PreferenceTools
            .getBoolean(ComboApplication.getContext(),
                        "login_status_os"
            )
      if ((SdkConfig.getInstance()
            .getCurrentAccountEntity() != null) && !isMainLand
      ) {
         if (UserCenterV2Manager.isUserCenterV2()) {
            UserCenterV2Manager.openUserCenterV2(callback)
         } else {
            // Guests get an empty uuid and token; every other account type uses its stored uid and
            // token.
            val uuid: String
            val token =
               if (SdkConfig.getInstance()
                     .getCurrentAccountEntity().getType() != AccountEntity.TYPE_GUEST
               ) {
                  uuid = SdkConfig.getInstance().getCurrentAccountEntity().getUid()
                  SdkConfig.getInstance().getCurrentAccountEntity().getToken()
               } else {
                  uuid = ""
                  uuid
               }
            // Maps short login codes to names joined by commas: [fb, gl] builds
            // ",facebook,google", which becomes "facebook,google" once the first character is
            // dropped; an unknown code adds an empty entry, so [fb, xx] gives "facebook,".
            val loginPlatform = with(SdkConfig.getInstance().getInitConfig()
                                        .supportOtherLogin()) {
               var result = ""
               if (!isEmpty()) {
                  forEach {
                     result += "," + when (it) {
                        "fb" -> "facebook"
                        "gl" -> "google"
                        "tw" -> "twitter"
                        else -> ""
                     }
                  }
                  // The list is non-empty here, so result starts with at least one comma to drop.
                  result = result.substring(1)
               }
               result
            }

            // The generated id travels with the page load so that a later onCallback can find this
            // callback; a null callback sends an empty id.
            WebManager.getInstance().loadForCallback(MDKOverSeaDomain.getUserCenterUrl(uuid,
                                                                                       token,
                                                                                       loginPlatform
               ), null, null,
                                                     2,
                                                     generateCallbackIndex(callback),
                                                     OSTools
                                                        .getString("user_center")
            )
         }
      } else {
         // Without an account or in the mainland state, the prompt is shown, the login state is
         // invalidated, and the callback still gets onSuccess with the message Token Invalid
         // rather than onFailed.
         ToastUtils.show(OSTools.getString("login_first"))
         (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
         callback?.onSuccess("Token Invalid")
      }
   }

   /**
    * The id is the callback's toString plus the current milliseconds, so registering the same
    * callback object twice in one millisecond gives one id, and the later put replaces the earlier
    * entry.
    */
   private fun generateCallbackIndex(callback: UserCenterCallback?): String {
      val m__m = m__m
      if (m__m != null && m__m.isRedirect(1)) {
         return m__m.invocationDispatch(1, this, callback) as String
      }
      var callbackId: String = ""
      if (callback != null) {
         callbackId = callback.toString() + System.currentTimeMillis()
         callbackMap.put(callbackId, callback)
      }
      return callbackId
   }

   public fun onCallback(callbackIndex: String, code: Int, message: String) {
      val m__m = m__m
      if (m__m != null && m__m.isRedirect(2)) {
         m__m.invocationDispatch(2, this, callbackIndex, code, message)
         return
      }
      // An empty index, as produced for a null callback, is ignored; remove returns the callback
      // only the first time, so a repeated index does nothing.
      if (!TextUtils.isEmpty(callbackIndex)) {
         callbackMap.remove(callbackIndex)?.let {
            // Code 0 means success; any other value, negative ones included, goes to onFailed.
            if (code == 0) {
               it.onSuccess(message)
            } else {
               it.onFailed(code, message)
            }
         }
      }
   }

   public companion object {
      private var m__m: RuntimeDirector? = null

      public fun getInstance(): UserCenterManager {
         val m__m = m__m
         if (m__m != null && m__m.isRedirect(0)) {
            return m__m.invocationDispatch(0, this, ArrayHelper.EMPTY) as
               com.dalvivex.sdk.platform.module.other.UserCenterManager
         }
         // Double-checked locking: the @Volatile field lets the unlocked read see a fully built
         // instance, and the second check under the lock stops two threads from each creating one.
         return instance ?: synchronized(this) {
            instance ?: UserCenterManager().also { instance = it }
         }
      }

      @Volatile
      private var instance: UserCenterManager? = null

   }
}
