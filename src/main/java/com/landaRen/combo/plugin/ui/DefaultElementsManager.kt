package com.landaren.combo.plugin.ui

/** Elements kept per interface id, so an event that replaces another of the same id keeps them. */
class DefaultElementsManager(private val interfaceId: String) : IElementsManager {
    /**
     * Looked up in the shared store on each access and created empty on first use, so callers must
     * hold the lock on store.
     */
    private val elements: MutableMap<String, ComboElement>
        get() = store.getOrPut(interfaceId) { LinkedHashMap() }

    override fun registerElement(element: ComboElement) {
        synchronized(store) { elements[element.id] = element }
    }

    override fun getElement(elementId: String): ComboElement = synchronized(store) {
        elements[elementId] ?: throw IllegalArgumentException("no element $elementId in $interfaceId")
    }

    companion object {
        /**
         * Shared by every manager, so two managers with the same interface id see the same
         * elements.
         */
        private val store = HashMap<String, MutableMap<String, ComboElement>>()
    }
}
