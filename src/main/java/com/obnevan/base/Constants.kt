/*
 * Holds the mall API version and the fixed H5 page addresses the app opens. Each value is a
 * compile-time constant, so it is inlined at every use.
 */
package com.obnevan.base

/**
 * 商城接口版本号与各 H5 页面地址。
 */
object Constants {
    const val MALL_VERSION = "1.0.0"

    /**
     * CAR_AUTH and MY_MISSION hold the same value as SOFT_URL. SOFT_URL_OLD is a separate host.
     */
    const val SOFT_URL = "https://h5.service-two.example"
    const val SOFT_URL_OLD = "https://h5-old.service-two.example"
    const val CAR_AUTH = "https://h5.service-two.example"
    const val MY_MISSION = "https://h5.service-two.example"
    const val START_SPACE_URL = "https://h5.service-two.example/pagesA/startSpace/index"
    const val GIFT_PACK_HELP_URL = "https://h5.service-two.example/pagesC/giftHelp/index"
    const val MY_HELP_CENTER = "https://h5.service-two.example/pagesC/helpCenter/index"
    const val MALL_SERVICE = "https://h5.service-two.example/pagesC/mallService/index"
    const val WITHDRAW_URL = "https://h5.service-two.example/pagesC/withdraw/index"
    const val SERVICE_COOPERATION = "https://h5.service-two.example/pagesC/agreement/cooperation"
    const val SERVICE_RELATED = "https://h5.service-two.example/pagesC/agreement/related"
    const val POSTINGDESCTIPTION_URL = "https://h5.service-two.example/pagesC/agreement/posting"
    // 以下地址后面直接拼接查询参数
    const val TOPIC_DETAIL = "https://h5.service-two.example/pagesB/topicDetail/index?"
    const val HOT_DETAIL = "https://h5.service-two.example/pagesB/hotDetail/index?"
    const val OIL_PAY_RELEASE_URL = "https://h5.service-two.example/pagesD/oilPay/index?"
}
