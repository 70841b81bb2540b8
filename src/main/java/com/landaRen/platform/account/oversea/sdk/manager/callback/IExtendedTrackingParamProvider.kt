package com.landaren.platform.account.oversea.sdk.manager.callback

/**
 * IExtendedTrackingParamProvider downstream interface provide for sdk rails log
 */
interface IExtendedTrackingParamProvider {
    /**
     * Extra key-value pairs added to the SDK tracking log; values are non-null.
     */
    val param: Map<String, Any>
}
