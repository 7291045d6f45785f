/*
 * Carries store details, mostly nullable strings and lists; businessState alone is non-null, so
 * callers must always supply it.
 */
package com.obnevan.model

data class StoreDetail(
    var appraises: ArrayList<PraiseInfo>?,
    val businessStatus: String?,
    val closeHours: String?,
    val goodsInfos: List<GoodsInfo>?,
    val id: String?,
    val images: List<String>?,
    val lat: String?,
    val lon: String?,
    val openHours: String?,
    val runTel: String?,
    val score: String?,
    val storeAddress: String?,
    val storeMemo: String?,
    val storeName: String?,
    val businessState: String,
    val distance: String?
)
