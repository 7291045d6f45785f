package com.obnevan.model

import java.math.BigDecimal

/**
 * 商品详情模型
 */
data class GoodsDetail(
    val catIds: List<Int>,
    val categoryId: String,
    val categoryName: String,
    val couponDiscount: String,
    val couponEndTime: String,
    val couponMinOrderAmount: BigDecimal,
    val couponRemainQuantity: String,
    val couponStartTime: String,
    val couponTotalQuantity: String,
    val descTxt: String,
    val goodsDesc: String,
    val goodsGalleryUrls: List<String>,
    val goodsId: String,
    val goodsImageUrl: String,
    val goodsName: String,
    val goodsThumbnailUrl: String,
    val hasCoupon: Boolean,
    val hasMallCoupon: Boolean,
    val lgstTxt: String,
    val mallCouponDiscountPct: String,
    val mallCouponEndTime: String,
    val mallCouponMaxDiscountAmount: String,
    val mallCouponMinOrderAmount: String,
    val mallCouponRemainQuantity: String,
    val mallCouponStartTime: String,
    val mallCouponTotalQuantity: String,
    val mallCps: String,
    val mallId: String,
    val mallName: String,
    val merchantType: Int,
    val minGroupPrice: BigDecimal,
    val minNormalPrice: BigDecimal,
    val onlySceneAuth: Boolean,
    val optId: String,
    val optIds: List<Int>,
    val optName: String,
    val planType: Int,
    val promotionRate: Int,
    val salesTip: String,
    val servTxt: String,
    val serviceTags: List<Int>,
    val zsDuoId: String
)
