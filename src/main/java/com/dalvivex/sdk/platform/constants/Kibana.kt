package com.dalvivex.sdk.platform.constants

/**
 * Groups string key names under Common, Pay and DataReport. Each constant holds the literal key
 * text, so a constant can be renamed without changing its text, but editing its value changes the
 * key itself.
 */
object Kibana {
    object Common {
        const val Key_Region = "region"
        const val Key_Game = "game"
        const val Key_Uid = "uid"
    }

    object Pay {
        const val Key_ProductType = "productType"
        const val Key_Expend = "expend"
        const val Key_Amount = "amount"
        const val Key_Currency = "currency"
        const val Key_OrderId = "orderId"
        const val Key_PriceTier = "priceTier"
        const val Key_ProductId = "productId"
        const val Key_ProductName = "productName"
        const val Key_ProductDesc = "productDesc"
        const val Key_LuckyCatId = "luckyCatId"
        const val Key_NotifyUrl = "notifyUrl"
        const val Key_Txid = "txid"
    }

    object DataReport {
        /**
         * This key's value uses snake case, unlike the camel-case values in Pay.
         */
        const val Key_Mdk_Version = "mdk_version"
        const val Key_Id = "id"
        const val Key_Aid = "aid"
        const val Key_Scene = "scene"
        const val Key_Address = "address"
        const val Key_Code = "code"
        const val Key_Message = "message"
        const val Key_Params = "params"

        /**
         * These two are set apart from the other DataReport keys only by a blank line.
         */
        const val Key_Result = "result"
        const val Key_Stack = "stack"
    }
}
