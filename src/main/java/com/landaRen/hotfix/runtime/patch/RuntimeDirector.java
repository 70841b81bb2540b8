package com.landaren.hotfix.runtime.patch;

/**
 * A hotfix patch installed into a class's {@code m__m} field. Each hooked member asks
 * {@link #isRedirect(int)} with its own index and, when redirected, returns what
 * {@link #invocationDispatch(int, Object, Object...)} gives instead of running its own body.
 * Patches are handed in by the hotfix loader; nothing in this SDK installs one.
 */
public interface RuntimeDirector {

    /**
     * index identifies the hooked member, and false means the member runs its own body.
     */
    boolean isRedirect(int index);

    Object invocationDispatch(int index, Object receiver, Object... args);
}
