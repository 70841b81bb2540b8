package com.landaren.combo.interf

import android.app.Application

/** What every combo module is: set up with the app, the environment and the language. */
interface IComboModuleInterfaceRoot {
    /**
     * All three have empty defaults, so a module overrides only the ones it needs.
     */
    fun init(context: Application) {}

    fun setEnvironment(env: Int) {}

    fun setLanguage(lang: String) {}
}
