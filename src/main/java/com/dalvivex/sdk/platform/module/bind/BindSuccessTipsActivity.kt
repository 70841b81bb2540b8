/*
 * Shows the message after a successful bind, filled in with the username from the intent. When
 * either its button or its close control is pressed, it reports success to BindManager with the
 * guest id, aid and token read from the same intent.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.support.utils.StringUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.other.view.GuestBindTipsLayout

class BindSuccessTipsActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity) {
    private val mLayout: GuestBindTipsLayout
    var guestId: String? = ""
    var aid: String? = ""
    var token: String? = ""

    init {
        mLayout = GuestBindTipsLayout(sdkActivity)
        guestId = intent.getStringExtra("guest_id")
        aid = intent.getStringExtra("aid")
        token = intent.getStringExtra("token")
        sdkActivity.setContentView(mLayout)
        mLayout.setTipsText(
            StringUtils.safeFormat(
                OSTools.getString("tips_bind_success"),
                intent.getStringExtra("username")
            )
        )
        mLayout.setButtonText(OSTools.getString("tips_ok"))
        // The OK button finishes the activity before reporting; the close control reports first
        // and then finishes.
        mLayout.setClickListener { _ ->

            mSdkActivity.finish()
            BindManager.instance.callbackSuccess(guestId, aid, token)
        }
        mLayout.setCloseListener { _ ->

            BindManager.instance.callbackSuccess(guestId, aid, token)
            mSdkActivity.finish()
        }
    }

    /**
     * Every back press is reported as intercepted, which leaves the two listeners above as the
     * ways off this screen.
     */
    override fun interceptBackPressed(): Boolean {

        return true
    }
}
