/*
 * Collects a star rating, review text, optional keyword tags and uploaded pictures for one ordered
 * goods item, and submits them as an AddAppraiseRequestBody through PublishCommentsViewModel.
 * Launch data arrives in the Serializable ORDER_ITEM and SKU_ITEM extras set by the companion
 * starters. initData copies them into skuId, spuId, skuImg and status, which then decide the
 * title, which sections are hidden and which fields the submission carries. Star taps, the
 * anonymous checkbox and the keyword grid's listener keep starScore, isAnonymous and keyIds
 * current. Each picked image is uploaded first and kept in selectList with its returned URL. A
 * successful submit returns RESULT_OK to the caller and finishes.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.CommentssortAdapter
import com.obnevan.adapter.PublishCommentsAddPicAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AddAppraiseRequestBody
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.model.AllOrderItem
import com.obnevan.model.CommentsSortItem
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.PublishCommentsViewModel
import com.obnevan.widget.SelectableRoundedImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

@Viewable(layout = R.layout.activity_publish_comments)
class PublishCommentsActivity : BaseXActivity<PublishCommentsViewModel>(PublishCommentsViewModel::class.java) {

    /**
     * Only its id is sent on submit, so a launch must include ORDER_ITEM for the submit click to
     * find it non-null.
     */
    private var orderItem: AllOrderItem? = null
    /**
     * Present only when the four-argument starter was used; its values then replace the ones taken
     * from the order's first goods entry.
     */
    private var skuItem: AllOrderGoodsDTOBean? = null

    private var skuId: String? = null
    private var spuId: String? = null
    private var skuImg: String? = null

    /**
     * Drives the screen mode: "40" gives the first title and sends a score with type 1, "45" gives
     * the second title, hides the goods and keyword views and sends type 2 with no score.
     */
    private var status: String? = null
    /**
     * Starts at 5 to match the displayStar("5") call in initData, so an untouched rating submits
     * five stars.
     */
    private var starScore: Int = 5
    /**
     * Sent as-is in the request: 1 while the checkbox is checked, 0 otherwise.
     */
    private var isAnonymous: Int = 0
    /**
     * Each entry pairs a local image path with its uploaded URL. The picture adapter is handed
     * this same list, so its positions match the indices used by del.
     */
    var selectList = ArrayList<UpLoadImageLocalMedia>()

    private val sortList = ArrayList<CommentsSortItem>()
    private var sortAdapter: CommentssortAdapter? = null
    /**
     * Replaced by the keyword adapter's listener with its current selection. It stays null, and is
     * sent as null, if no keyword is ever tapped.
     */
    private var keyIds: List<String>? = null

    /**
     * The picture adapter is built first, then the extras are read and the keyword request
     * started, then the keyword grid is attached.
     */
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        getPicData()
        initData()
        initSortAdapter()
    }

    private fun initData() {
        // Fills all five stars before any extras are read, matching the starScore default.
        displayStar("5")
        val bundle = intent.extras
        bundle?.run {
            if (bundle.containsKey(ORDER_ITEM)) {
                orderItem = bundle.getSerializable(ORDER_ITEM) as AllOrderItem
                status = orderItem?.status
                skuId = orderItem?.orderGoodsDTO?.get(0)?.skuId
                spuId = orderItem?.orderGoodsDTO?.get(0)?.spuId
                skuImg = orderItem?.orderGoodsDTO?.get(0)?.img
            }

            // Checked after ORDER_ITEM, so when both extras are present the SKU's ids, image and
            // status win. status becomes the SKU's status even when that is null, which leaves the
            // title unchanged and sends neither type nor score.
            if (bundle.containsKey(SKU_ITEM)) {
                skuItem = bundle.getSerializable(SKU_ITEM) as AllOrderGoodsDTOBean
                skuId = skuItem?.skuId
                spuId = skuItem?.spuId
                skuImg = skuItem?.img
                status = skuItem?.status ?: null
            }

            val titleTv = findViewById<TextView>(R.id.title_tvTitle)
            // Any other status value leaves the title view in its layout-defined state.
            status?.run {
                if (this == "40") {
                    titleTv.text = "发表评价"
                    titleTv.visibility = View.VISIBLE
                } else if (this == "45") {
                    titleTv.text = "追加评价"
                    titleTv.visibility = View.VISIBLE
                }
            }

            // An additional review only takes text and pictures, so the goods summary, keyword
            // grid and divider are removed.
            if (status == "45") {
                findViewById<ConstraintLayout>(R.id.publish_comments_goods_layout).visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.publish_comments_recycler).visibility = View.GONE
                findViewById<View>(R.id.publish_comments_view).visibility = View.GONE
            }

            // Runs whenever extras exist. skuImg may still be null here if neither key was
            // present.
            Glide.with(this@PublishCommentsActivity).load(skuImg)
                .into(findViewById<SelectableRoundedImageView>(R.id.publish_comments_iv))
        }

        // Keywords are only requested when a spuId was found. The result replaces sortList
        // wholesale, and the adapter call is skipped while sortAdapter is still null.
        spuId?.run {
            viewModel.getAppraiseKeywords(spuId!!, {
                sortList.clear()
                sortList.addAll(it)
                sortAdapter?.updateAll(sortList)
                sortAdapter?.notifyDataSetChanged()
            }, {
                ToastUtil.showShort(it)
            })
        }
    }

    /**
     * Four columns of keyword chips. The listener receives the adapter's whole selected list on
     * every tap, not a single item.
     */
    private fun initSortAdapter() {
        findViewById<RecyclerView>(R.id.publish_comments_recycler).layoutManager =
            GridLayoutManager(applicationContext, 4)
        sortAdapter = CommentssortAdapter()
        findViewById<RecyclerView>(R.id.publish_comments_recycler).adapter = sortAdapter
        sortAdapter?.setMItemListener(object : CommentssortAdapter.onClickItemListener {
            override fun onItemCLick(nList: MutableList<String>) {
                keyIds = nList
            }
        })
    }

    /**
     * Three-column grid of picked images. The callbacks route an add tap to the gallery and a
     * delete tap to removing that index from selectList.
     */
    private fun getPicData() {
        val gm = GridLayoutManager(applicationContext, 3)
        adapter = PublishCommentsAddPicAdapter()
        findViewById<RecyclerView>(R.id.publish_comments_addPic_recycler).adapter = adapter
        findViewById<RecyclerView>(R.id.publish_comments_addPic_recycler).layoutManager =
            gm
        adapter!!.setCallBack(object : PublishCommentsAddPicAdapter.CallBack {
            override fun choosePicture(positon: Int) {
                this@PublishCommentsActivity.selectPicture()
            }

            override fun del(position: Int) {

                // -1 means no position, as RecyclerView reports for a detached holder, and
                // removing it would throw.
                if (position != -1) {
                    this@PublishCommentsActivity.selectList.removeAt(position)
                    this@PublishCommentsActivity.adapter!!.notifyItemRemoved(position)
                    this@PublishCommentsActivity.adapter!!.notifyItemRangeChanged(
                        position,
                        this@PublishCommentsActivity.selectList.size
                    )
                    // After the animated removal the adapter is also handed the shortened list and
                    // fully refreshed, so its data and selectList stay in step.
                    this@PublishCommentsActivity.adapter!!.setData(this@PublishCommentsActivity.selectList)
                    this@PublishCommentsActivity.adapter!!.notifyDataSetChanged()
                }
            }

            // Tapping a thumbnail currently does nothing.
            override fun showBig(position: Int) {

            }

        })

    }

    var adapter: PublishCommentsAddPicAdapter? = null

    /**
     * Each starter launches for a result, so the caller learns through its own onActivityResult
     * that a review was posted.
     */
    companion object {

        const val ORDER_ITEM = "order_item"
        const val SKU_ITEM = "sku_item"

        fun startActivity(activity: Activity, item: AllOrderItem, requestCode: Int) {
            val intent = Intent(activity, PublishCommentsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ORDER_ITEM, item)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Supplies both extras, so this screen reviews the given goods entry rather than the
         * order's first one.
         */
        fun startActivity(
            activity: Activity,
            item: AllOrderItem,
            items: AllOrderGoodsDTOBean,
            requestCode: Int
        ) {
            val intent = Intent(activity, PublishCommentsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ORDER_ITEM, item)
            bundle.putSerializable(SKU_ITEM, items)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Uses the Fragment's startActivityForResult, so the result comes back to the Fragment and
         * not to its host activity.
         */
        fun startActivity(activity: Fragment, item: AllOrderItem, requestCode: Int) {
            val intent = Intent(activity.context, PublishCommentsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ORDER_ITEM, item)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    override fun addListener() {

        // Each star sets both the picture and the score, so the drawn stars and the submitted
        // score cannot disagree.
        findViewById<AppCompatImageView>(R.id.publish_comments_star_1).setOnClickListener {
            displayStar("1")
            starScore = 1
        }
        findViewById<AppCompatImageView>(R.id.publish_comments_star_2).setOnClickListener {
            displayStar("2")
            starScore = 2
        }

        findViewById<AppCompatImageView>(R.id.publish_comments_star_3).setOnClickListener {
            displayStar("3")
            starScore = 3
        }

        findViewById<AppCompatImageView>(R.id.publish_comments_star_4).setOnClickListener {
            displayStar("4")
            starScore = 4
        }

        findViewById<AppCompatImageView>(R.id.publish_comments_star_5).setOnClickListener {
            displayStar("5")
            starScore = 5
        }

        findViewById<AppCompatCheckBox>(R.id.publish_comments_comment).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                isAnonymous = 1
            } else {
                isAnonymous = 0
            }
        }

        findViewById<AppCompatTextView>(R.id.publish_comments_submit).setOnClickListener {

            val content = findViewById<AppCompatEditText>(R.id.publish_comments_edit).text.toString()
            // Only an empty string is refused, so text made only of spaces still passes.
            if (content.isEmpty()) {
                ToastUtil.showShort("请先输入要评价的内容")
                return@setOnClickListener
            }

            val body = AddAppraiseRequestBody()
            body.anonymous = isAnonymous
            // Throws if the activity was started without ORDER_ITEM.
            body.orderId = orderItem!!.id
            body.content = findViewById<AppCompatEditText>(R.id.publish_comments_edit).text.toString()


            // Joins the uploaded URLs with commas and drops the trailing one. For example, URLs a
            // and b build "a,b," and then "a,b". With no pictures the empty string is sent.
            var pic = ""
            if (selectList.isNotEmpty()) {
                for (image: UpLoadImageLocalMedia in selectList) {
                    pic += image.url + ","
                }
                if (pic.endsWith(",")) {
                    pic = pic.substring(0, pic.length - 1)
                }
            }
            body.imgUrl = pic
            body.skuId = skuId
            body.spuId = spuId
            body.keyIds = keyIds

            // Only a first review carries the star score.
            if (status == "40") {
                body.score = starScore
                body.type = 1
            } else if (status == "45") {
                body.type = 2
            }
            // Only a success handler is passed. The body is sent as built, and this screen gives
            // no feedback of its own on failure.
            viewModel.addAppraise(body, {
                ToastUtil.showShort("评价成功")
                setResult(Activity.RESULT_OK)
                finish()
            })
        }
    }

    /**
     * Opens the gallery for exactly one compressed, uncropped still image. The result arrives in
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private fun selectPicture() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(5)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .enableCrop(false)
            .compress(true)
            .compressQuality(80)
            .previewImage(true)
            .withAspectRatio(1, 1)
            .isGif(false)
            .openClickSound(false)
            .previewEggs(false)
            .minimumCompressSize(100)
            .isNotPreviewDownload(false)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    /**
     * Results with another request code or a non-OK result are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)

            // The picked file is uploaded before it is shown. A thumbnail is added only after the
            // upload returns at least one URL, and on failure the error message is shown and
            // selectList is left unchanged.
            viewModel.upLoadPicture(obtainMultipleResult, { urls ->
                if (!urls.isNullOrEmpty()) {
                    // Only the first returned URL and the first picked file are used. This matches
                    // the one-image limit set in selectPicture.
                    var url = urls[0].url
                    // Prefers the compressed file's path and falls back to the original path when
                    // compression gave none.
                    val compressPath = obtainMultipleResult[0].compressPath ?: obtainMultipleResult[0].path
                    val selectItem = UpLoadImageLocalMedia(compressPath, url)
                    selectList.add(selectItem)
                    adapter!!.setData(selectList)
                    adapter!!.notifyDataSetChanged()
                }
            }, {
                ToastUtil.showShort(it)
            })
        }
    }


    /**
     * Starts from five empty stars and fills the first N for "1" to "5", also setting the rating
     * label. For example, "3" fills stars one to three and leaves four and five empty. "0", null,
     * empty or any other text leaves every star empty and does not change the label.
     */
    private fun displayStar(star: String?) {
        val imageArray = ArrayList<Int>()
        val scoreArray = ArrayList<Boolean>()
        imageArray.add(R.mipmap.icon_star_empty)
        imageArray.add(R.mipmap.icon_star_empty)
        imageArray.add(R.mipmap.icon_star_empty)
        imageArray.add(R.mipmap.icon_star_empty)
        imageArray.add(R.mipmap.icon_star_empty)
        if (!star.isNullOrEmpty()) {
            when (star) {
                "0" -> {
                }
                "1" -> {
                    imageArray[0] = R.mipmap.icon_star
                    findViewById<AppCompatTextView>(R.id.publish_comments_status).text = "不喜欢"
                }
                "2" -> {
                    imageArray[0] = R.mipmap.icon_star
                    imageArray[1] = R.mipmap.icon_star
                    findViewById<AppCompatTextView>(R.id.publish_comments_status).text = "一般"
                }
                "3" -> {
                    imageArray[0] = R.mipmap.icon_star
                    imageArray[1] = R.mipmap.icon_star
                    imageArray[2] = R.mipmap.icon_star
                    findViewById<AppCompatTextView>(R.id.publish_comments_status).text = "一般"
                }
                "4" -> {
                    imageArray[0] = R.mipmap.icon_star
                    imageArray[1] = R.mipmap.icon_star
                    imageArray[2] = R.mipmap.icon_star
                    imageArray[3] = R.mipmap.icon_star

                    findViewById<AppCompatTextView>(R.id.publish_comments_status).text = "好评"
                }
                "5" -> {
                    imageArray[0] = R.mipmap.icon_star
                    imageArray[1] = R.mipmap.icon_star
                    imageArray[2] = R.mipmap.icon_star
                    imageArray[3] = R.mipmap.icon_star
                    imageArray[4] = R.mipmap.icon_star
                    findViewById<AppCompatTextView>(R.id.publish_comments_status).text = "特别好"
                }
            }

        }
        // The five views are always updated, so a lower rating also clears the stars above it.
        findViewById<AppCompatImageView>(R.id.publish_comments_star_1).setImageResource(imageArray[0])
        findViewById<AppCompatImageView>(R.id.publish_comments_star_2).setImageResource(imageArray[1])
        findViewById<AppCompatImageView>(R.id.publish_comments_star_3).setImageResource(imageArray[2])
        findViewById<AppCompatImageView>(R.id.publish_comments_star_4).setImageResource(imageArray[3])
        findViewById<AppCompatImageView>(R.id.publish_comments_star_5).setImageResource(imageArray[4])
    }


}
