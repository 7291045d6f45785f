/*
 * Lets the user type feedback, attach pictures one at a time, and submit the text with the
 * pictures through FeedBackViewModel. Each picked image goes from the gallery picker into
 * onActivityResult. It is uploaded there, and only after the upload succeeds is it added to
 * selectList as a local path paired with the returned URL. selectList is shared by three parts:
 * the adapter's delete callback, the upload callback and the submit listener, which turns it into
 * the "images" field. getPicData, called from initView, must create the adapter before any of the
 * adapter!! calls run.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.obnevan.R
import com.obnevan.adapter.FeedBackAddPicAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.creatImgList
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.FeedBackViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_feed_back.*

@Viewable(layout = R.layout.activity_feed_back)

class FeedBackActivity : BaseXActivity<FeedBackViewModel>(FeedBackViewModel::class.java) {

    // Created in getPicData; every later adapter!! call relies on initView having run first.
    private var adapter: FeedBackAddPicAdapter? = null

    // Index i here is the same item the adapter shows at position i, which is why del can remove
    // by position.
    private var selectList: MutableList<UpLoadImageLocalMedia> = ArrayList()
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)

        title_tvTitle.text = resources.getString(R.string.advice_feedback)
        title_tvTitle.visibility = View.VISIBLE
        getPicData()
        UmengConfig.umengEvent("wode-yjfk", HashMap())
    }

    override fun addListener() {
        feed_back_submit.setOnClickListener {
            // Only an empty string is rejected; the text is not trimmed, so whitespace-only
            // content is sent.
            val content = feed_back_edit.text.toString()
            if (content.isEmpty()) {
                ToastUtil.showShort("请输入要反馈的内容")
                return@setOnClickListener
            }
            val map = mutableMapOf<String, Any>()
            map["content"] = feed_back_edit.text.toString()
            // Built from selectList at submit time, so it holds only images whose upload already
            // succeeded.
            map["images"] = creatImgList(selectList)
            viewModel.addFeedBack(map, {
                finish()
                ToastUtil.showShort("反馈成功")
            }, {
            })
        }
    }

    private fun getPicData() {
        val manager = GridLayoutManager(applicationContext, 3)
        adapter = FeedBackAddPicAdapter()
        feed_back_add_pic_recycler.adapter = adapter
        feed_back_add_pic_recycler.layoutManager = manager
        adapter!!.setCallBack(object : FeedBackAddPicAdapter.CallBack {
            override fun choosePicture(positon: Int) {
                selectPicture()
            }

            override fun showBig(position: Int) {

            }

            // Removes the same index from selectList, then hands the shortened list back to the
            // adapter and redraws everything.
            override fun del(position: Int) {
                if (position != -1) {
                    selectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, selectList.size)
                    adapter!!.setData(selectList)
                    adapter!!.notifyDataSetChanged()
                }

            }

        })

    }

    // Launches the gallery with crop off and compression at quality 80, and returns to
    // onActivityResult.
    private fun selectPicture() {
        // max and min are both 1, so each pick yields exactly one image; request code
        // PictureConfig.CHOOSE_REQUEST must match onActivityResult.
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
                .minimumCompressSize(100)// 小于100kb不压缩
                .isNotPreviewDownload(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST)

    }


    // A cancelled picker or any other request code falls through and does nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择
                    val result = PictureSelector.obtainMultipleResult(data)
                    // Only the first returned URL and the first picked item are used, which fits
                    // the one-image limit of the picker.
                    viewModel.upLoadPicture(result, {
                        if (it.isNotEmpty()) {
                            val umg = it[0].url
                            // The compressed file is preferred for the local preview, falling back
                            // to the original path when compressPath is null.
                            val local = if (result[0].compressPath == null)
                                result[0].path
                            else result[0].compressPath
                            val imgLocal = UpLoadImageLocalMedia(local, umg)
                            selectList.add(imgLocal)
                            adapter!!.setData(selectList)
                            adapter!!.notifyDataSetChanged()

                        }

                    }, {
                        // The failure callback receives a message that is shown as-is, and nothing
                        // is added to selectList.
                        ToastUtil.showShort(it)
                    })

                }

            }

        }

    }

}
