/*
 * Process-wide singleton that reports notification clicks to the server. The repository is built
 * once from the Retrofit instance at index 1, and each click is sent with the platform "Android".
 */
package com.obnevan.receiver

import com.obnevan.base.http.Api
import com.obnevan.base.http.HttpUtils
import com.obnevan.base.http.RemoteCallback
import com.obnevan.base.http.Repository

class ClickMessageRecord private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy init builds the single instance and its repository once, even under
         * concurrent first access.
         */
        val instance: ClickMessageRecord by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ClickMessageRecord() }
    }

    private var baseRepository: Repository? = null

    init {
        baseRepository = Repository(HttpUtils.getInstance().getRetrofit(1)!!.create(Api::class.java))
    }


    fun sendToServer(title: String, content: String) {
        // Both callbacks are empty, so success and failure are ignored.
        baseRepository?.pushMessageClick(title, content, "Android", RemoteCallback({ }, {}))
    }


}
