/*
 * Registers two default consent screens with ReplaceableUIManager: a privacy screen under
 * "ConsentBanner.Privacy" and a manage-preferences screen under "ConsentBanner.ManagePreferences".
 * Each registration builds an anonymous BaseActivityComboUIEvent whose lifecycle presenter is the
 * presenter passed in. Its show launches the matching activity from ComboApplication's current
 * activity. Its closeActivity finishes only an activity of that same type. A listener attached in
 * init reports an error code to ConsentManager when onDestroyed fires, and it swallows back
 * presses.
 */
package com.landaren.combo.ad.consent.nativeui

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesActivity
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesPresenter
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyPresenter
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

object ConsentNativeUIManager {
    fun registerDefaultConsentPrivacyUI(presenter: ConsentPrivacyPresenter) {
        // The anonymous event is built before the registry call receives it, so its init block has
        // already attached the presenter and the listener by the time it is registered.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            BaseActivityComboUIEvent<IUILifecycle>("ConsentBanner.Privacy") {

            init {
                registerDefaultUILifecycle(presenter)

                val listener = object : DefaultActivityLikeListener() {
                    override fun onDestroyed() {
                        // Every destroy reports RETURN_CODE_ERROR with an empty message and
                        // shouldShowEdit set to false.
                        ConsentManager.callback(ConsentManager.RETURN_CODE_ERROR, "", hashMapOf("shouldShowEdit" to false))
                    }

                    override fun onBackPressed() {
                        // Back presses are ignored
                    }
                }
                registerActivityLikeListener(listener)
            }

            override val lifecyclePresenter: IUILifecycle = presenter

            override fun show() {
                val activity = ComboApplication.getCurrentActivity()
                val intent = Intent(activity, ConsentPrivacyActivity::class.java)
                // CLEAR_TOP closes any activities stacked above an existing instance of this
                // screen in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activity, intent)
            }

            override fun closeActivity(activity: Activity) {
                // The type check makes a call with any other activity a no-op, so only the privacy
                // screen is ever finished here.
                if (activity is ConsentPrivacyActivity) {
                    activity.finish()
                }
            }
        })
    }

    /**
     * This repeats the privacy wiring and differs only in the key, the presenter type and the
     * activity class, so an edit to one usually belongs in both.
     */
    fun registerDefaultConsentManagePreferencesUI(presenter: ConsentManagePreferencesPresenter) {
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            BaseActivityComboUIEvent<IUILifecycle>("ConsentBanner.ManagePreferences") {

            init {
                registerDefaultUILifecycle(presenter)
                val listener = object : DefaultActivityLikeListener() {
                    override fun onDestroyed() {
                        ConsentManager.callback(ConsentManager.RETURN_CODE_ERROR, "", hashMapOf("shouldShowEdit" to false))
                    }

                    override fun onBackPressed() {
                        // Back presses are ignored
                    }
                }
                registerActivityLikeListener(listener)
            }

            override val lifecyclePresenter: IUILifecycle = presenter

            override fun show() {
                val activity = ComboApplication.getCurrentActivity()
                val intent = Intent(activity, ConsentManagePreferencesActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activity, intent)
            }

            override fun closeActivity(activity: Activity) {
                if (activity is ConsentManagePreferencesActivity) {
                    activity.finish()
                }
            }
        })
    }
}
