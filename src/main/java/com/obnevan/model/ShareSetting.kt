/*
 * Holds a store's share settings as a flat record whose fields are all non-null.
 */
package com.obnevan.model

/**
 * Most fields are Strings, so callers must parse them to use them as numbers; the Any-typed fields
 * accept any non-null object, so reading them needs a cast or type check.
 */
data class ShareSetting(val agree: Any, val auto_share_val: String, val bank: Any,
                        val condition: String, val content: Any, val first: String,
                        val first_name: Any, val id: String, val is_rebate: String,
                        val level: String, val min_money: String, val pay_type: String,
                        val pic_url_1: Any, val pic_url_2: Any, val price_type: String,
                        val rebate: String, val remaining_sum: String, val second: String,
                        val second_name: Any, val share_condition: String, val share_good_id: String,
                        val share_good_status: String, val store_id: String, val third: String,
                        val third_name: Any)
