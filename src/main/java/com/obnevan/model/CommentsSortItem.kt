package com.obnevan.model

//数据実体
data class CommentsSortItem(
        var id: String,
        var keyword: String
        ) {
}
