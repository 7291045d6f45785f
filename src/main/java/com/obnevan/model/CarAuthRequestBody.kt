/*
 * Mutable request body extending BaseRequestBody, with settable nullable fields for car,
 * driving-licence, identity-card and business details. Every field starts as null until it is
 * assigned.
 */
package com.obnevan.model

class CarAuthRequestBody : BaseRequestBody() {

    /**
     * type is the only Int field here; all the others are Strings.
     */
    var type: Int ? = null
    var firmName: String ? = null
    var registerNo: String ? = null
    var businessUrl: String ? = null
    var authType: String ? = null
    var carFront: String ? = null
    var carPlateNo: String ? = null
    var drivingCopy: String ? = null
    var vin: String ? = null
    var gmtRegisFirst: String ? = null
    var carBrand: String ? = null
    var drivingFront: String ? = null
    var engineNo: String ?  = null
    var idCard: String ? = null
    var homeDetail: String ? = null
    var plateNo: String ? = null
    var carId: String ? = null
    var sex: String ? = null
    var username: String? = null
    var birthday: String? = null

    var idCardFront: String ? = null
    var idCardBack: String ? = null
    var idCardName: String ? = null
    var policyId: String ? = null

}
