/*
 * Mutable holder of a coupon id and count, both nullable strings that default to null.
 */
package com.obnevan.model

class Coupon {
    var counponId: String? = null
    var num: String? = null
}
