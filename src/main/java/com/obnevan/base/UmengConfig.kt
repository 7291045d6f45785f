/*
 * Sends a custom analytics event and its parameters through MobclickAgent, with the application as
 * context.
 */
package com.obnevan.base

import com.umeng.analytics.MobclickAgent

/**
 * 友盟自定义事件统计。
 */
object UmengConfig {

    /**
     * eventId 为友盟后台配置的事件 id，map 为事件参数（可为空）。
     */
    fun umengEvent(eventId: String, map: HashMap<String, Any>) {
        MobclickAgent.onEventObject(MyApp.instance, eventId, map)
    }
}
