/*
 * Holds one A/B test scene id for the ABTestSceneIds contract.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class HYLABTestSceneIds(
    val googleCredentialSceneId: String
) : ABTestSceneIds {
    /**
     * An empty id is filtered out, so the result is then an empty string.
     */
    override fun toString(): String = listOfNotNull(
        googleCredentialSceneId
    ).filter { it.isNotEmpty() }.joinToString(",")
}
