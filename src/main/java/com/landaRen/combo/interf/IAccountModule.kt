package com.landaren.combo.interf

/** The account channel (completed by the account issue). */
interface IAccountModule : IComboModuleInterfaceRoot

interface IAccountModuleInternal : IAccountModule {
    fun invalidLoginState()

    fun getAsteriskAccountName(): String?
}
