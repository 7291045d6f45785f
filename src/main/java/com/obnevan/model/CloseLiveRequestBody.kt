/*
 * Extends BaseRequestBody with six nullable string fields, each null by default.
 */
package com.obnevan.model

class CloseLiveRequestBody : BaseRequestBody() {
    var camera:String?=null
    var commandId:String?=null
    var imei:String?=null
    var rs:String?=null
    var sn:String?=null
    var ss:String?=null
}
