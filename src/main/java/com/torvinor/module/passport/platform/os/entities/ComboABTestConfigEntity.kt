/*
 * Bundles the app id, app key and scene ids for an A/B test setup, plus an experiment id marked
 * deprecated.
 */
package com.torvinor.module.passport.platform.os.entities

data class ComboABTestConfigEntity(
  val appId: String,
  val appKey: String,
  val sceneIds: ComboABTestSceneIds,
  @Deprecated("The new ABTest will no longer use experimentId, instead of using sceneId")
  val experimentId: String
)
