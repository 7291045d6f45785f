/*
 * Holds one record with text, score, images, product ids, a review, user comments and merchant
 * replies; most values, even counts like commentNum, are kept as strings.
 */
package com.obnevan.model

/**
 * Only isStar and starNum are var, so they can change on an instance, and that also changes its
 * equals and hashCode.
 */
data class Item(
    val avatarUrl: String,
    val commentNum: String,
    val content: String,
    val gmtCreate: String,
    val gmtUpdate: String,
    val id: String,
    val imgList: List<String>,
    val isAnonymous: String,
    var isStar: String,
    val nickName: String,
    val orderId: String,
    val review: Review,
    val score: String,
    val skuId: String,
    val skuTitle: String,
    val spuId: String,
    val spuTitle: String,
    var starNum: Int,
    val type: String,
    val userCommentDTOS: List<UserCommentDTOS>,
    val userId: String,
    val merchantReplys: List<MerchantReplys>
)
