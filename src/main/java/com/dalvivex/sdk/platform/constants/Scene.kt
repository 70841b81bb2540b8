/*
 * The top-level payment flows: a forward purchase or a reissue.
 */
package com.dalvivex.sdk.platform.constants

enum class Scene {

    Pay,        //正向购买
    PayRetry,   //补发
    ;
}
