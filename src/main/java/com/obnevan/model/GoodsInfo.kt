/*
 * Holds one product's name, prices, cover, count and store as strings, and is
 * java.io.Serializable.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Only itemId is non-null; storeName and storeId are var so they can be changed after
 * construction.
 */
data class GoodsInfo(val goodsName: String?, val platPrice: String?, val promPrice: String?,
                val salePrice: String?, val itemId: String,val coverPath: String?,val num: String?, var storeName: String?, var storeId: String?):
    Serializable{
}
