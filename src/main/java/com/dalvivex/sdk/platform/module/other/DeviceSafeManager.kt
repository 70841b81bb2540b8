/*
 * Decides whether a signed-in account that has a name but no email or mobile should be reminded
 * about other devices, fetches that account's other-device list, and then either opens the device
 * remind route with a JSON payload or finishes login through LoginManager.afterLogin. The fetched
 * ListDevicesEntity is kept in entity, which the deviceList getter reads, so the response has to
 * be stored before the route is opened. Each method first checks m__m, and when isRedirect is true
 * for its index it returns whatever invocationDispatch gives instead of running its own body. One
 * shared instance comes from a holder object, and the companion setter can replace it.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.DeviceInfoEntity
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.router.MDKOSRouter

/**
 * Description:设备安全相关
 */
public class DeviceSafeManager {

   /**
    * Last other-device answer, or null before the first success; deviceList builds its payload
    * only from this field.
    */
   public var entity: ListDevicesEntity? = null

   public fun needDeviceRemind(): Boolean {
      val m__m = m__m
      if (null != m__m && m__m.isRedirect(0)) {
         return m__m.invocationDispatch(0, this, ArrayHelper.EMPTY) as Boolean
      }
      // True only when a current account exists, its name is non-empty, and both its email and
      // mobile are empty; the account is fetched again for each test rather than held in a local.
      return (SdkConfig.getInstance().getCurrentAccountEntity() != null) && (!TextUtils.isEmpty(
         SdkConfig.getInstance().getCurrentAccountEntity().getName())) && (TextUtils.isEmpty(
         SdkConfig.getInstance().getCurrentAccountEntity().getEmail())) && (TextUtils.isEmpty(
         SdkConfig.getInstance().getCurrentAccountEntity().getMobile()))
   }

   /**
    * Posts the current account's token and uid to the request registered as otherDevicesList, then
    * routes login on by the outcome; uiInterfaceId reaches afterLogin only from onSuccess.
    */
   public fun deviceRemind(uiInterfaceId: String?) {
      val m__m = m__m
      if (null != m__m && m__m.isRedirect(1)) {
         m__m.invocationDispatch(1, this, uiInterfaceId)
         return
      }
      // With no current account both map values are null, and the request is still sent.
      val currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
      val requestDataMap = mutableMapOf<String, Any?>().apply {
         put("game_token", currentAccountEntity?.getToken())
         put("account_id", currentAccountEntity?.getUid())
      }
      ComboNetClient.default().requestWithUrlId("otherDevicesList")
         .withRequestConfig { it ->
            it.post(requestDataMap)
            it.headers("Content-Type" to "application/json")
         }
         .enqueue(object : ComboResponseCallback<ListDevicesEntity>() {
            public override fun onSuccess(response: ListDevicesEntity?) {
               val m__m1 = m__m
               if (null != m__m1 && m__m1.isRedirect(0)) {
                  m__m1.invocationDispatch(0, this, response)
                  return
               }
               // Stored before routing because deviceList, evaluated as an argument on the next
               // call, reads entity rather than response.
               entity = response
               // With at least one device the remind screen is opened. An answer without data, or
               // an empty or null list, goes straight on to finish login.
               if ((response?.devices != null) && (response.devices!!.size > 0)) {
                  MDKOSRouter.gotoDeviceRemind(entity, deviceList)
               } else {
                  LoginManager.getInstance()
                     .afterLogin(
                        false,
                        false,
                        false,
                        false,
                        SdkConfig.getInstance().getCurrentAccountEntity(),
                        null,
                        uiInterfaceId,
                        null)
               }
            }

            // Any failure is only logged, and login finishes with all four flags false and the
            // current account, as in the empty-list case.
            override fun onFailure(errCode: Int, t: Throwable) {
               val m__m1 = m__m
               if (null != m__m1 && m__m1.isRedirect(1)) {
                  m__m1.invocationDispatch(1, this, errCode, t)
                  return
               }
               ComboLog.d("listNewerDevices api error")
               LoginManager.getInstance()
                  .afterLogin(false,
                              false,
                              false,
                              false,
                              SdkConfig.getInstance().getCurrentAccountEntity(),
                              null,
                              null,
                              null)
            }
         })
   }

   /**
    * Builds the remind payload: a text property with the localized heading and an items array with
    * one entry per device held in entity.
    */
   private val deviceList: String
      get() {
         val m__m = m__m
         if (null != m__m && m__m.isRedirect(2)) {
            return m__m.invocationDispatch(2, this, ArrayHelper.EMPTY) as String
         }
         val obj = JsonObject()
         obj.addProperty("text", OSTools.getString("other_device_login_device_info"))
         val array = JsonArray()
         if (entity?.devices != null) {
            val devices: Iterator<*> = entity!!.devices!!.iterator()
            while (devices.hasNext()) {
               // Each element is cast to DeviceInfoEntity, so an element of any other type throws
               // ClassCastException.
               val it = devices.next() as DeviceInfoEntity

               with(JsonObject()) {
                  // The inner object is turned into text by toString() and added as a string
                  // property, so each item_data appears as an escaped JSON string inside the outer
                  // JSON, not as a nested object.
                  this.addProperty("item_data",
                                   with(JsonObject()) {
                                      // A device with an empty model still adds an item, but its
                                      // item_data is the string {} with no name or time.
                                      if (!TextUtils.isEmpty(it.deviceModel)) {
                                         addProperty("name",
                                                     it.deviceModel
                                         )
                                         addProperty("time",
                                                     transformTime(
                                                         it.createdTime
                                                     )
                                         )
                                      }
                                      toString()
                                   })
                  array.add(this)
               }
            }
         }
         // When entity or its device list is null, items is an empty array.
         obj.add("items", array)
         return obj.toString()
      }

   /**
    * Turns createdTime, treated as seconds since the epoch, into an elapsed-time label in the
    * largest unit that fits.
    */
   private fun transformTime(timeStamp: Long): String {
      val m__m = m__m
      if (null != m__m && m__m.isRedirect(3)) {
         return m__m.invocationDispatch(3, this, timeStamp) as String
      }
      val nowTime = System.currentTimeMillis()
      // The stamp is scaled to milliseconds to subtract it from now, and the difference is brought
      // back to whole seconds.
      val sub = (nowTime - timeStamp * 1000) / 1000
      // Anything under a minute, including a stamp in the future, is raised to 60 seconds, so the
      // label never shows zero minutes.
      val deltaTime = if (sub < 60) 60L else sub
      val time: String
      // Example: 90 s gives 1 minute, 7200 s gives 2 hours, 259200 s gives 3 days and 5184000 s
      // gives 2 months, with a month counted as 30 days; division truncates, so 119 s still shows
      // 1 minute.
      if (deltaTime < 60 * 60) {
         time = StringUtils.safeFormat(
            OSTools.getString("other_device_login_minute_number"), (deltaTime / 60))
      } else if (deltaTime < 60 * 60 * 24) {
         time = StringUtils.safeFormat(
            OSTools.getString("other_device_login_hour_number"), (deltaTime / (60 * 60)))
      } else if (deltaTime < 60 * 60 * 24 * 30) {
         time = StringUtils.safeFormat(
            OSTools.getString("other_device_login_day_number"), (deltaTime / (60 * 60 * 24)))
      } else {
         time = StringUtils.safeFormat(
            OSTools.getString("other_device_login_month_number"),
            (deltaTime / (60 * 60 * 24 * 30)))
      }
      return time
   }

   /**
    * Holds the default instance, created when this object is first loaded; its own m__m can
    * substitute what holder returns.
    */
   private object DeviceSafeManagerHolder {
      private var m__m: RuntimeDirector? = null

      val holder: DeviceSafeManager = DeviceSafeManager()
         get() {
            val m__m = m__m
            return if (null != m__m && m__m.isRedirect(0)) {
               m__m.invocationDispatch(0, this,
                                       ArrayHelper.EMPTY) as com.dalvivex.sdk.platform.module.other.DeviceSafeManager
            } else field
         }
   }

   public companion object {
      private var m__m: RuntimeDirector? = null

      /**
       * Taken from the holder when the companion is initialised; after the setter replaces it,
       * later getInstance calls return the new value.
       */
      public var instance: DeviceSafeManager = DeviceSafeManagerHolder.holder
         @JvmName(name = "getInstance")
         get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect(0)) {
               m__m.invocationDispatch(0, this, ArrayHelper.EMPTY) as com.dalvivex.sdk.platform.module.other.DeviceSafeManager
            } else field
         }
         @JvmName(name = "setInstance")
         set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect(1)) {
               m__m.invocationDispatch(1, this, value)
               return
            }
            field = value
         }
   }
}
