/*
 * Read-only value type with three nullable strings; data class equality compares all three.
 */
package com.obnevan.model

data class BbsInfo(
    val headImg: String?,
    val nicName: String?,
    val releaseNum: String?
)
