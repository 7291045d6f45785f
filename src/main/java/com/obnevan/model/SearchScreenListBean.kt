/*
 * Holds two nullable, mutable lists: brand items and plain service name strings, either of which
 * may be absent.
 */
package com.obnevan.model

data class SearchScreenListBean(
    var brand: MutableList<BrandItem>?,
    var service: MutableList<String>?
)
