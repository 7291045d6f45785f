package com.obnevan.model

/**
 * 新增/修改收货地址. id is set only when an existing address is modified.
 */
class AddressRequestBody : BaseRequestBody() {
    var id: String? = null
    var name: String? = null
    var mobile: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var detailedAddress: String? = null
    //是否默认 0否1是
    var default: String? = null
}
