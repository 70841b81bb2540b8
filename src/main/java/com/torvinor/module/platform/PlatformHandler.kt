package com.torvinor.module.platform

/** Holds the combo login verified by the platform server for the session. */
class PlatformHandler {
    /**
     * Null until the server has verified a login.
     */
    var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null
}
