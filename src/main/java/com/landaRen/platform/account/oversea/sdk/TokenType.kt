package com.landaren.platform.account.oversea.sdk

/**
 * TokenType
 **/
object TokenType {

  /**
   * stands for s token
   * */
  const val S_TOKEN = 1

  /**
   * stands for l token
   * */
  const val L_TOKEN = 2

  /**
   * stands for c token
   * */
  const val C_TOKEN = 4
}
