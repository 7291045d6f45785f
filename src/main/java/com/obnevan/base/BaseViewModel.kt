/*
 * Base view model that gives every subclass one Repository per Retrofit instance kept by
 * HttpUtils, numbered 1 to 10, each wrapping its own Api proxy. All ten are built when the view
 * model is constructed. Each getRetrofit result is asserted non-null, so a missing instance fails
 * construction with a NullPointerException.
 */
package com.obnevan.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.obnevan.base.http.Api
import com.obnevan.base.http.HttpUtils
import com.obnevan.base.http.Repository

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Readable from outside but replaceable only by subclasses; the other repositories are visible
     * to subclasses only.
     */
    var baseRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(1)!!.create(Api::class.java))
        protected set
    /**
     * This is index 2; the number passed to getRetrofit decides which Retrofit instance backs each
     * repository, and the property names are only labels.
     */
    protected var baseMhlRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(2)!!.create(Api::class.java))
    protected var baseUploadRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(3)!!.create(Api::class.java))
    protected var baseODBRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(4)!!.create(Api::class.java))
    protected var baseMYCRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(5)!!.create(Api::class.java))
    protected var baseMallRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(6)!!.create(Api::class.java))
    protected var baseMYCCarRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(7)!!.create(Api::class.java))
    protected var baseDeviceRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(8)!!.create(Api::class.java))
    protected var baseNewMallRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(9)!!.create(Api::class.java))
    protected var baseNewMallPayRepository: Repository = Repository(HttpUtils.getInstance().getRetrofit(10)!!.create(Api::class.java))

    // Java-style accessors that the view models call: @JvmName keeps them apart from the property getters
    @JvmName("baseRepositoryOf") fun getBaseRepository(): Repository = baseRepository
    /**
     * Each accessor returns the current field value, so a subclass that reassigns a repository
     * sees the new one here.
     */
    @JvmName("baseMhlRepositoryOf") protected fun getBaseMhlRepository(): Repository = baseMhlRepository
    @JvmName("baseUploadRepositoryOf") protected fun getBaseUploadRepository(): Repository = baseUploadRepository
    @JvmName("baseMallRepositoryOf") protected fun getBaseMallRepository(): Repository = baseMallRepository
    @JvmName("baseMYCCarRepositoryOf") protected fun getBaseMYCCarRepository(): Repository = baseMYCCarRepository
    @JvmName("baseDeviceRepositoryOf") protected fun getBaseDeviceRepository(): Repository = baseDeviceRepository
    @JvmName("baseNewMallRepositoryOf") protected fun getBaseNewMallRepository(): Repository = baseNewMallRepository
    @JvmName("baseNewMallPayRepositoryOf") protected fun getBaseNewMallPayRepository(): Repository = baseNewMallPayRepository
}
