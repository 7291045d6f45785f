/*
 * Binds or unbinds a push alias on a single background thread, choosing between them by a stored
 * message-service switch that defaults to on. Callers use the one lazily built instance; bindAlias
 * reads the switch, and the open and close methods write it. A shared in-flight flag drops any
 * request made while another is still running.
 */
package com.obnevan.model

import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.http.Repository
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BindAliasUtils private constructor() {
    /**
     * Shared by bind and unbind: set before a task is queued and cleared when that task finishes.
     */
    @Volatile
    private var isRunning = false

    /*
  绑定别名 线程池执行
   */
    private val bindAliasThreadPool: ExecutorService = Executors.newSingleThreadExecutor()

    //获取是否打开消息推送状态 默认打开
    fun openStatus(): Boolean {
        // A null stored value also counts as on.
        return SharedPreferencesManager.getInstance()
            .getValue("message_service", Boolean::class.java, true) != false
    }

    /*
     绑定别名
      @param
      alias：别名
     */
    fun bindAlias(baseRepository: Repository, alias: String) {
        if (openStatus()) {
            if (isRunning) return
            isRunning = true
            bindAliasThreadPool.execute {
                baseRepository.bindAlias(alias)
                isRunning = false
            }
        } else {
            // With push turned off, the same call removes the alias instead.
            deleteAlias(baseRepository, alias)
        }
    }

    /*
     解绑别名
      @param：
      alias：别名
     */
    private fun deleteAlias(baseRepository: Repository, alias: String) {
        if (isRunning) return
        isRunning = true
        bindAliasThreadPool.execute {
            baseRepository.unBindAlias(alias)
            isRunning = false
        }
    }

    //开启消息推送服务
    fun openMessageServer() {
        SharedPreferencesManager.getInstance().putValue("message_service", true)
    }

    //关闭消息推送服务
    fun closeMessageServer() {
        SharedPreferencesManager.getInstance().putValue("message_service", false)
    }

    companion object {
        val instance: BindAliasUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BindAliasUtils()
        }
    }
}
