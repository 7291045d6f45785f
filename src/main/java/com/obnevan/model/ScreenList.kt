/*
 * Immutable wrapper around a non-null list of Brand values.
 */
package com.obnevan.model

data class ScreenList(val brand_list: List<Brand>) {
}
