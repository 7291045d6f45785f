package com.obnevan.model

import java.math.BigDecimal

/**
 * Prices use BigDecimal for exact decimal amounts; data-class equality then also compares scale,
 * so 1.0 and 1.00 differ. Only videoImg and videoUrl may be null; flags like collect are strings.
 */
data class GoodsDetailModel (
    val appraisePage: AppraisePage, //评价分页
    val attributeList: List<Any>, //商品属性集合
    val categoryId: String, //分类id
    val categoryIds: List<Int>, //分类集合
    val categoryList: Any, //分类集合
    val collect: String, //是否收藏
    val description: String, //描述
    val detail: String, //商品详情
    val freightTemplate: FreightTemplate, //运费模板

    val freightTemplateId: Int, //运费模板id

    val gmtCreate: String, //创建时间
    val gmtUpdate: String, //修改时间
    val groupShop: Any, //分组
    val id: String, //商品id
    val img: String,  //商品封面图
    val imgList: List<String>, //轮播图
    val originalPrice: BigDecimal, //原价
    val price: BigDecimal, //价格
    val sales: Int, //销量
    val skuList: List<Sku>, //商品规格信息
    val status: Int, //状态
    val stock: Int, //库存
    val title: String, //商品标题
    val unit: String, //商品单位
    val vipPrice: BigDecimal, //会员价
    val videoImg: String?, //视频图片
    val videoUrl: String?, //视频地址
    val isUsedCxb: String, //是否使用cxb
    val isCanBuy: String, //是否可以购买
)
