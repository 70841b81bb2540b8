/*
 * Binds AgeViewDetailActivity to a new AgeViewDetailModel through BaseMvpPresenter and adds
 * nothing else.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter

@Suppress("UNCHECKED_CAST")
class AgeViewDetailPresenter(activity: AgeViewDetailActivity) :
     BaseMvpPresenter<AgeViewDetailActivity, AgeViewDetailModel>(activity, AgeViewDetailModel())
