/*
 * Deletes the currently signed-in account, with the route chosen by account type. unRegister reads
 * the current account from SdkConfig. A guest account is first deleted on the server through
 * UnRegisterService, and its local record is removed only after that request succeeds; any other
 * non-zero type is removed locally at once. removeCurrentAccount does the local removal, through
 * AccountManager when PassportOSHelper.isOpenPassport() is true and through ACCOUNT_ENTITY_DAO
 * otherwise. Each member checks m__m first, and a redirect at its index replaces the body.
 */
package com.dalvivex.sdk.platform.module.unregister

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UnRegisterCallback
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager

object UnRegisterManager {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Created once when the object initializes; the getter returns this same instance unless
     * redirect index 0 supplies another DAO.
     */
    val ACCOUNT_ENTITY_DAO: AccountEntityDao = AccountEntityDaoImpl()
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY) as AccountEntityDao
            }
            return field
        }

    @JvmStatic
    fun unRegister(callback: UnRegisterCallback?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, null, callback)
            return
        }
        // When there is no current account, or its type is 0, the method returns without touching
        // the callback, so a caller waiting for onSuccess gets no signal in those cases.
        val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
        if (accountEntity != null) {
            when (val accountType = accountEntity.type) {
                0 -> {
                    // 类型 0 不做处理
                }

                // For guests, onSuccess is reported later from the network subscriber, not during
                // this call.
                AccountEntity.TYPE_GUEST -> {
                    // 游客
                    guestDelete(callback)
                }

                else -> {
                    // 注销账户(除游客以外)
                    removeCurrentAccount(accountType == AccountEntity.TYPE_GUEST)
                    // Here onSuccess runs right after the synchronous local removal, and no server
                    // request is made for these types.
                    callback?.onSuccess()
                }
            }
        }
    }

    /**
     * 游客注销账户
     * @param callback
     */
    private fun guestDelete(callback: UnRegisterCallback?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, callback)
            return
        }
        val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
        // guest_id is null when there is no current account. completeSign turns the map into the
        // signed RequestBody that the service expects.
        val params: MutableMap<String, Any?> = hashMapOf(
            Pair("device", SdkConfig.getInstance().getGameConfig().getDeviceId()),
            Pair("guest_id", accountEntity?.uid)
        )
        UnRegisterService.guestDelete(HttpCompleteUtils.completeSign(params))
            .subscribe(object : OverSeaProgressSubscriber<Any?>() {
                // Local removal runs before onSuccess, so the callback sees the account already
                // gone; the visitor deletion is traced with 1 here.
                override fun call(o: Any?) {
                    ComboLog.i("guest delete success")
                    MDKOSTracker.traceVisitorDelete(1)
                    removeCurrentAccount(true)
                    callback?.onSuccess()
                }

                // On failure, only the base handling and a trace with 2 happen. The callback
                // receives no error call.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    MDKOSTracker.traceVisitorDelete(2)
                }
            })
    }

    /**
     * 删除当前账号
     * @param isGuest 是否为游客账号
     */
    private fun removeCurrentAccount(isGuest: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, isGuest)
            return
        }
        // On the open-passport route, the account is deleted through AccountManager and the DAO is
        // never touched; the elvis return exits when there is no current account.
        if (PassportOSHelper.isOpenPassport()) {
            AccountManager.deleteAccount(
                SdkConfig.getInstance().getCurrentAccountEntity() ?: return
            )
            return
        }
        // The guest branch deletes the guest record without needing a uid, while the other branch
        // acts only when the current account has a non-null uid.
        if (isGuest) {
            if (SdkConfig.getInstance().getCurrentAccountEntity() != null) {
                ACCOUNT_ENTITY_DAO.deleteGuestAccountEntity()
            }
        } else {
            SdkConfig.getInstance().getCurrentAccountEntity()?.uid?.let {
                ACCOUNT_ENTITY_DAO.deleteByUid(it)
            }
        }
    }
}
