/*
 * Builds the Korean agreement digest address under index.html with the query from the inherited
 * getParams.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: 韩国规则条约摘要
 */
internal class KoreaUserAgreementAbstractUrl : StaticWeb() {
    override fun url(): String {
        return "${host()}/index.html?${getParams()}#/about/koreaPrivacyDigest"
    }
}
