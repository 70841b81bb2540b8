/*
 * Builds the overseas login screen's provider buttons from the platform codes a subclass returns,
 * and routes taps and Twitter tokens to the presenter. The constructor hands the platform list to
 * the presenter before calling its onCreate. Each button gets a view id and a click listener keyed
 * by its type code. Clicks disable the presenter until onResume enables them again. A
 * twitter_token can come in the launch intent or through the Twitter agent's pending intent, which
 * onResume reads and clears. Every method first checks the shared RuntimeDirector and, when it
 * redirects, returns the dispatched result instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.module.login.view.MultipleLoginLayout
import com.landaren.sdk.platformmdkos.R
import org.json.JSONObject

abstract class FlexibleLoginActivity<Self : FlexibleLoginActivity<Self, T>, T : FlexibleLoginPresenter<T, *>> :
    BaseMvpActivity<T> {
    /**
     * Shared by every instance. When it is set and isRedirect(n) is true for a method's index,
     * that method passes its receiver and arguments to invocationDispatch and skips its own body.
     * Indexes 0 to 7 are used below.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    constructor(sdkActivity: SdkActivity, intent: Intent) : super(sdkActivity, intent) {
        val presenter: T = mPresenter
        val mPrePlatforms = getPlatforms()
        // The presenter gets the platform list through initOtherLoginAgent before onCreate runs.
        presenter.initOtherLoginAgent(mPrePlatforms)
        presenter.onCreate()

        // A launch intent carrying twitter_token continues a Twitter sign-in. 6 is the type code
        // this class maps to the Twitter button, and the login sub is registered before the agent
        // is given the token.
        if (null != intent.extras && intent.extras!!.containsKey("twitter_token")) {
            mPresenter.registerLoginSub(6, false)
            val token = intent.getStringExtra("twitter_token")
            TwitterLoginAgent.getInstance().notify(token)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, requestCode, resultCode, data)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter sees the result only after the base class has handled it.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        super.onResume()
        // Enables the login entries again after a tap disabled them in the click listener below.
        mPresenter.setClickable(true)
        val pendingIntent = TwitterLoginAgent.getInstance().pendingIntent ?: return
        // The pending intent is cleared before it is checked, so a later resume cannot replay the
        // same token.
        TwitterLoginAgent.getInstance().pendingIntent = null
        val extras = pendingIntent.extras
        if (extras == null || !extras.containsKey("twitter_token")) {
            return
        }
        // Closes the loading toast before the Twitter sign-in continues.
        ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").closeUI()
        processTwitterLogin(pendingIntent.getStringExtra("twitter_token"))
    }

    private fun processTwitterLogin(token: String?) {
        if(m__m != null && m__m!!.isRedirect(2)){
            m__m!!.invocationDispatch(2,this,token)
            return
        }
        Looper.getMainLooper()
        // Uses the same order as the constructor: the sub is registered before the token is passed
        // on.
        mPresenter.registerLoginSub(6, false)
        TwitterLoginAgent.getInstance().notify(token)
    }

    /**
     * 获取登录方式列表
     */
    abstract fun getPlatforms(): List<String>?

    fun getLoginSelectLayouts(type: Int): List<MultipleLoginLayout> {
        if (m__m != null && m__m!!.isRedirect(3)) {
            return m__m!!.invocationDispatch(3, this, type) as List<MultipleLoginLayout>
        }
        // Adds one entry per recognised code, in list order. Type 0 gives Small views and any
        // other value gives Big. For example, ["gl", "xx", "more"] with type 0 yields Google then
        // More, both Small, and "xx" adds nothing. A null list yields an empty list.
        val mPrePlatforms = getPlatforms()
        val templateLoginViewInfos: MutableList<MultipleLoginLayout> = ArrayList()
        val info = if ((type == 0)) MultipleLoginLayout.TemplateLoginViewInfo.Small else MultipleLoginLayout.TemplateLoginViewInfo.Big
        if (mPrePlatforms != null) {
            for (s in mPrePlatforms) {
                if (TextUtils.equals("gl", s)) {
                    templateLoginViewInfos.add(
                        getLoginSelectLayout(
                            MultipleLoginLayout.Google(info)
                        )
                    )
                } else if (TextUtils.equals("fb", s)) {
                    templateLoginViewInfos.add(
                        getLoginSelectLayout(
                            MultipleLoginLayout.Facebook(info)
                        )
                    )
                } else if (TextUtils.equals("tw", s)) {
                    templateLoginViewInfos.add(
                        getLoginSelectLayout(
                            MultipleLoginLayout.Twitter(info)
                        )
                    )
                } else if (TextUtils.equals("ts", s)) {
                    templateLoginViewInfos.add(
                        getLoginSelectLayout(
                            MultipleLoginLayout.Tourist(info)
                        )
                    )
                } else if (TextUtils.equals("hoyolab", s) && PassportOSHelper.isOpenPassport() && AuthLoginManager.isHoYoLabInstalled()) {
                    // HoYoLab is listed only when passport is open and the app is installed. The
                    // flag is set true here and false by any entry that matches no branch,
                    // including a hoyolab entry that fails these checks, so whichever of these
                    // comes last decides its value.
                    AuthLoginManager.isHoYoLabDisplayed = true
                    templateLoginViewInfos.add(
                        getLoginSelectLayout(
                            MultipleLoginLayout.HoYoLab(info)
                        )
                    )
                } else if (TextUtils.equals("more", s)) {
                    templateLoginViewInfos.add(
                        getLoginSelectLayout(
                            MultipleLoginLayout.More(info)
                        )
                    )
                } else {
                    AuthLoginManager.isHoYoLabDisplayed = false
                }
            }
        }
        return templateLoginViewInfos
    }

    /**
     * 添加登录入口
     */
    fun getLoginSelectLayout(multipleLoginType: MultipleLoginLayout.LoginViewType): MultipleLoginLayout {
        if (m__m != null && m__m!!.isRedirect(4)) {
            return m__m!!.invocationDispatch(4, this, multipleLoginType) as MultipleLoginLayout
        }

        val multipleLoginLayout = MultipleLoginLayout(
            sdkActivity, multipleLoginType
        )
        // More is matched by its type before type codes are checked. Codes 3, 4, 5, 6 and 20 get
        // the tourist, Google, Facebook, Twitter and HoYoLab ids, and any other code shares the
        // More id.
        multipleLoginLayout.id = when (multipleLoginType) {
            is MultipleLoginLayout.More ->
                R.id.button_oversea_more
            else ->
                when (multipleLoginType.typeCode) {
                    3 ->
                        R.id.button_oversea_tourist
                    4 ->
                        R.id.button_oversea_google
                    5 ->
                        R.id.button_oversea_facebook
                    6 ->
                        R.id.button_oversea_twitter
                    20 ->
                        R.id.button_oversea_hoyolab
                    else ->
                        R.id.button_oversea_more
                }

        }
        val activity = this
        multipleLoginLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(widget: View?) {
                // Index 7 is dispatched with a null receiver, and the activity comes first among
                // the arguments.
                if (m__m != null && m__m!!.isRedirect(7)) {
                    m__m!!.invocationDispatch(7, null, activity, multipleLoginType, widget)
                    return
                }
                // While the presenter reports clicks as disabled, every tap on these entries is
                // ignored.
                if (mPresenter.getClickable()) {
                    if (multipleLoginType is MultipleLoginLayout.More) {
                        handleMoreClick()
                    } else {
                        // Clicks are disabled before the login element runs, so repeat taps are
                        // ignored until onResume enables them. The More entry leaves them enabled.
                        // A code other than those below disables them without starting any login.
                        mPresenter.setClickable(false)
                        val multipleLoginType = multipleLoginType.typeCode
                        when (multipleLoginType) {
                            // Each code triggers the coordinator element for its provider, invoked
                            // with an empty JSON object and null.
                            3 -> {
                                CoordinatorUtils.getElementById("Login.OverseaAccountLogin.GuestLoginButton").invocation
                                    .invoke(JSONObject(), null)
                            }
                            4 -> {
                                CoordinatorUtils.getElementById("Login.OverseaAccountLogin.GoogleLoginButton").invocation
                                    .invoke(JSONObject(), null)
                            }
                            5 -> {
                                CoordinatorUtils.getElementById("Login.OverseaAccountLogin.FacebookLoginButton").invocation
                                    .invoke(JSONObject(), null)
                            }
                            6 -> {
                                CoordinatorUtils.getElementById("Login.OverseaAccountLogin.TwitterLoginButton").invocation
                                    .invoke(JSONObject(), null)
                            }
                            20 -> {
                                CoordinatorUtils.getElementById("Login.OverseaAccountLogin.HoYoLabLoginButton").invocation
                                    .invoke(JSONObject(), null)
                            }
                        }
                    }
                }
            }
        })
        return multipleLoginLayout
    }

    private fun handleMoreClick() {
        if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this, *ArrayHelper.EMPTY)
            return
        }
        // Opens a new SdkActivity whose model extra names the more-login screen to host. With
        // CLEAR_TOP, any activities above an existing matching one in the task are finished.
        val moreIntent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        moreIntent.putExtra(
            "model",
            "com.dalvivex.sdk.platform.module.login.MoreLoginActivity"
        )
        moreIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        sdkActivity.startActivity(moreIntent)
    }

    // 忽略多指触摸事件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (m__m != null && m__m!!.isRedirect(6)) {
            return m__m!!.invocationDispatch(6, this, ev) as Boolean
        }
        // Events with two or more pointers are reported as handled but never reach the views, so
        // only single-finger input gets through.
        return if (ev.pointerCount > 1) true else super.dispatchTouchEvent(ev)
    }
}
