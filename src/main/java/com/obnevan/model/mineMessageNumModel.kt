package com.obnevan.model

/**
 * Every property is non-null without a default, so construction must supply all thirteen.
 */
data class mineMessageNumModel(
    val advertising_space: AdvertisingSpace,
    val contact_tel: String,
    val copyright: Copyright,
    val menus: List<Menu>,
    val order_count: OrderCount,
    val orders: Orders,
    val setting: Setting,
    val share_setting: ShareSetting,
    val show_customer_service: Int,
    val style: Style,
    val user_info: UserInfo,
    val wallet: Wallet,
    val wallets: Wallets
)
