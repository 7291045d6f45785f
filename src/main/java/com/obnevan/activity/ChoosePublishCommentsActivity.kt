/*
 * Lets the user write reviews for the goods of one order and publish them. initView reads the
 * order id from the intent extras, shows loading and asks the view model for the order detail.
 * When the order info arrives, the goods become the list's adapter data. Tapping the right title
 * text sends the goods, as JSON, with the order id; success shows the returned message and closes
 * the screen. Pictures come from PictureSelector, are uploaded, and the returned URL is handed to
 * the adapter with the local path, while each request's loading indicator is dismissed by its
 * success or error observer.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.ChoosePublishCommentsAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AllOrderItem
import com.obnevan.model.Goods
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MallPublishCommentsViewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

@Viewable(layout = R.layout.activity_choose_publish_comments)
class ChoosePublishCommentsActivity : BaseXActivity<MallPublishCommentsViewModel>(MallPublishCommentsViewModel::class.java) {

    /**
     * Assigned only when order info arrives, so the publish click checks isInitialized before
     * reading it.
     */
    lateinit var goodsList: List<Goods>

    /**
     * Stays null until an order with at least one goods entry loads, so adapter?.addPicture does
     * nothing before then.
     */
    var adapter: ChoosePublishCommentsAdapter? = null

    private var allOrderItem: AllOrderItem? = null

    /**
     * Assigned only when the extras hold ORDERID, and passed to both orderDetail and
     * publishComments.
     */
    lateinit var mOrderId: String

    companion object {
        const val ORDER_ITEM: String = "order_item"

        const val ORDERID: String = "order_id"

        const val FOR_CODE: Int = 1

        /**
         * Passes only the order id; the value is a String, so initView can read it back with
         * getString.
         */
        fun startActivity(activity: Activity, id: String, requestCode: Int) {
            val intent = Intent(activity, ChoosePublishCommentsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ORDERID, id)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

        /**
         * Also passes the order item, and the result is delivered to the fragment's own
         * onActivityResult.
         */
        fun startActivity(
            activity: Fragment, item: AllOrderItem, orderId: String, requestCode: Int
        ) {
            val intent = Intent(activity.context, ChoosePublishCommentsActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable(ORDER_ITEM, item)
            bundle.putString(ORDERID, orderId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
    }

    private fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).also {
            "评价".also { content -> it.text = content }
            it.visibility = View.VISIBLE
        }

        intent.extras?.apply {
            if (containsKey(ORDER_ITEM)) {
                getSerializable(ORDER_ITEM).apply {
                    allOrderItem = this as AllOrderItem
                }
            }
        }

        if (intent.extras?.containsKey(ORDERID)!!) {
            mOrderId = intent.extras?.getString(ORDERID) ?: ""
            // An empty id skips the request, so no loading is shown and the list stays empty.
            if (mOrderId.isNotEmpty()) {
                showLoading()
                viewModel.orderDetail(mOrderId)
            }
        }

        findViewById<TextView>(R.id.title_tvRight).also {
            it.visibility = View.VISIBLE
            it.setTextColor(resources.getColor(R.color.c5388FC))
            "发布".also { content -> it.text = content }
        }
        initData()

        initAdapter()
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.choose_comments_recycler).layoutManager = layoutManager

        // LiveData hands a new observer its latest value, so a detail response that arrives before
        // this registration is still delivered.
        viewModel.orderInfoLiveData.observe(this) {
            if (it != null) {
                goodsList = it.goods_list
                LogUtils.log("goodsList!", "${goodsList.size}")
                if (null != goodsList && goodsList.size > 0) {
                    // The adapter gets a mutable copy, so its edits do not write back into
                    // goodsList.
                    adapter = ChoosePublishCommentsAdapter(goodsList.toMutableList())
                    findViewById<RecyclerView>(R.id.choose_comments_recycler).adapter = adapter
                }
            }
            // Runs for a null emission too, so the indicator shown before orderDetail is always
            // cleared by a success or error emission.
            loadingFinish()
        }
        viewModel.orderInfoErrorLiveData.observe(this) {
            loadingFinish()
        }
    }

    override fun addListener() {
        findViewById<TextView>(R.id.title_tvRight).setOnClickListener {
            if (!::goodsList.isInitialized) return@setOnClickListener
            // Only fields marked with @Expose in Goods are serialized into the submitted JSON.
            val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            LogUtils.log("goodsList:", gson.toJson(goodsList))
            showLoading()
            viewModel.publishComments(mOrderId, gson.toJson(goodsList))
        }
        // A successful publish shows the server message and closes the screen.
        viewModel.mallPublishCommentLiveData.observe(this) {
            shortToast(it)
            loadingFinish()
            finish()
        }
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
            loadingFinish()
        }
    }

    /**
     * Opens the gallery for exactly one image with compression on; the picked media returns
     * through onActivityResult under CHOOSE_REQUEST.
     */
    fun selectPicture() {
        var model: PictureSelectionModel? = null
        model = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
        model!!.theme(R.style.picture_default_style) //风格选择
            .maxSelectNum(1) // 可选择图片的数量
            .minSelectNum(1) // 至少选择一张照片
            .imageSpanCount(5)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .enableCrop(false)
            .compress(true)
            .compressQuality(80)
            .previewImage(true) // 是否可预览图片
            .withAspectRatio(1, 1)
            .isGif(false)
            .openClickSound(false)
            .previewEggs(false)
            .minimumCompressSize(100)
            .isNotPreviewDownload(false)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // With maxSelectNum(1) the list normally holds one item, so index 0 is the
                    // picked image.
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    viewModel.upLoadPicture(list.toMutableList(), { result: UpLoadeImagerModel? ->
                        if (!result.isNullOrEmpty()) {
                            // Only the first uploaded URL is used, paired with the compressed
                            // local path, or the original path when no compressed path exists.
                            var img = result[0].url
                            val el = UpLoadImageLocalMedia(
                                list[0].compressPath ?: list[0].path,
                                img
                            )
                            adapter?.addPicture(el)
                        }
                    }) {
                        // An upload failure shows a toast, and no picture is added to the adapter.
                        ToastUtil.showShort(it)
                    }
                }
                else -> {

                }
            }
        }
    }
}
