/*
 * Empty model that fills BaseMvpModel for the detail presenter.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel

class AgeViewDetailModel : BaseMvpModel
