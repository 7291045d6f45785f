/*
 * Bundles an app key and secret with a ConfigObj; none is nullable.
 */
package com.obnevan.model

data class InitAppModel(
    val appSecret: String,
    val appkey: String,
    val configObj: ConfigObj
)
