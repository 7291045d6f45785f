package com.obnevan.model

/**
 * Unlike the other models, every field here is non-null and required.
 */
data class CarLibBrand(
    val carBrandFirstLetter: String, //首字母
    val carBrandId: String, //品牌id
    val carBrandName: String, //品牌名称
    val carBrandSpell: String, //品牌拼音
    val logo: String,  //图标

)
