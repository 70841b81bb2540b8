package com.landaren.combo.plugin.ui

/** The interfaces shown and not yet closed, the last shown on top. */
object UIStack {
    val EMPTY_EVENT: IComboUIEvent = object : IComboUIEvent {
        override fun getInterfaceId() = ""
        override fun showUI() {}
        override fun closeUI() {}
    }

    private val stack = ArrayList<IComboUIEvent>()

    @Synchronized
    fun push(event: IComboUIEvent) {
        // Removing first keeps one entry per event, so showing an event again moves it to the top.
        stack.remove(event)
        stack.add(event)
    }

    @Synchronized
    fun remove(event: IComboUIEvent) {
        stack.remove(event)
    }

    @Synchronized
    fun peek(): IComboUIEvent? = stack.lastOrNull()
}
