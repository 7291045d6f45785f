/*
 * Mutable payload that adds six nullable strings, each null until set, to BaseRequestBody.
 */
package com.obnevan.model

class StartLiveRequestBody : BaseRequestBody() {
    var rs: String? = null

    var sn: String? = null

    var ss: String? = null

    var imei: String? = null

    var camera: String? = null
    var source: String? = null
}
