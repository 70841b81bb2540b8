/*
 * String keys used to look up localized text for the consent screens, and never shown as text
 * themselves. The CONSENT_PREFERENCES keys belong to the detailed preferences view, with its
 * essential, analytical and advertising sections. The CONSENT_PRIVACY keys belong to the first
 * privacy banner and its accept and manage buttons.
 */
package com.landaren.combo.ad.consent

/**
 * The hide and show keys label the two states of one details toggle.
 */
const val CONSENT_PREFERENCES_HIDE_DETAILS = "consent_preferences_hide_details"

const val CONSENT_PREFERENCES_SHOW_DETAILS = "consent_preferences_show_details"

const val CONSENT_PREFERENCES_ADVERTISING_TEXT = "consent_preferences_advertising_text"

const val CONSENT_PREFERENCES_ACCEPT_ESSENTIAL = "consent_preferences_accept_essential"

const val CONSENT_PREFERENCES_SAVE_AND_ACCEPT = "consent_preferences_save_and_accept"

const val CONSENT_PREFERENCES_TITLE = "consent_preferences_title"
const val CONSENT_PREFERENCES_ANALYTICAL_TEXT = "consent_preferences_analytical_text"

const val CONSENT_PREFERENCES_ANALYTICAL_DESCRIPTION = "consent_preferences_analytical_description"
const val CONSENT_PREFERENCES_ADVERTISING_DESCRIPTION =
    "consent_preferences_advertising_description"
const val CONSENT_PREFERENCES_ESSENTIAL_TEXT = "consent_preferences_essential_text"
const val CONSENT_PREFERENCES_ESSENTIAL_DESCRIPTION =
    "consent_preferences_essential_description"

const val CONSENT_PRIVACY_TITLE = "consent_privacy_title"
const val CONSENT_PRIVACY_CONTENT = "consent_privacy_content"

const val CONSENT_PRIVACY_ACCEPT_ALL = "consent_privacy_accept_all"
const val CONSENT_PRIVACY_ACCEPT_NECESSARY = "consent_privacy_accept_necessary"
const val CONSENT_PRIVACY_POLICY = "consent_privacy_policy"
const val CONSENT_PRIVACY_MANAGE_PREFERENCES = "consent_privacy_manage_preferences"
