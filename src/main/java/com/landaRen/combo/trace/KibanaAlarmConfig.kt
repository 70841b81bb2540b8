package com.landaren.combo.trace

/** Which network outcomes raise a Kibana alarm: failures without a response and any status other than 200. */
object KibanaAlarmConfig {
    /**
     * url is not consulted, so 204 or 304 also report, and a null code means no response.
     */
    fun needReport(code: Int?, url: String): Boolean = code == null || code != 200
}
