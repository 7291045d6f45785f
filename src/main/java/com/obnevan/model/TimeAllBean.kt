/*
 * Wraps one optional Bargain9Bean field, bargain_9, which defaults to null.
 */
package com.obnevan.model

data class TimeAllBean(
    var bargain_9: Bargain9Bean? = null
)
