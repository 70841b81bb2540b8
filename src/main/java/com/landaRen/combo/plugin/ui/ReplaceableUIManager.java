/*
 * Keeps one event per interface id in a static map and routes show, close and toast requests to
 * it. Once a plug-in event is registered, a default one cannot displace it. Unknown ids get a
 * silent placeholder, so callers never receive null. The toast helpers register a text element on
 * the toast interface before showing it.
 */
package com.landaren.combo.plugin.ui;

import java.util.HashMap;
import java.util.Map;

/** The registry of replaceable interfaces by id; a plug-in (BridgeProxyUIEvent) takes an id over from the default. */
public class ReplaceableUIManager {
    public static final ReplaceableUIManager INSTANCE = new ReplaceableUIManager();
    public static boolean hasRegisterPluginUi = false;
    private static final Map<String, AbstractComboUIEvent<? extends IUILifecycle>> events = new HashMap<>();

    public static boolean getHasRegisterPluginUi() {
        return hasRegisterPluginUi;
    }

    public static synchronized void registerDefaultInterfaceImpl(AbstractComboUIEvent<? extends IUILifecycle> event) {
        AbstractComboUIEvent<? extends IUILifecycle> old = events.get(event.getInterfaceId());
        // Keeps a plug-in registration even when the default is registered afterwards. A plug-in
        // replacing a plug-in, or a default replacing a default, still goes through.
        if (old instanceof BridgeProxyUIEvent && !(event instanceof BridgeProxyUIEvent)) return;
        events.put(event.getInterfaceId(), event);
        // Nothing in this class sets the flag back to false.
        if (event instanceof BridgeProxyUIEvent) hasRegisterPluginUi = true;
    }

    /** The event registered under the id; an unregistered id gets an empty one that shows nothing. */
    public static synchronized AbstractComboUIEvent<? extends IUILifecycle> getInterfaceEvent(final String interfaceId) {
        AbstractComboUIEvent<? extends IUILifecycle> event = events.get(interfaceId);
        if (event == null) {
            event = new AbstractComboUIEvent<IUILifecycle>(interfaceId, new DefaultElementsManager(interfaceId)) {
                public IUILifecycle getLifecyclePresenter() { return IUILifecycle.NONE; }
                public void show() { }
                public void close() { }
            };
            // The placeholder is cached, so a later default registration replaces it, because the
            // placeholder is not a BridgeProxyUIEvent.
            events.put(interfaceId, event);
        }
        return event;
    }

    public static void showUserInterface(String interfaceId) {
        getInterfaceEvent(interfaceId).showUI();
    }

    public static void closeUserInterface(String interfaceId) {
        getInterfaceEvent(interfaceId).closeUI();
    }

    public static void showToast(String text) {
        // The element is registered before showUI, so the toast's show() can read the new text
        // under the fixed element id, which replaces the previous element.
        getInterfaceEvent("Common.Toast").elementsManager().registerElement(
                ComboElementFactory.INSTANCE.baseElement("Common.Toast.Notice", (json, cb) -> null, text, true, null));
        showUserInterface("Common.Toast");
    }

    /** type is "positive" or "negative"; the default toast shows both alike. */
    public static void showToast(String text, String type) {
        showToast(text);
    }

    public static void showToastWithLoading(String text) {
        getInterfaceEvent("Common.LoadingToast").elementsManager().registerElement(
                ComboElementFactory.INSTANCE.baseElement("Common.LoadingToast.Notice", (json, cb) -> null, text, true, null));
        showUserInterface("Common.LoadingToast");
    }

    public static void closeToastWithLoading() {
        closeUserInterface("Common.LoadingToast");
    }
}
