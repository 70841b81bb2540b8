/*
 * Declares what a login channel must implement on top of IAccountModuleInternal: init, login and
 * logout, role and account facts, binding flows, payment, and extras such as the user center,
 * forum, customer service and scan login. Each has* query pairs with its open* call. logoutType()
 * and exitType() tell the caller which kind of logout or exit flow the channel offers.
 */
package com.landaren.combo.interf

/** What a login channel offers the combo account module. */
interface IChannelModule : IAccountModuleInternal {
    enum class LogoutType { LOGOUT_NOT_LOGIN, LOGOUT_OPEN_LOGIN, LOGOUT_TYPE_NO_IMPLEMENT, LOGOUT_TYPE_NOT_DIALOG, LOGOUT_TYPE_OPEN_DIALOG }
    enum class ExitType { EXIT_TYPE_NO_IMPLEMENT, EXIT_TYPE_NOT_DIALOG, EXIT_TYPE_OPEN_DIALOG }

    /**
     * These are read-only and nullable, so callers must handle an absent role, server or level.
     */
    val roleId: String?
    val serverId: String?
    val roleLevel: String?

    fun realInit(callback: IAccountModule.IAccountModuleInitCallback)
    fun safeInit(callback: IAccountModule.IAccountModuleInitCallback)
    fun login(callback: IAccountModule.ILoginCallback)
    fun cloudGameLogin(callback: IAccountModule.ILoginCallback)
    /**
     * Unlike logoutWithoutConfirm, this callback is nullable, so callers may log out without
     * waiting for a result.
     */
    fun logout(callback: IAccountModule.ILogoutCallback?)
    fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback)
    fun switchRole(callback: IAccountModule.ISwitchRoleCallback)
    fun logoutType(): LogoutType
    fun exitType(): ExitType
    fun exitGame(callback: IAccountModule.IExitCallback)
    fun hasUserCenter(): Boolean
    fun openUserCenter(callback: IAccountModule.IUserCenterCallback)
    fun closeUserCenter()
    fun hasForum(): Boolean
    fun openForum()
    fun hasCustomerService(): Boolean
    fun openCustomerService()
    fun hasScanLogin(): Boolean
    fun openScanCode(params: String)
    fun getAccountName(): String?
    fun getAccountId(): String
    fun getAccountType(): String
    fun getPassportAppId(): String
    fun isAccountBindMobile(): Boolean
    fun isAccountRealName(): Boolean
    fun getBindState(): String?
    fun bindMobile(callback: IAccountModule.IResultCallback)
    fun bindEmail(callback: IAccountModule.IResultCallback)
    fun verifyEmail(callback: IAccountModule.IResultCallback)
    fun bindRealName(callback: IAccountModule.IResultCallback)
    fun guestBindPhone(callback: IAccountModule.IGuestBindCallback)
    fun setAccount(uid: String?, token: String?, account: String?)
    fun createRole()
    fun levelUp()
    fun gameReconnection()
    /**
     * Every order field is nullable but payCallback is required. Results come back only through
     * it, as success, failure, cancel or unknown.
     */
    fun pay(
        amount: Int?, gameProductId: String?, productName: String?, productDesc: String?, expend: String?,
        orderId: String?, currency: String?, foreignSerial: String?, encodeOrder: String?, goodsPlat: String?,
        bizMeta: String?, payCallback: IAccountModule.IPayCallback
    )
    fun extensionCreateOrderParams(): Map<String, Any>?
    fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener)
    fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener)
    fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback)
}
