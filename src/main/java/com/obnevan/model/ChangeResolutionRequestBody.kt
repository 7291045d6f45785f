/*
 * A request body carrying front and rear resolution values plus device fields, extending
 * BaseRequestBody.
 */
package com.obnevan.model

class ChangeResolutionRequestBody : BaseRequestBody(){
    var frontResolution: String? = null
    var imei: String? = null
    var rearResolution: String? = null
    var rs: String? = null
    var sn: String? = null
    var ss: String? = null
}
