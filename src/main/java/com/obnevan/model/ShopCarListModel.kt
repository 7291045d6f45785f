package com.obnevan.model

/**
 * 购物车列表; the response data is a bare JSON array.
 */
class ShopCarListModel : ArrayList<ShopCarListItem>()
