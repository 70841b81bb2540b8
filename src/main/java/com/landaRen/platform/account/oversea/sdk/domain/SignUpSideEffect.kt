package com.landaren.platform.account.oversea.sdk.domain

internal sealed class SignUpSideEffect {
    object Log : SignUpSideEffect()
}
