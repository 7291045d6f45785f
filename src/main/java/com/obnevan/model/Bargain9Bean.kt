package com.obnevan.model

/**
 * 9.9砍一刀数据
 * "type": "***",//string类型
 * "id":1,//int 类型
 */
data class Bargain9Bean(
    var type: String?,
    var id: Int?,
    var param: ParamBean?
)
