/*
 * Data class for one goods entry of an order, with every field carrying Gson's @Expose.
 */
package com.obnevan.model

import com.google.gson.annotations.Expose

/**
 * order_detail_id, content, score and score_star are var and can be set after construction; the
 * other fields are fixed.
 */
data class CommentsGoods(

        @Expose
        var order_detail_id: String,
        @Expose
        val goods_id: String,
        @Expose
        val name: String,
        @Expose
        val uploaded_pic_list: List<String>,
        @Expose
        val goods_pic: String,
        //发布评论时发送内容
        @Expose
        var content: String,//评论的内容
        @Expose
        var score: Int,//评分
        @Expose
        var score_star: Int){
}
