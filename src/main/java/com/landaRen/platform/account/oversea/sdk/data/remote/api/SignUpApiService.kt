package com.landaren.platform.account.oversea.sdk.data.remote.api

/** Sign-up service; nothing in the tree calls an endpoint on it yet. */
interface SignUpApiService
