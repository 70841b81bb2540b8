/*
 * Wraps a captcha flow run by GeeTestUtils behind static entry points. The standard path finds an
 * Activity, using the current one from TorvoVexActivityManager when none is passed. It parses a
 * JSON string into an AigisEntity if needed and hands off with needSessionId true. The ticket path
 * chains three async steps: a server call creates an AigisEntity from the ticket, GeeTestUtils
 * shows the captcha with needSessionId false, and its result string goes back with the same ticket
 * for a server check. A failure at any step goes to the caller's IRiskVerifyCallback and ends the
 * chain, while a cancel becomes onClose.
 */
package com.landaren.platform.account.oversea.sdk.manager

import android.app.Activity
import com.landaren.platform.account.oversea.sdk.data.remote.api.getRiskVerifyService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import com.landaren.platform.account.oversea.sdk.domain.model.toAccountNetException
import com.landaren.platform.account.oversea.sdk.internal.constant.InternalErrorCode
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.geetest.GeeTestUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.TorvoVexActivityManager
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback

object GeeTestManager {

    /**
     * Reports ERROR_NULL_ACTIVITY through the callback when no Activity is current and returns
     * null, so callers can just return on null without reporting again.
     */
    private fun getCurrentActivityOrError(callback: AigisCallback): Activity? {
        return TorvoVexActivityManager.getCurrentActivity().also {
            if (null == it) {
                // 说明当前场景下没Activity，需要处理
                callback.onFailed(InternalErrorCode.ERROR_NULL_ACTIVITY, "activity is null in startCheckAigis")
            }
        }
    }

    @JvmStatic
    fun parseAigis(aigisJson: String?) = GeeTestUtils.parseAigis(aigisJson)

    @JvmStatic
    fun getGeeTestVersion(aigisEntity: AigisEntity?) = GeeTestUtils.getGeeTestVersion(aigisEntity)

    /**
     * If no Activity is current, the callback has already been told and no captcha starts.
     */
    @JvmStatic
    fun startGeeTestStandard(aigisEntity: AigisEntity?, callback: AigisCallback) {
        val activity = getCurrentActivityOrError(callback) ?: return
        startGeeTestStandard(activity, aigisEntity, callback)
    }

    /**
     * The string is parsed first, and the resulting entity, possibly null, is passed on to
     * GeeTestUtils without a check here.
     */
    @JvmStatic
    fun startGeeTestStandard(activity: Activity, aigisJson: String?, callback: AigisCallback) {
        val verifyEntity = parseAigis(aigisJson)
        startGeeTestStandard(activity, verifyEntity, callback)
    }

    /**
     * Both public standard variants end here, which keeps needSessionId true for the standard
     * flow.
     */
    private fun startGeeTestStandard(
        activity: Activity,
        verifyEntity: AigisEntity?,
        callback: AigisCallback
    ) {
        GeeTestUtils.startGeeTest(
            activity = activity,
            aigisEntity = verifyEntity,
            needSessionId = true,
            callback = callback
        )
    }

    /**
     *  通过 ticket 创建验证码，完成极验验证后校验结果
     *  @param ticket 用于创建和校验验证码的 ticket
     *
     *  @param activity 展示验证码的 Activity
     */
    @JvmStatic
    fun startGeeTestVerify(ticket: String, activity: Activity, callback: IRiskVerifyCallback) {
        // Each nested callback runs only after the previous async step succeeds, so the captcha
        // appears only once the server has returned an entity for this ticket.
        createBySmartCaptchaTicket(
            ticket,
            object : ICreateBySmartCaptchaTicketCallback {
                override fun onSuccess(aigisEntity: AigisEntity) {
                    GeeTestUtils.startGeeTest(
                        activity = activity,
                        aigisEntity = aigisEntity,
                        needSessionId = false,
                        callback = object : AigisCallback {
                            override fun onSuccess(aigis: String) {
                                // The same ticket that created the captcha is sent with its
                                // result, so the server check is tied to that creation.
                                checkSmartCaptcha(ticket, aigis, object : ICheckSmartCaptchaCallback {
                                    override fun onSuccess() {
                                        callback.onVerifySuccess()
                                    }

                                    override fun onFailed(code: Int, msg: String) {
                                        callback.onFailed(code, msg)
                                    }
                                })
                            }

                            override fun onCancel(code: Int) {
                                callback.onClose(code)
                            }

                            override fun onFailed(code: Int, msg: String) {
                                callback.onFailed(code, msg)
                            }
                        }
                    )
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.onFailed(code, msg)
                }
            }
        )
    }

    private fun createBySmartCaptchaTicket(ticket: String, callback: ICreateBySmartCaptchaTicketCallback) {
        // When getRiskVerifyService cannot supply a service, it reports through this lambda and
        // yields null, so no request is made.
        val service = getRiskVerifyService {
            callback.onFailed(it.code, it.debugMsg)
        } ?: return
        val createParamMap = hashMapOf("ticket" to ticket)
        service.createBySmartCaptchaTicket(
            sign = RequestUtils.createSign(createParamMap),
            body = RequestUtils.createBody(createParamMap)
        ).dispatchDefault().subscribeNext({
            // A successful response with null data still counts as a failure, so onSuccess always
            // gets a non-null entity.
            if (it.isSuccess()) {
                val data = it.data
                if (data == null) {
                    callback.onFailed(it.retCode, it.message ?: "")
                } else {
                    callback.onSuccess(data)
                }
            } else {
                callback.onFailed(it.retCode, it.message ?: "")
            }
        }, {
            // Stream errors are converted with toAccountNetException so the caller sees the same
            // code and message shape as server failures.
            val accountException = it.toAccountNetException()
            callback.onFailed(accountException.code, accountException.debugMsg)
        })
    }

    private fun checkSmartCaptcha(ticket: String, checkData: String?, callback: ICheckSmartCaptchaCallback) {
        val service = getRiskVerifyService {
            callback.onFailed(it.code, it.debugMsg)
        } ?: return
        // This check runs after the service lookup, so a missing service is reported before an
        // empty or null result, which fails locally with -20003 and no network call.
        if (checkData.isNullOrEmpty()) {
            callback.onFailed(-20003, "Unknown Error")
            return
        }
        // sign and body are built from the same map, so both cover ticket and check_data.
        val checkParamMap = hashMapOf("ticket" to ticket, "check_data" to checkData)
        service.checkSmartCaptcha(
            sign = RequestUtils.createSign(checkParamMap),
            body = RequestUtils.createBody(checkParamMap)
        ).dispatchDefault().subscribeNext({
            if (it.isSuccess()) {
                callback.onSuccess()
            } else {
                callback.onFailed(it.retCode, it.message ?: "")
            }
        }, {
            val accountException = it.toAccountNetException()
            callback.onFailed(accountException.code, accountException.debugMsg)
        })
    }

    interface AigisCallback {
        /**
         * The empty default lets implementers be called without a result; in the ticket flow an
         * empty result is then rejected by checkSmartCaptcha.
         */
        fun onSuccess(aigis: String = "")

        fun onFailed(
            code: Int,
            msg: String,
        )

        /**
         * In the ticket flow this code is passed to IRiskVerifyCallback.onClose.
         */
        fun onCancel(code: Int)
    }

    interface ICreateBySmartCaptchaTicketCallback {
        /**
         * Called only with the non-null data of a successful create response.
         */
        fun onSuccess(aigisEntity: AigisEntity)

        fun onFailed(code: Int, msg: String)
    }

    interface ICheckSmartCaptchaCallback {
        /**
         * Called only when the check response reports success.
         */
        fun onSuccess()

        fun onFailed(code: Int, msg: String)
    }
}
