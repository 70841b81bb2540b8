/*
 * Holds one callback per passport web page kind in a process-wide singleton, so a callback stored
 * by PassportOSWebHelper before it launches a page stays readable through the getter afterwards.
 * Each property is a single slot: setting it replaces the previous value, and setting null clears
 * it. Every getter and setter first checks m__m. Getters use even redirect indices and setters the
 * next odd one, from 0 and 1 for riskyVerifyCallback up to 16 and 17 for ageVerifyWebCallback.
 */
package com.torvovex.ui.custom

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction

/**
 * As an object, its fields live for the whole process and keep each stored callback, and whatever
 * it references, reachable until it is overwritten or set to null.
 */
object PassportWebCallbackHelper {

    /**
     * Written by showRiskVerifyWeb before it looks up an activity; starts as null.
     */
    var riskyVerifyCallback: IRiskVerifyCallback? = null
        get() {
            // When redirected, the value comes from invocationDispatch and the backing field is
            // not read.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, ArrayHelper.EMPTY)
                        as IRiskVerifyCallback?
            }
            return field
        }
        set(value) {
            // A redirected setter returns before assigning, so the backing field keeps its old
            // value.
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showVNRealnameWeb; uses indices 2 and 3.
     */
    var vnRealNameCallback: IVNRealnameCallback? = null
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, ArrayHelper.EMPTY)
                        as IVNRealnameCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showBindEmailWeb; uses indices 4 and 5.
     */
    var bindEmailCallback: IBindEmailCallback? = null
        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, ArrayHelper.EMPTY)
                        as IBindEmailCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showThirdBindWeb; uses indices 6 and 7.
     */
    var bindThirdCallback: IBindThirdCallback? = null
        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, ArrayHelper.EMPTY)
                        as IBindThirdCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showForgotPasswordWeb, which may pass null; uses indices 8 and 9.
     */
    var forgotPasswordCallback: IForgotPasswordCallback? = null
        get() {
            if (m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, ArrayHelper.EMPTY)
                        as IForgotPasswordCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showTwitterSignInWeb; uses indices 10 and 11.
     */
    var twitterSignInWebCallback: ITwitterSignInWebCallback? = null
        get() {
            if (m__m?.isRedirect(10) == true) {
                return m__m?.invocationDispatch(10, this, ArrayHelper.EMPTY)
                        as ITwitterSignInWebCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(11) == true) {
                m__m?.invocationDispatch(11, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showEmailRegisterWeb; uses indices 12 and 13.
     */
    var emailRegisterCallback: IEmailRegisterCallback? = null
        get() {
            if (m__m?.isRedirect(12) == true) {
                return m__m?.invocationDispatch(12, this, ArrayHelper.EMPTY)
                        as IEmailRegisterCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(13) == true) {
                m__m?.invocationDispatch(13, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showUserCenterWeb; unlike the slots above, it holds a function rather than a
     * callback interface.
     */
    var userCenterWebCallback: Function1<in UserCenterWebViewAction, Unit>? = null
        get() {
            // The cast omits the in-projection; generic arguments are erased at runtime, so only
            // null or a Function1 is checked.
            if (m__m?.isRedirect(14) == true) {
                return m__m?.invocationDispatch(14, this, ArrayHelper.EMPTY)
                        as Function1<UserCenterWebViewAction, Unit>?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(15) == true) {
                m__m?.invocationDispatch(15, this, value)
                return
            }
            field = value
        }

    /**
     * Written by showAgeVerifyWeb; uses indices 16 and 17.
     */
    var ageVerifyWebCallback: Function1<in AgeVerifyWebViewAction, Unit>? = null
        get() {
            // As with the user-center slot, only the Function1 type survives the cast at runtime.
            if (m__m?.isRedirect(16) == true) {
                return m__m?.invocationDispatch(16, this, ArrayHelper.EMPTY)
                        as Function1<AgeVerifyWebViewAction, Unit>?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(17) == true) {
                m__m?.invocationDispatch(17, this, value)
                return
            }
            field = value
        }

    // Redirect hook, assigned by the hotfix runtime.
    @JvmField
    var m__m: RuntimeDirector? = null
}
