/*
 * Extends BaseRequestBody with addType and id, both null until set.
 */
package com.obnevan.model

class InsureInfoRequestBody : BaseRequestBody() {
    var addType: String? = null
    var id: String? = null
}
