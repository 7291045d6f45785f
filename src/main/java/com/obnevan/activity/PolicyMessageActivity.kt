/*
 * Collects a policy's plate, compulsory or commercial type, start and end dates and a photo, then
 * sends them through PolicyMessageViewModel.upInsure. A picked photo returns through
 * onActivityResult and is uploaded at once with upLoadPicture. Only a returned URL is kept in
 * policyImg, which submit requires. The protected insureId and showPolicy let a subclass prefill
 * the form, and submit sends whatever insureId holds, so new and edited policies share one path.
 * After a successful submit the page sets RESULT_OK and finishes, and the caller of startActivity
 * receives that under its own request code.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.UpInsureRequestBody
import com.obnevan.utils.DateUtil
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.PolicyMessageViewModel
import com.obnevan.widget.InputPlantNoPop
import com.obnevan.widget.TimePickViewPop
import java.util.Date

/**
 * 上传保单：填写车牌、险种、起止日期并上传保单照片，提交为用户自己上传的保单（addType "1"）。
 * UploadPolicyActivity 在此基础上先带出一张已上传的保单再修改提交。
 */
@Viewable(layout = R.layout.activity_policy_message)
open class PolicyMessageActivity : BaseXActivity<PolicyMessageViewModel>(PolicyMessageViewModel::class.java) {

    companion object {
        /**
         * 选保单照片的请求码
         */
        const val PICK_POLICY_CODE = 188

        /**
         * 用户自己上传的保单
         */
        const val ADD_TYPE_SELF = "1"

        fun startActivity(activity: Activity, requestCode: Int) {
            // The page is started for a result so the caller learns of a successful submit.
            activity.startActivityForResult(Intent(activity, PolicyMessageActivity::class.java), requestCode)
        }
    }

    /**
     * 新上传为空；修改已上传的保单时为它的 id
     */
    protected var insureId: String? = null

    /**
     * 上传成功后的保单照片地址
     */
    protected var policyImg: String? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "上传保单"
            visibility = View.VISIBLE
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        val plateTv = findViewById<TextView>(R.id.policy_message_tv_plate)
        plateTv.setOnClickListener {
            InputPlantNoPop(this, object : InputPlantNoPop.CallBack {
                override fun textChanged(plantNo: String) {
                    // An empty value never overwrites the plate, so clearing the input keeps the
                    // previous plate.
                    if (plantNo.isNotEmpty()) plateTv.text = plantNo
                }
            }).pop.showAtLocation(plateTv, Gravity.TOP, 0, 0)
        }
        bindDatePicker(findViewById(R.id.policy_message_tv_effect))
        bindDatePicker(findViewById(R.id.policy_message_tv_expire))
        findViewById<ImageView>(R.id.policy_message_iv_policy).setOnClickListener { selectPicture() }
        findViewById<TextView>(R.id.policy_message_tv_submit).setOnClickListener {
            checkLogin { submit() }
        }
    }

    private fun bindDatePicker(target: TextView) {
        target.setOnClickListener {
            // A new popup is built on each tap. Its clear() does nothing, so an already chosen
            // date stays.
            val pickPop = TimePickViewPop(this)
            pickPop.setCallBack(object : TimePickViewPop.CallBack {
                override fun getDate(date: Date) {
                    target.text = DateUtil.getDateString(date)
                }

                override fun clear() {
                }
            })
            pickPop.pop.showAtLocation(target, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * 单选一张保单照片
     */
    private fun selectPicture() {
        // Allows one image only, compressed at quality 80, with no crop and no GIF. The result
        // comes back to onActivityResult under PICK_POLICY_CODE.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())!!
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .enableCrop(false)
            .compress(true)
            .compressQuality(80)
            .isGif(false)
            .minimumCompressSize(100)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PICK_POLICY_CODE)
    }

    /**
     * 回填表单，例如 showPolicy("京", "A12345", "1", "2024-01-01", "2025-01-01", url)
     */
    protected fun showPolicy(plateArea: String?, plateNo: String?, insureType: String?,
                             gmtEffect: String?, gmtExpire: String?, img: String?) {
        // Null parts become empty. For example, a null area with "A12345" shows "A12345", which
        // submit rejects because it is shorter than 7.
        findViewById<TextView>(R.id.policy_message_tv_plate).text = (plateArea ?: "") + (plateNo ?: "")
        // Any insureType other than "2", including null, checks the compulsory button.
        findViewById<RadioButton>(
            if (insureType == "2") R.id.policy_message_rb_commercial else R.id.policy_message_rb_compulsory
        ).isChecked = true
        findViewById<TextView>(R.id.policy_message_tv_effect).text = gmtEffect ?: ""
        findViewById<TextView>(R.id.policy_message_tv_expire).text = gmtExpire ?: ""
        showPolicyImg(img)
    }

    private fun showPolicyImg(img: String?) {
        // The URL is stored even when null or empty, which clears policyImg but leaves the image
        // already shown.
        policyImg = img
        if (!img.isNullOrEmpty()) {
            Glide.with(this).load(img).into(findViewById<ImageView>(R.id.policy_message_iv_policy))
        }
    }

    private fun submit() {
        // Spaces around the plate are trimmed before the length check and the split.
        val plate = findViewById<TextView>(R.id.policy_message_tv_plate).text.toString().trim()
        val effect = findViewById<TextView>(R.id.policy_message_tv_effect).text.toString()
        val expire = findViewById<TextView>(R.id.policy_message_tv_expire).text.toString()
        // 车牌至少 7 位，首字为省份简称，其余为号码，例如 "京A12345" 拆成 "京" 和 "A12345"
        if (plate.length < 7) {
            shortToast("请输入车牌号")
            return
        }
        if (effect.isEmpty()) {
            shortToast("请选择生效日期")
            return
        }
        if (expire.isEmpty()) {
            shortToast("请选择到期日期")
            return
        }
        // 日期都是 yyyy-MM-dd，按字符串比较即按日期先后
        if (expire <= effect) {
            shortToast("到期日期需晚于生效日期")
            return
        }
        if (policyImg.isNullOrEmpty()) {
            shortToast("请上传保单照片")
            return
        }
        val body = UpInsureRequestBody().apply {
            addType = ADD_TYPE_SELF
            insureId = this@PolicyMessageActivity.insureId
            plateArea = plate.substring(0, 1)
            plateNo = plate.substring(1)
            // Commercial is sent as "2" and everything else as "1", the same codes showPolicy
            // reads back.
            insureType = if (findViewById<RadioButton>(R.id.policy_message_rb_commercial).isChecked) "2" else "1"
            gmtEffect = effect
            gmtExpire = expire
            policyImg = this@PolicyMessageActivity.policyImg
        }
        showLoading()
        // Success closes the page with RESULT_OK. Failure only hides the loader and keeps the form
        // for another try.
        viewModel.upInsure(body, {
            loadingFinish()
            shortToast("提交成功")
            setResult(Activity.RESULT_OK)
            finish()
        }, {
            loadingFinish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_POLICY_CODE && resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used; with no selection nothing changes.
            val media = PictureSelector.obtainMultipleResult(data)?.firstOrNull() ?: return
            // 有压缩图就传压缩图
            val path = media.compressPath ?: media.realPath ?: media.path ?: return
            // 接口没回图片时只提示“上传失败”、不回调，所以不用挡住页面的加载框，提示写在照片下方
            val tips = findViewById<TextView>(R.id.policy_message_tv_tips)
            tips.text = "保单照片上传中…"
            // policyImg keeps its previous URL until a new one arrives, so a failed upload leaves
            // the earlier photo in place.
            viewModel.upLoadPicture(path, {
                tips.text = "请上传清晰完整的保单照片"
                // Only the first returned file's url is used, and a missing url leaves the photo
                // unchanged.
                it.firstOrNull()?.url?.let { url -> showPolicyImg(url) }
            }, {
                tips.text = "请上传清晰完整的保单照片"
            })
        }
    }
}
