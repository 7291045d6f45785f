/*
 * Screen for filing a return-and-refund or exchange request on one ordered item. startActivity
 * packs a type string and a ReturnFundModel into the intent, and initView reads them back to fill
 * the title and item summary before building a three-column picture grid. Pictures chosen in the
 * gallery picker are uploaded one by one through the view model, and the returned URLs are
 * appended to imageList, which the grid adapter displays. Submit sends the type, the item's
 * order_detail_id, the explanation text and imageList to the view model. When saveLiveData emits,
 * the result is posted on the event bus and the screen closes.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.SendPicturesAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ReturnFundModel
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ReturnFundViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_return_refund.*

@Viewable(layout = R.layout.activity_return_refund)
class ReturnRefundActivity : BaseXActivity<ReturnFundViewModel>(ReturnFundViewModel::class.java){

    // Request type read from the TYPE extra: "1" is return-and-refund, and "2" is exchange with
    // the price block hidden. Any other value leaves the title as laid out, and the value is
    // passed unchanged to refund().
    private var mType: String = ""
    // Item being returned. It stays null when the MODEL extra is missing or is not a
    // ReturnFundModel, and submit then does nothing.
    private var mfundModel: ReturnFundModel? = null
    private var adapter: SendPicturesAdapter? = null
    // URLs of uploaded pictures, given to the adapter and sent with the request; every change here
    // is followed by notifyDataSetChanged.
    private val imageList = mutableListOf<String>()

    companion object {
        const val TYPE = "type"
        const val MODEL = "model"

        // Both extras go in one Bundle; putSerializable requires the model to be Serializable.
        fun startActivity(activty: Activity, type: String, model: ReturnFundModel) {
            val intent = Intent(activty, ReturnRefundActivity::class.java)
            val bundle = Bundle()
            bundle.putString(TYPE, type)
            bundle.putSerializable(MODEL, model)
            intent.putExtras(bundle)
            activty.startActivity(intent)
        }
    }

    override fun initView() {
        // Extras are read first, so mType and mfundModel are set before any click can reach
        // submit.
        getExtras()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        return_refund_RV.layoutManager = GridLayoutManager(this, 3)
        adapter = SendPicturesAdapter(this, imageList)
        adapter?.setMItemListener(object : SendPicturesAdapter.onClickItemListener {
            override fun OnItemClickListener(po: Int) {
                // Number of cells currently laid out in the grid; the last of them is treated as
                // the add cell.
                val jindex = (return_refund_RV.childCount)
                // Only the last item (the "add picture" cell) opens the picker
                if (po == jindex - 1) {
                    // The picker is blocked only when at least 10 cells are laid out and 3 or more
                    // pictures are stored at the same time; otherwise it opens.
                    if (jindex >= 10 && imageList.size >= 3) {
                        ToastUtil.showShort("最多可选3张图片")
                    } else {
                        selectPicture()
                    }
                }
            }

            override fun onDeleteImgListener(po: Int) {
                if (imageList.size > 0) {
                    // po comes from the adapter and is taken as a valid index into imageList; the
                    // size check only guards the empty case.
                    imageList.removeAt(po)
                    adapter!!.notifyDataSetChanged()
                }
            }

        })
        return_refund_RV.adapter = adapter
    }


    private fun getExtras() {
        // Each extra is checked on its own, so a missing TYPE still lets the model fill the
        // summary, and vice versa.
        if (intent.extras != null && intent.extras?.containsKey(TYPE)!!) {
            intent.extras?.getString(TYPE)?.let {
                mType = it
                if (mType == "1") {
                    title_tvTitle.text = "退货退款"
                    title_tvTitle.visibility = View.VISIBLE
                }else if (mType == "2"){
                    title_tvTitle.text = "换货"
                    title_tvTitle.visibility = View.VISIBLE
                    return_refund_price_layout.visibility = View.GONE
                }

            }
        }
        if (intent.extras != null && intent.extras?.containsKey(MODEL)!!) {
            val info = intent.extras?.getSerializable(MODEL)
            // The is-check ignores a MODEL extra of any other type, which leaves mfundModel null.
            if (info is ReturnFundModel) {
                mfundModel = info
                Glide.with(this).load(mfundModel?.goods_pic).into(return_refund_img)
                return_refund_title.text = mfundModel?.name
                // Only the first attribute is shown. getOrNull(0) avoids an exception on an empty
                // list and prints null in the text instead.
                return_refund_sub_title.text = "${mfundModel?.attr?.getOrNull(0)?.attr_group_name}: ${mfundModel?.attr?.getOrNull(0)?.attr_name}"
                return_refund_price.text = "¥ ${mfundModel?.price}"
                return_refund_num.text = "x${mfundModel?.num}"
                return_refund_total_count.text = "共${mfundModel?.num}件商品"
                return_refund_total_price.text = "¥${mfundModel?.total_price}"
                return_refund_tvReurnPrice.text = "¥ ${mfundModel?.reality_price}"
            }

        }
    }

    override fun addListener() {
        return_refund_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current character count, so "abc" gives 3, and an empty
                // field shows 0.
                if (s.toString().isNotEmpty()){
                    val text = s?.length
                    return_refund_tv_num.text = text.toString()
                } else {
                    return_refund_tv_num.text = "0"
                }
            }

        })

        return_refund_btn.setOnClickListener {
            // Without the item model there is no order detail to refer to, so the click is
            // ignored.
            if (mfundModel ==  null)return@setOnClickListener
            val text = return_refund_edit.text.toString()
            if (text.isEmpty()){
                ToastUtil.showShort("请填写申请说明")
                return@setOnClickListener
            }

            // order_detail_id must be non-null here, or the !! on the next line throws.
            val detailId = mfundModel?.order_detail_id
            viewModel.refund(mType,detailId!!,text,imageList)
        }

        // Each emission is posted on the "refundSuccess" event bus channel, and then this screen
        // closes.
        viewModel.saveLiveData.observe(this){
            LiveEventBus.get("refundSuccess", String::class.java).post(it)
            finish()
        }
    }

    // Opens the gallery for 1 to 3 images, compressed at quality 80 except those under 100 KB. The
    // result arrives in onActivityResult under CHOOSE_REQUEST.
    private fun selectPicture() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(3)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(true)// 是否可预览图片 true or false
            .enableCrop(false)
            .compress(true)// 是否压缩 true or false
            .compressQuality(80)// 图片压缩后输出质量 0~ 100
            .previewImage(true)// 是否可预览图片 true or false
            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .isGif(false)// 是否显示gif图片 true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .isNotPreviewDownload(false)// 预览图片长按是否可以下载 true or false
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList != null && selectList.size > 0) {
                        for (media in selectList) {
                            // Each picked image is uploaded on its own. The success callback
                            // appends each returned URL while imageList holds fewer than 9, and
                            // the failure callback shows the message as a toast.
                            viewModel.upLoadPicture(media, { param ->
                                if (param != null && param.isNotEmpty()) {
                                    for (p in param) {
                                        if (imageList.size < 9){
                                            imageList.add(p.url)
                                        }
                                    }
                                    // The grid is refreshed after each batch of URLs is appended.
                                    adapter!!.notifyDataSetChanged()
                                }
                            },{ msg ->
                                ToastUtil.showShort(msg)
                            }
                            )
                        }


                    }
                }
            }
        }
    }
}
