/*
 * Holds one record's amounts, timestamps and labels, and implements MultiItemEntity so a
 * multi-type list adapter picks its layout from itemType.
 */
package com.obnevan.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.math.BigDecimal

/**
 * Every field has a default, so an empty record can be built, and itemType is 1 unless it is set.
 */
data class RecordList(
    var amount: BigDecimal? = null,
    var cashAmount: BigDecimal? = null,
    var gmtCreate: String? = null,
    var gmtOperate: String? = null,
    var id: Int? = null,
    var insureType: String? = null,
    var no: String? = null,
    var isIncome: String? = null,
    var plateNo: String? = null,
    var rewardAmount: BigDecimal? = null,
    var type: String? = null,
    var emptyTime: String? = null,
    override val itemType: Int = 1
)  : MultiItemEntity
