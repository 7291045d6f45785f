package com.obnevan.model

/**
 * 商城筛选品牌 (screen_list.brand_list): id, name, pic_url, the same entry as BrandItem.
 */
typealias BrandListBean = BrandItem
