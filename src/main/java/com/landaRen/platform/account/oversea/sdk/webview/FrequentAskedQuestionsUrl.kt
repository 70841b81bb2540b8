/*
 * Builds the FAQ page address under index.html with the query from the inherited getParams.
 */
package com.landaren.platform.account.oversea.sdk.webview

/**
 * Desc: 常见的问题（FAQ）
 */
internal class FrequentAskedQuestionsUrl : StaticWeb() {
    override fun url(): String {
        return "${host()}/index.html?${getParams()}#/about/questions"
    }
}
