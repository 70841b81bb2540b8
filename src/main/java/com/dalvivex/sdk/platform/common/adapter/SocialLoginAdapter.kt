/*
 * Builds a fixed list of login options at construction and shows each as a SocialOptionView row.
 * The email/username entry always comes first, a guest entry follows when the init config allows
 * guest login, and third-party entries follow in the order of the codes from supportOtherLogin.
 * Each row's click is routed by its option number: 2 opens a replaceable UI, 3 calls onGuestLogin,
 * and 4, 5 or 6 go to onThirdPartyLogin.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.view.SocialOptionView
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.SocialOptionEntity

class SocialLoginAdapter(
    private val context: Context,
    private val onGuestLogin: () -> Unit = {},
    private val onThirdPartyLogin: (Int) -> Unit = {}
) : RecyclerView.Adapter<SocialLoginAdapter.ViewHolder>() {
    // Filled only in init and never changed afterwards, so getItemCount stays constant and no
    // change notification is ever needed.
    private val socialList = mutableListOf<SocialOptionEntity>()

    init {
        val icon = Icon.getIconPath("sdk/img/login_method_email_default.png")
        socialList.add(
            SocialOptionEntity(
                2,
                icon, "Continue with Email/Username"
            )
        )
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            val icon = Icon.getIconPath("sdk/img/login_method_guest_default.png")
            socialList.add(
                SocialOptionEntity(
                    3,
                    icon, "Continue as Guest"
                )
            )
        }
        val otherLoginTypes = SdkConfig.getInstance().initConfig.supportOtherLogin()
        // Unknown codes hit else and add no row, while a repeated code adds a repeated row; for
        // example codes ["gl", "fb"] give option 4 before option 5.
        otherLoginTypes.forEach {
            when(it){
                "fb" -> {
                    val icon = Icon.getIconPath("sdk/img/login_method_facebook_default.png")
                    socialList.add(
                        SocialOptionEntity(5, icon, "Continue with Facebook")
                    )
                }
                "gl" -> {
                    val icon = Icon.getIconPath("sdk/img/login_method_google_default.png")
                    socialList.add(
                        SocialOptionEntity(4, icon, "Continue with Google")
                    )
                }
                "tw" -> {
                    val icon = Icon.getIconPath("sdk/img/login_method_twitter_default.png")
                    socialList.add(
                        SocialOptionEntity(
                            6,
                            icon, "Continue with Twitter"
                        )
                    )
                }
                else -> {
                    // do nothing
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = SocialOptionView(context)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler reads the option number at the bound position, so that number, not the
        // icon or text, decides the action.
        holder.view.setContent(socialList[position].icon, socialList[position].desc) {
            when (socialList[position].option) {
                2 -> {

                    // Option 2 uses no constructor callback; it fetches the interface event
                    // registered under this key and shows its UI.
                    ReplaceableUIManager.getInterfaceEvent(
                        "Login.OverseaAccountLogin"
                    ).showUI()
                }
                3 -> onGuestLogin()
                5 -> onThirdPartyLogin(5)
                4 -> onThirdPartyLogin(4)
                6 -> onThirdPartyLogin(6)

            }
        }
    }

    override fun getItemCount(): Int {
        return socialList.size
    }

    class ViewHolder(val view: SocialOptionView) : RecyclerView.ViewHolder(view)
}
