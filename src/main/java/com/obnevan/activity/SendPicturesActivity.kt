/*
 * Lets the user write text, attach up to 9 uploaded pictures and submit them through
 * SendPicturesViewModel.askQuestion. The source type from the launching intent sets the title and
 * hint, and it is sent with the post. Pictures come from PictureSelector. Each picked image is
 * uploaded on its own, and the returned URLs are added to imageList. The adapter holds a reference
 * to that same list, so notifyDataSetChanged makes additions and removals visible. On a successful
 * send, the activity finishes with RESULT_OK, and the caller receives it through the request code
 * it passed to startActivity.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.obnevan.R
import com.obnevan.adapter.SendPicturesAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.Viewable
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.SendPicturesViewModel
import com.obnevan.widget.PostingDescriptionPop
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_send_pictures.*
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

@Viewable(layout = R.layout.activity_send_pictures)
class SendPicturesActivity : BaseXActivity<SendPicturesViewModel?>(SendPicturesViewModel::class.java) {
    companion object {
        const val SOURCE_TYPE = "sourceType"

        /**
         *  发表图片
         */
        fun startActivity(requestCode: Int, activity: Activity, sourceType: String) {
            // The source type goes into the extras under SOURCE_TYPE, where initView reads it
            // back.
            val intent = Intent(activity, SendPicturesActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SOURCE_TYPE, sourceType)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
    }

    /**
     * This list holds the URLs of uploaded images. It is shared with the adapter and sent with the
     * post, and onActivityResult stops adding to it at 9.
     */
    private val imageList: MutableList<String> = ArrayList()
    private var adapter: SendPicturesAdapter? = null
    /**
     * This stays empty if no source type was passed. In that case it is still sent to askQuestion
     * as is.
     */
    private var mSourceType = ""

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        intent.extras?.getString(SOURCE_TYPE)?.let {
            mSourceType = it
            // Only "1" and "2" change the title and hint. Any other value keeps the layout's
            // defaults but is still stored and sent.
            if (it == "1") {
                title_tvTitle.text = "发布图文"
                sendPictures_etContent.hint = "请输入图片描述"
            } else if (it == "2") {
                title_tvTitle.text = "提问题"
                sendPictures_etContent.hint = "有问有答，快速解决汽车问题"
            }

        }
        title_tvTitle.visibility = View.VISIBLE
    }

    override fun addListener() {

        // The RecyclerView and its adapter are set up here, before the send button and text
        // watcher are wired.
        initRecyclerView()
        sendPictures_btnSend.setOnClickListener {
            val sharedPreferences = PreferencesHelper.getSharedPreferences(this)
            val agreeState = sharedPreferences.getString(PostingDescriptionPop.ISPOSTINGDESCTIPTION, "")
            // If no agreement value is stored under ISPOSTINGDESCTIPTION, the posting description
            // popup is built and nothing is sent. The user must tap again once a value is stored.
            if (agreeState.isNullOrEmpty()) {
                PostingDescriptionPop(this, Constants.POSTINGDESCTIPTION_URL)

            } else {
                // Text that is only whitespace trims to empty, so it is rejected just like empty
                // input.
                val trim = sendPictures_etContent.text.toString().trim()
                if (trim.isEmpty()) {
                    ToastUtil.showShort("请输入内容")
                    return@setOnClickListener
                }
                // Both callbacks call loadingFinish, so the loading state ends whether the send
                // succeeds or fails. Only success sets the result and closes the screen.
                showLoading()
                viewModel?.askQuestion(trim, imageList, mSourceType, {
                    loadingFinish()
                    setResult(RESULT_OK)
                    finish()
                }) {
                    loadingFinish()
                }
            }

        }

        sendPictures_etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length over 2000, for example "12/2000" for 12
                // characters.
                val length = s.toString().length
                runOnUiThread {
                    sendPictures_tvNum.text = "$length/2000"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // The grid has three columns.
        val layoutManager = GridLayoutManager(this, 3)
        sendPictures_RV.layoutManager = layoutManager
        adapter = SendPicturesAdapter(this, imageList)
        adapter?.setMItemListener(object :SendPicturesAdapter.onClickItemListener{
            override fun OnItemClickListener(position: Int) {
                val childCount = sendPictures_RV.childCount
                // Only a click on the last child position opens the picker. For example, with 9
                // images the RecyclerView may have 10 children, so position 9 is that slot. Other
                // positions do nothing.
                if (position == childCount - 1) {
                    // When there are 10 or more children and 9 images are already held, a toast is
                    // shown instead of opening the picker.
                    if (childCount >= 10 && imageList.size >= 9) {
                        ToastUtil.showShort("最多可选9张图片")
                    } else {
                        selectPicture()
                    }
                }
            }

            override fun onDeleteImgListener(position: Int) {
                // The picture is removed by adapter position, then the whole list is redrawn.
                if (imageList != null && imageList.size > 0) {
                    imageList.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
            }

        })
        sendPictures_RV.adapter = adapter
    }



    /**
     * 打开自定义相册
     */
    private fun selectPicture() {
        // The picker always allows 9, however many are already held, so the check in
        // onActivityResult does the trimming. Request code PictureConfig.CHOOSE_REQUEST must match
        // the check there.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())!!
            .theme(R.style.picture_default_style) //主题样式
            .maxSelectNum(9)
            .minSelectNum(1) //最小选择数
            .imageSpanCount(4) //每行显示个数
            .selectionMode(PictureConfig.MULTIPLE) // 单选or多选
            .previewImage(true) //是否可预览图片
            .enableCrop(false) //是否裁剪
            .compress(true) //是否压缩
            .compressQuality(80) //图片压缩质量
            .previewImage(true)  // 是否可预览图片
            .withAspectRatio(1, 1) //裁剪比例
            .isGif(false) //是否显示gif图片
            .openClickSound(false) //是否开启点击声音
            .previewEggs(false) //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .minimumCompressSize(100) //小于100kb的图片不压缩
            .isNotPreviewDownload(false) //预览时是否可下载
            .loadImageEngine(GlideEngine.createGlideEngine()) //图片加载引擎
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return for PictureConfig.CHOOSE_REQUEST is handled. Other request
        // codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            if (null != selectList && selectList.size > 0) {
                selectList.forEach {
                    // Each picked file starts its own upload. A failure shows the returned message
                    // and does not affect the other uploads.
                    viewModel.upLoadPicture(it, {
                        if (it != null) {
                            if (!it.isEmpty()) {
                                // The 9-image cap is checked for each returned URL as it arrives.
                                // For example, with 7 held and 4 picked, only the first 2 URLs to
                                // come back are kept, and the rest are dropped without notice.
                                it.forEach { model ->
                                    if (imageList.size < 9) {
                                        imageList.add(model.url)
                                    }

                                }
                                // The grid is refreshed after each upload that returns a non-empty
                                // result.
                                adapter!!.notifyDataSetChanged()
                            }
                        }

                    }) { msg ->
                        ToastUtil.showShort(msg)
                    }

                }

            }
        }
    }
}
