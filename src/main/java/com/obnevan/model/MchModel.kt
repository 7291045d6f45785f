package com.obnevan.model

//商户模型
data class MchModel(
    var address: String?,
    var cs_icon: Boolean?,
    var goods_num: String?,
    var header_bg: String?,
    var id: Int?,
    var latitude: String?,
    var logo: String?,
    var longitude: String?,
    var main_content: String?,
    var name: String?,
    var sale_num: Int?,
    var service_tel: String?,
    var summary: String?,
    var tel: String?,
    var wechat_name: String?
)
