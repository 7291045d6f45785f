/*
 * Mutable holder for a brand list that stays null until assigned.
 */
package com.obnevan.model

class ScreenListBean {
    var brand_list: List<BrandListBean>? = null
}
