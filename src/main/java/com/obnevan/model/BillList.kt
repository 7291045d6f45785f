/*
 * Describes one bill entry that a multi-type list adapter can show.
 */
package com.obnevan.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.math.BigDecimal

/**
 * itemType defaults to 1 and emptyTime to an empty string; the adapter picks the row layout from
 * itemType.
 */
data class BillList(
    var amount: BigDecimal? = null,
    var cashSum: BigDecimal? = null,
    var gmtCreate: String? = null,
    var id: Int? = null,
    var recordType: String? = null,
    var status: String? = null,
    override val itemType: Int = 1,
    var emptyTime: String? = "") : MultiItemEntity
