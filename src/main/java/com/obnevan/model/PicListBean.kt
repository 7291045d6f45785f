/*
 * Holds one picture URL as a non-null, read-only string field.
 */
package com.obnevan.model

data class PicListBean(
    val pic_url: String
)
