package com.landaren.combo.interf

/** The account channel (completed by the account issue). */
interface IAccountModule : IComboModuleInterfaceRoot {
    /** Account events the SDK tells the game about. */
    interface IMiHoYoSDKNotifyCallback {
        fun onAccountSwitch()
        fun onOpenBind()
        fun onBindPhoneNotify(uid: String)
        fun onRealNameNotify(uid: String)
        fun onBindUserCenterNotify(guestID: String, aid: String, token: String)
    }
}

interface IAccountModuleInternal : IAccountModule {
    fun invalidLoginState()

    fun getAsteriskAccountName(): String?
}
