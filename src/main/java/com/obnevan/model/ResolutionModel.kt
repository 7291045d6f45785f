package com.obnevan.model

/**
 * @Package: com.obnevan.model.ResolutionModel
 * @Description: 分辨率的实体类
 */
data class ResolutionModel(
    //前置
    var frontResolution: String?,
    //后置
    var rearResolution: String?
)
