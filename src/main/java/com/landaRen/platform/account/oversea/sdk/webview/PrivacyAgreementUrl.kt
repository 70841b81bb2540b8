package com.landaren.platform.account.oversea.sdk.webview

class PrivacyAgreementUrl : StaticWeb() {

    /**
     * The full URL of the static page privacy policy
     */
    override fun url(): String {
        // Static pages put the route after '#', so the query sits before the fragment.
        return "${host()}/index.html?${getParams()}#/about/privacy"
    }
}
