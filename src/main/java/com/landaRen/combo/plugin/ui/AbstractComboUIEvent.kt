/*
 * Base for a replaceable interface. Subclasses draw it in show() and close(), while showUI() and
 * closeUI() also record it on UIStack and drive the optional lifecycle's onCreate and onDestroy.
 * Elements live in a manager keyed by the interface id, and activity callbacks are forwarded to a
 * registered listener.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent

/** One replaceable interface: show()/close() draw it, showUI()/closeUI() also keep UIStack and the lifecycle. */
abstract class AbstractComboUIEvent<T : IUILifecycle>(
    private val id: String,
    private val elements: IElementsManager = DefaultElementsManager(id)
) : IComboUIEvent {
    abstract val lifecyclePresenter: T
    private var listener: DefaultActivityLikeListener? = null
    private var uiLifecycle: IUILifecycle? = null
    private var lifecycleCreated = false

    abstract fun show()
    abstract fun close()

    override fun getInterfaceId() = id

    fun elementsManager(): IElementsManager = elements

    fun findElementById(elementId: String): ComboElement = elements.getElement(elementId)

    fun registerActivityLikeListener(listener: DefaultActivityLikeListener) {
        this.listener = listener
    }

    fun registerDefaultUILifecycle(lifecycle: IUILifecycle) {
        uiLifecycle = lifecycle
    }

    override fun showUI() {
        // Only presenters that ask for stack tracing are pushed, while closeUI always removes.
        if (lifecyclePresenter.needTraceUIStack()) UIStack.push(this)
        uiLifecycle?.let { if (!lifecycleCreated) it.onCreate() }
        // The flag makes onCreate run once until the next destroy, so repeated showUI calls don't
        // create it again; it is set even when no lifecycle is registered.
        lifecycleCreated = true
        show()
    }

    override fun closeUI() {
        UIStack.remove(this)
        close()
    }

    open fun updateUI(elements: List<ComboElement>) {
        elements.forEach { this.elements.registerElement(it) }
    }

    open fun notifyMessage(code: Int, message: String) {}

    fun onBackPressed() {
        listener?.onBackPressed()
    }

    fun onDestroyed() {
        listener?.onDestroyed()
        if (lifecycleCreated) uiLifecycle?.onDestroy()
        lifecycleCreated = false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        listener?.onActivityResult(requestCode, resultCode, data)
    }
}
