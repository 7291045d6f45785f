/*
 * Adds three nullable string fields, each null until assigned, to what BaseRequestBody already
 * carries.
 */
package com.obnevan.model

class BaseInfoRequestBody : BaseRequestBody() {
    var sn: String? = null
    var ss: String? = null
    var rs: String? = null
}
