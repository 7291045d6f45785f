/*
 * Read-only record of one service item with its prices, store, coordinates and pictures, all held
 * as strings; it declares Serializable so it can be written with Java serialization.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Only itemId and businessState are non-null; every other field may be absent.
 */
data class ServiceDetail(
        val distance: String?,
        val goodsInfos: List<GoodsInfo>?,
        val itemId: String,
        val itemName: String?,
        val platPrice: String?,
        val promPrice: String?,
        val salePrice: String?,
        val storeAddress: String?,
        val storeName: String?,
        val pictures: List<String>?,
        val oneLevelId: String?,
        val twoLevelId: String?,
        val lat: String?,
        val lon: String?,
        val businessState: String,
        val onlineStatus: String?
) : Serializable
