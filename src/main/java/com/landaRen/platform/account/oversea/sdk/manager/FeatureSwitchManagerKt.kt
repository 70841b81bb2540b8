/*
 * Extension predicates that turn one SwitchInfo from a SwitchStatusMap into a yes/no answer for a
 * feature. Each switch counts as on only when its enabled flag is set and the running app version
 * is not in its disabled list. Callers get the map from FeatureSwitchManager.get().
 */
@file:JvmName("FeatureSwitchManagerKt")

package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchStatusMap

/**
 * Example: if enabled is true and disabledVersions holds the current appVersion, the result is
 * false. The version must match exactly.
 */
internal fun SwitchInfo.isEnable(): Boolean {
    return this.enabled && (!this.disabledVersions.contains(TorvoVexInfo.appVersion))
}

internal fun SwitchStatusMap.isGoogleLoginEnable(): Boolean {
    return this.googleLogin.isEnable()
}

internal fun SwitchStatusMap.isFacebookEnable(): Boolean {
    return this.facebookLogin.isEnable()
}

internal fun SwitchStatusMap.isTwitterLoginEnable(): Boolean {
    return this.twitterLogin.isEnable()
}

internal fun SwitchStatusMap.isThirdPartyBindEmailEnable(): Boolean {
    return this.thirdPartyBindEmail.isEnable()
}

internal fun SwitchStatusMap.isPasswordResetEnable(): Boolean {
    return this.passwordResetEntry.isEnable()
}

internal fun SwitchStatusMap.isCommonQuestionEnable(): Boolean {
    return this.commonQuestionEntry.isEnable()
}

internal fun SwitchStatusMap.isAccountRegisterTabEnable(): Boolean {
    return this.accountRegisterTab.isEnable()
}

/**
 * Returns null when the map has no enableUiV2 entry, so callers can tell an absent switch from one
 * that is turned off.
 */
internal fun SwitchStatusMap.isUiV2Enable(): Boolean? {
    return this.enableUiV2?.isEnable()
}

internal fun SwitchStatusMap.isTwitterLoginV2Enable(): Boolean {
    return this.twitterLoginV2.isEnable()
}
