package com.obnevan.model

/**
 * 商城下单预览 (submitPreview). address is null when the user has none; user_info carries the
 * consumption and coin balances; pay_type_list lists the payments the order may use.
 */
data class ConfimOrderModel(
    val address: Address?,
    val mch_list: ArrayList<Mch>?,
    val pay_type_list: List<PayType>,
    val user_info: UserInfo?
)
