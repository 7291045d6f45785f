/*
 * Shows a user's profile (avatar, name, masked phone, nickname, sex, birthday) and lets the user
 * change parts of it. Each onResume asks PersonalMessageViewModel for the profile, and
 * getUserInfoSuccess fills the views and keeps the response for the nickname screen. Sex and
 * birthday are picked in bottom-sheet fragments whose callbacks update the label and send the new
 * value through modifyUserInfo. A new avatar goes from the gallery picker through onActivityResult
 * to upLoadPicture, and getUrl then shows the returned URL and saves it as headImg.
 */
package com.obnevan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.GetInfoResponse
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.DateUtil
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.toSecret
import com.obnevan.viewmodel.PersonalMessageViewModel
import com.obnevan.widget.BirthdayBottomSheetDialogFragment
import com.obnevan.widget.MaleAndFemalePickBottomFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_personal_message.*
import java.util.Date

@Viewable(layout = R.layout.activity_personal_message)
class PersonalMessageActivity : BaseXActivity<PersonalMessageViewModel>(PersonalMessageViewModel::class.java) {

    var parentView: View? = null
    /**
     * Last profile loaded. It stays null until getUserInfo first succeeds, and while it is null,
     * tapping the nickname row does nothing.
     */
    private var getInfoResponse:GetInfoResponse?=null
    override fun initView() {
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_personal_message, null)
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.text = "个人设置"
        title_tvTitle.visibility = View.VISIBLE
    }

    private fun initData() {
        // Called from onResume, so the profile is reloaded each time the screen returns to the
        // front, for example after the nickname screen closes.
        getViewModel().getUserInfo(::getUserInfoSuccess, ::getUserInfoFail)
    }

    private fun getUserInfoSuccess(it: GetInfoResponse) {
        getInfoResponse = it
        if (it.headImg != null) {
            Glide.with(this).load(it.headImg).into(personal_user_header)
        }
        personal_user_name_set.text = it.name
        personal_user_phone_set.text = it.tel.toSecret()
        personal_user_birthday_set.text = it.birthday
        personal_user_birthday_set.setTextColor(resources.getColor(R.color.color_black_33))
        personal_nike_name_set.text = it.nicName
        //sex：0男，1女
        if ("1" == it.sex) {
            personal_user_sex_set.text = "女"
            personal_user_sex_set.setTextColor(resources.getColor(R.color.color_black_33))
        }
        if ("0" == it.sex) {
            personal_user_sex_set.text = "男"
            personal_user_sex_set.setTextColor(resources.getColor(R.color.color_black_33))
        }
        // A sex value that is not "0", "1" or empty matches none of these branches, so the label
        // keeps whatever text it already had.
        if (it.sex.isNullOrEmpty()) {
            personal_user_sex_set.text = "设置"
            personal_user_sex_set.setTextColor(resources.getColor(R.color.color_gray_cc))
        }

        // Runs after the birthday text was set above, so an empty or null birthday is replaced by
        // the gray placeholder.
        if (it.birthday.isNullOrEmpty()) {
            personal_user_birthday_set.text = "设置"
            personal_user_birthday_set.setTextColor(resources.getColor(R.color.color_gray_cc))
        }
    }

    private fun getUserInfoFail(msg: String) {
        ToastUtil.showShort(msg)
    }

    override fun addListener() {
        //修改昵称
        personal_nike_name.setOnClickListener {
            getInfoResponse?.let {
                // The current nickname is posted on the "user_id" channel before the nickname
                // screen starts, so that screen can pick it up.
                val userIdEvent = LiveEventBus.get("user_id", String::class.java)
                userIdEvent.post(it.nicName)
                startActivity(Intent(this, UpdataNameActivity::class.java))
            }

        }

        //性别选择
        personal_user_sex.setOnClickListener {
            val fragment = MaleAndFemalePickBottomFragment.get("maf")
            fragment.showNow(supportFragmentManager, "maf")
            fragment.setCallBack(object : MaleAndFemalePickBottomFragment.CallBack {

                override fun getDate(string: String) {
                    if (string.isNotEmpty()) {
                        // The label takes any nonempty choice, but only 男 and 女 are sent, as "0"
                        // and "1", the same codes getUserInfoSuccess decodes. Any other string
                        // leaves the sheet open and sends nothing.
                        personal_user_sex_set.text = string
                        if (string == "男") {
                            fragment.dismiss()
                            getViewModel().modifyUserInfo("0")
                        } else if (string == "女") {
                            fragment.dismiss()
                            getViewModel().modifyUserInfo("1")
                        }
                    }
                }

                // Clearing only blanks the label. Nothing is sent to the server, and the next
                // reload restores the stored value.
                override fun clear() {
                    personal_user_sex_set.text = ""
                }
            })
        }
        //生日
        personal_user_birthday.setOnClickListener {
            val fragment = BirthdayBottomSheetDialogFragment.get()
            fragment.showNow(supportFragmentManager, "birthdy")
            fragment.setCallBack(object : BirthdayBottomSheetDialogFragment.CallBack {

                override fun getDate(date: Date) {
                    val str = DateUtil.getDateString(date)
                    // A null or empty formatted date is ignored, so the label and the server value
                    // stay as they were.
                    if (!str.isNullOrEmpty()) {
                        // Passed as a named argument, since modifyUserInfo is called here with a
                        // birthday only, unlike the positional sex code above.
                        getViewModel().modifyUserInfo(birthday = str)
                        personal_user_birthday_set.text = str
                        personal_user_birthday_set.setTextColor(resources.getColor(R.color.color_black_33))
                    }
                }

                override fun clear() {
                    personal_user_birthday_set.text = ""
                }
            })
        }

        //头像
        personal_user_header.setOnClickListener {
            selectPicture()
        }
    }

    @SuppressLint("CheckResult")
    private fun selectPicture() {
        //相册
        val pictureSelectionModel = PictureSelector
            .create(this)
            .openGallery(PictureMimeType.ofImage())!!
        // Exactly one image is picked (min and max are both 1). It is not cropped, and it is
        // compressed at quality 80 unless it is under 100 KB. The result comes back through
        // onActivityResult under CHOOSE_REQUEST.
        pictureSelectionModel
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(5)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .enableCrop(false)     // 是否裁剪
            .compress(true)        // 是否压缩
            .compressQuality(80)   // 图片压缩质量
            .previewImage(true)    // 是否可预览图片
            .withAspectRatio(1, 1) //裁剪比例
            .isGif(false)          // 是否显示gif图片
            .openClickSound(false) // 是否开启点击声音
            .previewEggs(false)    // 预览图片时 是否增强左右滑动图片体验
            .minimumCompressSize(100)   //小于100kb的图片不压缩
            .isNotPreviewDownload(false)// 预览图片长按是否可以下载
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // CHOOSE_REQUEST must match the request code passed to forResult in selectPicture. A
            // cancelled pick fails the RESULT_OK check and is ignored.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // The upload result goes to getUrl on success and to getUrlFail on failure, which
                // shows the message as a toast.
                getViewModel().upLoadPicture(selectList, ::getUrl, ::getUrlFail)
            }
        }
    }

    private fun getUrlFail(it: String) {
        ToastUtil.showShort(it)
    }

    /**
     * UpLoadeImagerModel is used as a list, and only the first entry's url is read. A null or
     * empty response, or an empty url, changes nothing.
     */
    private fun getUrl(it: UpLoadeImagerModel?) {
        if (!it.isNullOrEmpty()) {
            val url = it[0].url
            if (!url.isNullOrEmpty()) {
                // The new avatar is shown right away, before modifyUserInfo's outcome is known.
                Glide.with(this).load(url).into(personal_user_header)
                getViewModel().modifyUserInfo(headImg = url)
            }

        }
    }

}
