/*
 * Mutable request body that adds person or firm authentication fields to BaseRequestBody; every
 * field starts null until the caller sets it.
 */
package com.obnevan.model

class PersonOrFirmAuthRequestBody:BaseRequestBody() {
    var businessLicense:String?=null
    var firmName:String?=null
    var idCard:String?=null
    var idCardBack:String?=null
    var idCardFront:String?=null
    var commandId:String?=null
    var name:String?=null
    var registerNumber:String?=null
    var type:Int?=null
    var authType:String?=null
}
