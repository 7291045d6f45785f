/*
 * Immutable review record; every field, including the image list, is non-null.
 */
package com.obnevan.model

data class Review(val content: String,
                  val gmtCreate: String,
                  val id: String,
                  val imgList: List<String>,
                  val timeDesc: String) {
}
