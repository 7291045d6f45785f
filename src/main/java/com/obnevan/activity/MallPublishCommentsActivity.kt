/*
 * Screen for writing a review of an ordered product, with a star score that defaults to 5 and
 * attached pictures. A Fragment starts it with an AllOrderItem serialized in the extras and a
 * request code. initView sets up the title bar with a publish action and copies the first goods
 * entry's image, title, price, count and specification into fields. It then creates the picture
 * adapter. Picked pictures come back through onActivityResult and are uploaded by the view model.
 * Each successful upload adds a local-path/URL pair to selectList and refreshes the picture
 * adapter.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.obnevan.R
import com.obnevan.adapter.CommentsAddPicAdapter
import com.obnevan.adapter.MallPublishCommentsAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AllOrderItem
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MallPublishCommentsViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_mall_publish_comments.*

import java.math.BigDecimal
import java.util.ArrayList

@Viewable(R.layout.activity_mall_publish_comments)
class MallPublishCommentsActivity :
    BaseXActivity<MallPublishCommentsViewModel>(MallPublishCommentsViewModel::class.java) {

    private var tvTitle: String? = null
    private var img: String? = null
    private var price: BigDecimal? = null
    private var specification: String? = null
    private var sum: Int? = null
    /**
     * lateinit, so reading it before initAdapter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: MallPublishCommentsAdapter
    var adapter: CommentsAddPicAdapter? = null
    private var starScore = 5
    private var allOrderItem: AllOrderItem? = null
    override fun initView() {
        title_tvTitle.text = "发表评价"
        title_tvTitle.visibility = View.VISIBLE
        title_tvRight.visibility = View.VISIBLE
        title_tvRight.text = "发布"
        title_tvRight.setTextColor(resources.getColor(R.color.c5388FC))
        //初始化数据
        if (intent.extras != null) {
            // If the key is missing, every product field stays null.
            if (intent.extras!!.containsKey(ORDER_ITEM)) {
                // This is a non-null cast, so a null or non-AllOrderItem value under ORDER_ITEM
                // throws.
                allOrderItem = intent.extras!!.getSerializable(ORDER_ITEM) as AllOrderItem
                // Only the first goods entry is read. A null list yields null through ?., but an
                // empty list makes get(0) throw.
                img = allOrderItem?.orderGoodsDTO?.get(0)?.img
                tvTitle = allOrderItem?.orderGoodsDTO?.get(0)?.title
                price = allOrderItem?.orderGoodsDTO?.get(0)?.price
                sum = allOrderItem?.orderGoodsDTO?.get(0)?.sum
                specification = allOrderItem?.orderGoodsDTO?.get(0)?.specification
            }
        }
        // Runs inside initView, so the picture adapter exists before any picker result reaches
        // onActivityResult, which dereferences it with !!.
        initData()
    }

    /**
     * Starts the review list with an empty string list.
     */
    fun initAdapter() {
        mallPublishComments_RV.layoutManager = LinearLayoutManager(this)
        mAdapter = MallPublishCommentsAdapter(ArrayList<String>())
        mallPublishComments_RV.adapter = mAdapter
    }

    private fun initData() {
        adapter = CommentsAddPicAdapter()
    }

    override fun addListener() {
        title_tvRight.setOnClickListener {
        }
    }

    /**
     * Exactly one image is picked (min and max both 1). Request code PictureConfig.CHOOSE_REQUEST must match the branch in
     * onActivityResult.
     */
    private fun selectPicture() {
        // Compression is on at quality 80 for images of 100 KB or more, so a result can carry a
        // compressPath that onActivityResult prefers over the original path.
        val model = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style) // 主题样式设置
            .maxSelectNum(1) // 最大图片选择数量 int
            .minSelectNum(1) // 最小选择数量 int
            .imageSpanCount(5) // 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
            .previewImage(true) // 是否可预览图片 true or false
            .enableCrop(false) // 是否裁剪 true or false 默认： false
            .compress(true) // 是否压缩 true or false 默认： false
            .compressQuality(80) // 图片压缩后输出质量 0~ 100
            .previewImage(true) // 是否可预览图片 true or false
            .withAspectRatio(1, 1) // 裁剪比例
            .isGif(false) // 是否显示gif图片 true or false
            .openClickSound(false) // 是否开启点击声音 true or false
            .previewEggs(false) //预览图片时 是否增强左右滑动图片体验  true or false
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .isNotPreviewDownload(false) //预览图片长按是否可以下载 true or false
            .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code

    }

    /**
     * Grows by one entry per successful upload and is never cleared here, so pictures accumulate
     * across picks.
     */
    var selectList: MutableList<UpLoadImageLocalMedia> = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, or any result other than RESULT_OK, are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val newselectList = PictureSelector.obtainMultipleResult(data)
                    // The first callback receives the upload results; the second receives an error
                    // message, which is shown as a short toast.
                    viewModel.upLoadPicture(newselectList,
                        { result ->
                            if (!result.isNullOrEmpty()) {
                                // Only the first result is paired with the first picked file. For
                                // example, a compressed pick yields
                                // UpLoadImageLocalMedia(compressPath, url); without compression it
                                // uses path instead.
                                val url = result[0].url
                                val path = newselectList[0].compressPath?: newselectList[0].path
                                val localMedia = UpLoadImageLocalMedia(path, url)
                                selectList.add(localMedia)
                                // The whole accumulated list is handed over and the adapter is
                                // fully redrawn, not changed one item at a time.
                                adapter!!.setData(selectList)
                                adapter!!.notifyDataSetChanged()
                            }
                        },
                        { error ->
                            ToastUtil.showShort(error)

                        })
                }
            }
        }
    }

    companion object {
        const val ORDER_ITEM = "order_item"
        const val ORDER_GOODS_ITEM = "order_goods_item"
        /**
         * Starting from the Fragment means the result, with requestCode, is delivered to that
         * Fragment's onActivityResult.
         */
        fun startActivity(activity: Fragment, item: AllOrderItem, requestCode: Int) {
            val intent = Intent(activity.context, MallPublishCommentsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ORDER_ITEM, item)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

    }
}
