package com.obnevan.model

/**
 * 商品分类列表项 (CatGoodsModel.cat_list). No screen reads its fields yet.
 */
class CatListBean
