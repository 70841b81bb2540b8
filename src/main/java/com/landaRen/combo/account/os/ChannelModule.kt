package com.landaren.combo.account.os

/** The channel the combo account module forwards to. */
val channelModule: BaseOSAccountModule get() = MDKOSModule
