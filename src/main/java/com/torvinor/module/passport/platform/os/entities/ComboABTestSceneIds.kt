/*
 * Groups four A/B test scene ids and overrides toString to join them into one comma-separated
 * string.
 */
package com.torvinor.module.passport.platform.os.entities

data class ComboABTestSceneIds(
  val userCenterSceneId: String,
  val loginTypeSceneId: String,
  val twitterLoginSceneId: String,
  val googleCredentialSceneId: String
) {
  override fun toString(): String {
    // Empty ids are skipped, so "a", "", "b", "" gives "a,b", and four empty ids give an empty
    // string.
    return listOfNotNull(
      userCenterSceneId,
      loginTypeSceneId,
      twitterLoginSceneId,
      googleCredentialSceneId
    ).filter { it.isNotEmpty() }.joinToString(",")
  }
}
