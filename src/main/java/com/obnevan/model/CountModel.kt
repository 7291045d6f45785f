package com.obnevan.model

/**
 * Base for list items that carry a local selection count (e.g. CouponType in the gift pack).
 * count is client state and starts at 0.
 */
open class CountModel {
    var count: Int = 0
}
