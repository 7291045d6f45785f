package com.obnevan.model

/**
 * description:商品二级分类
 */
data class CartListChildItem(var id: String?, var store_id: String?, var parent_id: String?,
                             var name: String?, var pic_url: String?, var big_pic_url: String?,
                             var advert_pic: String?, var advert_url: String?, var subtitle: String?, var list: List<CartListThirdItem>?)
