package com.obnevan.model

//评论 详情model
data class CommentsDetailModel(
        var order_id: Int,
        var mch_id: Int,
        var order_type: Int,
        var mch_name: String,
        var goods_list: List<CommentsGoods>
) {

}
