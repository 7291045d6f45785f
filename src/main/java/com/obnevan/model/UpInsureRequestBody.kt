/*
 * Extends BaseRequestBody with nullable string properties that stay null until set. Dates, plate
 * and image values are kept as plain strings.
 */
package com.obnevan.model

class UpInsureRequestBody : BaseRequestBody() {
    var addType: String? = null

    var gmtEffect: String? = null
    var gmtExpire: String? = null
    var plateArea: String? = null
    var plateNo: String? = null

    var insureId: String? = null
    var policyImg: String? = null

    var insureType: String? = null


}
