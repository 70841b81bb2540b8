/*
 * Decodes a risk-verify payload in two stages. The outer JSON becomes a RiskVerifyEntity, and its
 * verifyStr field, itself a JSON string, is parsed into a VerifyStrEntity. A null or empty result
 * at any stage returns null.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.RiskVerifyEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.utils.GsonUtils

object RiskVerifyUtils {
    fun getRiskVerifyStrEntity(verifyJson: String?): RiskVerifyEntity.VerifyStrEntity? {
        return try {
            // Null or empty input returns null without logging.
            if (verifyJson.isNullOrEmpty()) {
                return null
            }
            // toBean already catches parse errors, logs them and returns null; the outer catch
            // only logs a warning for other exceptions.
            val riskVerifyEntity = GsonUtils.toBean(verifyJson, RiskVerifyEntity::class.java)
            return if (riskVerifyEntity != null) {
                val strEntity = riskVerifyEntity.verifyStr
                if (strEntity != null) {
                    GsonUtils.toBean(strEntity, RiskVerifyEntity.VerifyStrEntity::class.java)
                }
                else {
                    null
                }
            }
            else{
                null
            }
        }
        catch (e: Exception) {
            LogUtils.w(e.message ?: "risk verify header json invalid")
            null
        }
    }
}
