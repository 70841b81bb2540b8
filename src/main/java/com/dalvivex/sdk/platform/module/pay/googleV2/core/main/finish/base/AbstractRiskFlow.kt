/*
 * Holds the last risk APIException passed to updateRisk; null until then, each call overwriting
 * it.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base

import com.landaRen.support.http.APIException

/**
 * 处理风控流程
 **/
abstract class AbstractRiskFlow {

    var riskException: APIException? = null

    fun updateRisk(exception: APIException) {
        this.riskException = exception
    }
}
