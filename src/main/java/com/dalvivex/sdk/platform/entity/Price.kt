/*
 * Maps a price JSON object onto nullable fields by their serialized names. Every field defaults to
 * null, so absent keys stay null.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

class Price (
    @SerializedName("amount")
    var amount: String? = null,
    @SerializedName("tier")
    var tier: String? = null,
    @SerializedName("currency_symbol")
    var currencySymbol: String? = null,
    @SerializedName("amount_decimal")
    var amountDecimal: Int? = null,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("amount_display")
    var amountDisplay: String? = null,
    @SerializedName("original_amount_display")
    var originalAmountDisplay: String? = null
) {
    override fun toString(): String {
        return "Price(amount=$amount, tier=$tier, currencySymbol=$currencySymbol, amountDecimal=$amountDecimal, currency=$currency, amountDisplay=$amountDisplay, originalAmountDisplay=$originalAmountDisplay)"
    }
}
