/*
 * Extends the common info module so that entering a game with non-null data also retries dropped
 * Google payment orders once, using the V2 retry when the isGooglePayV2 gray flag is on.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.framework.drm.DrmManager
import com.torvinor.module.platform.data.GameData
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry

class GoogleChannelInfoModule : CommonInfoModule() {
    override fun enterGame(data: GameData?) {
        super.enterGame(data)
        //进入游戏重新尝试一次掉单
        if (data != null) {
            // Only one retry path runs per call. Null data skips both, after the base class has
            // logged a warning.
            if (DrmManager.isGray("isGooglePayV2")) {
                OrderRetry.INSTANCE.retry()
            } else {
                GoogleOrderRetry.INSTANCE.retry()
            }
        }

    }
}
