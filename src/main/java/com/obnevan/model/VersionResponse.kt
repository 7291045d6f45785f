/*
 * Version data whose fields are all nullable, so partial responses still construct.
 */
package com.obnevan.model

import com.google.gson.Gson

data class VersionResponse(
    val appLink: String?,
    val appType: String?,
    val gmtCreate: String?,
    val systemType: String?,
    val updateFlag: String?,
    val version: String?,
    val versionDesc: String?
) {
    /**
     * Builds a new Gson on each call; with default settings it leaves null fields out of the JSON.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
