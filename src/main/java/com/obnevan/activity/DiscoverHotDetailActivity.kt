/*
 * Shows one hot-topic detail: the topic id from the launching intent is handed to the view model,
 * and LiveData observers fill in the title, time, read count and HTML body. Each image in the body
 * first shows a placeholder drawable, and a LoadImage task downloads the real picture and swaps it
 * into that same drawable. The title-bar share button checks login first, then opens a SharePop
 * whose two WeChat entries share a link built from the loaded topic. The WeChat handle is created
 * at the start of initView, so the share handlers can use it.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.DiscoverHotDetailViewModel
import com.obnevan.widget.SharePop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

/**
 *热点详情
 */
@Viewable(R.layout.activity_discover_hot_detail)
class DiscoverHotDetailActivity : BaseXActivity<DiscoverHotDetailViewModel>(DiscoverHotDetailViewModel::class.java),
    Html.ImageGetter {

    /**
     * TOPIC_ID is the extra key that both launchers write and initView reads back.
     */
    companion object {
        const val TOPIC_ID = "topic_id"

        /**
         * The caller gets RESULT_OK only if the extra was present, because initView calls
         * setResult only in that branch and otherwise finishes with the default cancelled result.
         */
        fun startActivity(requestCode: Int, activity: Activity, topicId:String){
            var intent = Intent(activity, DiscoverHotDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString(TOPIC_ID,topicId)
            activity.startActivityForResult(intent.putExtras(bundle),requestCode)
        }

        /**
         * This overload delivers the result to the fragment's own onActivityResult rather than to
         * its host activity.
         */
        fun startActivity(requestCode: Int, activity: Fragment, topicId:String){
            var intent = Intent(activity.context, DiscoverHotDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString(TOPIC_ID,topicId)
            activity.startActivityForResult(intent.putExtras(bundle),requestCode)
        }
    }

    /**
     * The WeChat API is registered first so that api is set before any share click can reach the
     * force-unwrap in the handlers.
     */
    override fun initView() {
        regusterWeChat()
        val title = findViewById<TextView>(R.id.title_tvTitle)
        title.text = "详情"
        title.visibility = View.VISIBLE
        val iv = findViewById<AppCompatImageView>(R.id.title_imgRight)
        iv.setImageResource(R.drawable.answer_detail_icon_share)
        iv.visibility = View.VISIBLE
        //分享
        iv.setOnClickListener {
            this.checkLogin {
                // The link is built at click time from the current LiveData value; before the
                // detail arrives, the template prints null, giving a link ending in "id=null".
                val shareLink = Constants.HOT_DETAIL + "id=${viewModel.topicDetailLiveData.value?.id}"

                // Each callback receives the entry view and attaches its own click listener to it;
                // func is called after the share request is made.
                SharePop(this, object : SharePop.CallBack {
                    override fun weChatFriends(view: View, func: () -> Unit) {
                        view.setOnClickListener {
                            // Requires api to be set, since it is force-unwrapped; a detail not yet
                            // loaded, or without a description, shares an empty text.
                            WXShareEntity.createTextInfo(
                                this@DiscoverHotDetailActivity,
                                true,
                                shareLink,
                                "养车头条",
                                viewModel.topicDetailLiveData.value?.description ?: "",api!!
                            )
                            func()
                        }
                    }

                    // Same as the friends entry, except that it passes false instead of true to
                    // select moments as the target.
                    override fun weChatMoments(view: View, func: () -> Unit) {
                        view.setOnClickListener {
                            WXShareEntity.createTextInfo(
                                this@DiscoverHotDetailActivity,
                                false,
                                shareLink,
                                "养车头条",
                                viewModel.topicDetailLiveData.value?.description ?: "",api!!
                            )
                            func()
                        }
                    }

                    override fun pingBi(view: View, func: () -> Unit) {
                    }

                    override fun juBao(view: View, func: () -> Unit) {
                    }
                }).pop.showAtLocation(iv, Gravity.BOTTOM, 0, 0)
            }
        }
        //设置状态栏
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)

        // If there are no extras, or the key is missing, the screen closes without loading
        // anything.
        if (intent.extras != null) {
            val bundle = intent.extras!!
            if (bundle.containsKey(TOPIC_ID)) {
                val topicId = intent.extras!!.getString(TOPIC_ID)

                viewModel.topicId = topicId!!
                // Loading is set to true before observe() registers. LiveData still hands this
                // latest value to the observer once the activity is started, so the indicator
                // appears.
                viewModel.isLoadingLiveData.value = true
                viewModel.getDetail()
                setResult(Activity.RESULT_OK)
            } else {
                finish()
            }
        } else {
            finish()
        }
        // This still runs after finish(), because finish() does not return from initView.
        observe()
    }


    /**
     * The refresh layout only serves as a container. Both gestures are off, yet the loading
     * observer still calls finishRefresh and finishLoadMore, which is harmless.
     */
    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.discover_hot_detail_srl).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.discover_hot_detail_srl).setEnableRefresh(false)
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }

        viewModel.isLoadingLiveData.observe(this) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }

            val srl = findViewById<SmartRefreshLayout>(R.id.discover_hot_detail_srl)
            srl.finishRefresh()
            srl.finishLoadMore()
        }

        viewModel.topicDetailLiveData.observe(this) {
            findViewById<AppCompatTextView>(R.id.discover_hot_detail_tv_title).text = it.description
            findViewById<AppCompatTextView>(R.id.discover_hot_detail_tv_time).text = it.gmtCreate
            findViewById<AppCompatTextView>(R.id.discover_hot_detail_tv_scan_count).text = it.readCount

            // Passing this as the ImageGetter makes Html call getDrawable once for each img tag.
            // The null tag handler leaves unknown tags unhandled.
            val htmlText = Html.fromHtml(it.content, this, null)
            findViewById<TextView>(R.id.discover_hot_detail_tv_content).text = htmlText
        }
    }

    // 图片获取时调用
    override fun getDrawable(source: String?): Drawable {
        // 初始化显示空白图片
        var mDrawable = LevelListDrawable()
        // Level 0 holds the placeholder with full screen width and a fixed height of 400 px until
        // the real image arrives.
        var empty = resources.getDrawable(R.mipmap.empty_img)
        mDrawable.addLevel(0, 0, empty)
        mDrawable.setBounds(0, 0, AppUtils.getScreenWidth(this), 400)

        val tempTv = findViewById<TextView>(R.id.discover_hot_detail_tv_content)
        // 异步加载字节图片，并更新页面
        LoadImage(tempTv, this).execute(source, mDrawable)
        // The drawable is returned right away and embedded in the Spanned, so later level and
        // bounds changes made by LoadImage show up in place.
        return mDrawable
    }

    // 异步获取到图片后，开始更新页面
    class LoadImage(var tvs: TextView,var context:Context) : AsyncTask<Any, Void?, Bitmap?>() {
        private var mDrawable: LevelListDrawable? = null

        /**
         * params must be the source string and then the drawable. A non-string source returns null
         * before mDrawable is set, and onPostExecute then skips the bitmap branch, so the null
         * drawable is never touched.
         */
        protected override fun doInBackground(vararg params: Any): Bitmap? {
            val source = params[0] as? String ?: return null
            mDrawable = params[1] as LevelListDrawable
            try {
                val inputStream = URL(source).openStream()
                // use closes the stream. decodeStream returns null for data it cannot decode,
                // which leaves the placeholder showing.
                return inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * This runs on the main thread, so it can change the drawable and the TextView directly.
         */
        protected override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                val drawable = BitmapDrawable(bitmap)
                // Level 1 maps only to the downloaded bitmap, and level 0 keeps the placeholder.
                mDrawable!!.addLevel(1, 1, drawable)
                val screenWidth = AppUtils.getScreenWidth(context)
                // Width is stretched to the screen and height scales with it, e.g. an
                // 800x600 image on a 1080 px screen gets 1080x810 bounds.
                mDrawable!!.setBounds(0, 0, screenWidth, screenWidth * bitmap.height / bitmap.width)
                mDrawable!!.level = 1
                // 重新设置文本以刷新图片
                val text = tvs.text
                // tvs.text is the Spanned that has already been built, so setting it again re-lays
                // out the view for the new bounds without calling getDrawable or starting new
                // downloads.
                tvs.text = text
            }
        }
    }



    /**
     * This stays null until regusterWeChat runs in initView.
     */
    var api: IWXAPI? = null

    private fun regusterWeChat() {
        // The same app id string is used both to create the handle and to register it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // 将app的ID注册到微信
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }


    /**
     * The result is the type followed by the current time in milliseconds, e.g. "text" at 12345 ms
     * gives "text12345"; a null type gives just "12345".
     */
    private fun buildTransaction(type: String?): String {
        val currentTimeMillis = System.currentTimeMillis()
        return if (type == null) {
            "$currentTimeMillis"
        } else {
            type + currentTimeMillis
        }
    }
}
