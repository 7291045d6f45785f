/*
 * Request body with fixed app and system type values plus a current version that starts null and
 * can be set.
 */
package com.obnevan.model

class GetVersionRequestBody : BaseRequestBody() {
    val appType: String = "1"

    val systemType: String = "1"

    var curVersion: String? = null
}
