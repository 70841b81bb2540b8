/*
 * Three sign-out scopes, from memory only up to local plus remote.
 */
package com.landaren.platform.account.oversea.sdk

enum class SignOutStrategy {
    MEMORY_ONLY,

    MEMORY_AND_LOCAL,

    LOCAL_AND_REMOTE,
}
