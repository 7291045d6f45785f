/*
 * Request body adding five nullable fields, among them page number and size, to BaseRequestBody.
 */
package com.obnevan.model

class ItineraryReportRequestBody:BaseRequestBody() {
    /**
     * Renaming the generated setter avoids a JVM signature clash with setPageNo below; each field
     * repeats this pattern.
     */
    @set:JvmName("assignPageNo")
    var pageNo: Int? = null
    fun setPageNo(listener: Int?) { pageNo = listener }
    @set:JvmName("assignPageSiz")
    var pageSiz: Int? = null
    fun setPageSiz(listener: Int?) { pageSiz = listener }
    @set:JvmName("assignRs")
    var rs: String? = null
    fun setRs(listener: String?) { rs = listener }
    @set:JvmName("assignSn")
    var sn: String? = null
    fun setSn(listener: String?) { sn = listener }
    @set:JvmName("assignSs")
    var ss: String? = null
    fun setSs(listener: String?) { ss = listener }
}
