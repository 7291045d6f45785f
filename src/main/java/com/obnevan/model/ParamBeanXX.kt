/*
 * Holds display settings (colors, text, sizes and counts) plus lists of ListHomeBean,
 * BannerListBean and nested lists of DefaultListBean in one mutable value, where any property may
 * be null.
 */
package com.obnevan.model

/**
 * No parameter has a default, so every construction must pass each value, even if it is null; as a
 * data class, its equals, hashCode, copy and toString are derived from all of them.
 */
data class ParamBeanXX(
    var backgroundColorW: String?,
    var backgroundColor: String?,
    var borderRadius: Int?,
    var color: String?,
    var textPosition: String?,
    var text: String?,
    var interval: Int?,
    var count: String?,
    var col: Int?,
    var is_slide: String?,
    var list: List<ListHomeBean>?,
    var default_list: List<List<DefaultListBean>>?,
    var style: Int?,
    var fill: Int?,
    var height: Int?,
    var banner_list: List<BannerListBean>?,
    var title: String?,
    var textBackgroundColor: String?,
    var space: String?,
    var width: Int?,
    var minHeight: Int?,
    var new_minHeight: Int?,
    var n_minHeight: Int?,
    var is_cat: String?,
    var cat_position: String?,
    var cat_style: String?,
    var list_style: String?,
    var per: String?,
    var name: Int?,
    var price: Int?,
    var buy: Int?,
    var buy_list: Int?,
    var buy_content: String?,
    var mark: Int?,
    var mark_list: String?,
    var mark_url: String?,
    var cat_index: Int?,
    var buy_default: String?,
    var undefined: Int?,
    var time: Int?,
    var type_name: String?
)
