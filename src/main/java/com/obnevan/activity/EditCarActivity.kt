/*
 * Runs the vehicle-authentication edit screen. Models passed in the intent extras fill the form
 * and image slots, and three photo slots each go through the same chain: selectPicture, then
 * onActivityResult, then oploadImg, then OCRCheck, then checkPlateNo. The upload and OCR callbacks
 * store their results in shared fields (mLicenseModel, mLicenseUrl, mCarFaceUrl, mCarFacePlateNo,
 * drivingCopyUrl). The save button reads those fields, preferring any non-empty value already in
 * policyModel. It builds a CarAuthRequestBody, submits it through the view model and opens a
 * result screen with the outcome.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.BusLicenseModel
import com.obnevan.model.CarAuthRequestBody
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.OCRDataModel
import com.obnevan.model.OrcIdcardModel
import com.obnevan.model.PolicyListItem
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.DateUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AuthenticationCarViewModel
import com.obnevan.widget.GlideRoundTransform
import com.obnevan.widget.InputPlantNoPop
import com.obnevan.widget.TimePickViewPop
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.util.Date

@Viewable(layout = R.layout.activity_edit_car)
class EditCarActivity :
    BaseXActivity<AuthenticationCarViewModel>(AuthenticationCarViewModel::class.java) {

    /**
     * Request codes shared by selectPicture, onActivityResult, oploadImg and OCRCheck; each one
     * ties a picked photo to its slot: 100 is the licence front (dirvingLicense_iv1), 200 the car
     * front (iv2) and 300 the licence back (iv3).
     */
    private var ONE_CODE: Int = 100//行驶证
    private var TWO_CODE: Int = 200 //车辆正面照
    private var THREE_CODE: Int = 300 //行驶证反面照
    private var orcIdcardModel: OrcIdcardModel? = null
    private var busLicenseModel: BusLicenseModel? = null
    /**
     * Source for the identity-card and business fields of the save request, used only when
     * policyModel lacks that field and both auth types match.
     */
    private var ocrModel: OrcIdcardModel? = null
    private var busModel: BusLicenseModel? = null
    /**
     * Set only when car-front OCR returns a non-empty plate; while it stays empty, checkPlateNo
     * skips the comparison.
     */
    private var mCarFacePlateNo: String? = ""
    /**
     * Set after a non-null licence OCR result; save uses it as drivingFront only when policyModel
     * has none.
     */
    private var mLicenseUrl: String? = ""
    /**
     * Stored together with mCarFacePlateNo, so a car photo whose plate was not recognised does not
     * count as uploaded at save.
     */
    private var mCarFaceUrl: String? = ""
    /**
     * Set as soon as the licence-back upload returns, because that slot has no OCR step.
     */
    private var drivingCopyUrl: String? = null
    /**
     * Licence OCR result; the save check reads its plateNo, and checkPlateNo needs it to be
     * non-null before comparing.
     */
    private var mLicenseModel: OCRDataModel? = null
    /**
     * Existing data from the intent; at save, each of its non-empty values wins over the newly
     * captured one.
     */
    private var policyModel: CompilePolicyModel? = null
    /**
     * Filled from the sticky bus event; its proxyPolicyId becomes policyId in the request, and it
     * is handed to the success screen.
     */
    var editModel: PolicyListItem? = null
    /**
     * Value of the TYPE extra; save uses it when policyModel.type is null and to decide which
     * identity-card or business fields to fill.
     */
    private var authType: Int? = null
    private var titleType: String? = null


    /**
     * Bundle keys read back in initView; the three starters differ only in which optional model
     * they add beside the policy model and type.
     */
    companion object {
        const val OCR_MODEL = "ocr_model"
        const val BUSLICENSE_MODEL = "buslicens_model"
        const val POLICY_MODEL = "policy_model"
        const val TYPE = "type"
        fun startActivity(
            activity: Activity,
            model: OrcIdcardModel,
            policyModel: CompilePolicyModel,
            type: Int
        ) {
            val intent = Intent(activity, EditCarActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(OCR_MODEL, model)
            bundle.putSerializable(POLICY_MODEL, policyModel)
            bundle.putInt(TYPE, type)
            activity.startActivity(intent.putExtras(bundle))
        }

        fun startActivity(
            activity: Activity,
            model: BusLicenseModel,
            policyModel: CompilePolicyModel,
            type: Int
        ) {
            val intent = Intent(activity, EditCarActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(BUSLICENSE_MODEL, model)
            bundle.putSerializable(POLICY_MODEL, policyModel)
            bundle.putInt(TYPE, type)
            activity.startActivity(intent.putExtras(bundle))
        }

        /**
         * Starter without an OCR or business model, so initView leaves orcIdcardModel and
         * busLicenseModel null.
         */
        fun startActivity(
            activity: Activity,
            policyModel: CompilePolicyModel,
            type: Int
        ) {
            val intent = Intent(activity, EditCarActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(POLICY_MODEL, policyModel)
            bundle.putInt(TYPE, type)
            activity.startActivity(intent.putExtras(bundle))
        }

    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).apply {
            visibility = View.VISIBLE
            text = "车辆认证"
        }
        UmengConfig.umengEvent("013", HashMap<String, Any>())
        val extras = intent.extras
        // Each extra is read only if its key is present; a missing key leaves the matching field
        // null.
        if (extras!!.containsKey(OCR_MODEL)) {
            orcIdcardModel = extras.getSerializable(OCR_MODEL) as OrcIdcardModel
        }
        if (extras != null) {
            if (extras.containsKey(BUSLICENSE_MODEL)) {
                busLicenseModel = extras.getSerializable(BUSLICENSE_MODEL) as BusLicenseModel
            }
        }
        if (extras != null) {
            if (extras.containsKey(POLICY_MODEL)) {
                policyModel = extras.getSerializable(POLICY_MODEL) as CompilePolicyModel
            }
        }
        if (extras != null) {
            if (extras.containsKey(TYPE)) {
                authType = extras.getInt(TYPE)
            }
        }
        // observeSticky also delivers the last value posted under "editPolicyItem" before this
        // screen subscribed, bound to this activity's lifecycle.
        LiveEventBus.get("editPolicyItem", PolicyListItem::class.java)
            .observeSticky(this, { listItem ->
                editModel = listItem
            })
        // Must run after the extras are read, because it fills the form from policyModel.
        initCarData()
    }

    /**
     * Loads each stored image only when its URL is non-empty, so empty slots keep the layout's own
     * image. The text fields are set even when the values are null, which TextView shows as empty
     * text.
     */
    private fun initCarData() {
        if (!policyModel?.drivingFront.isNullOrEmpty()) {
            Glide.with(this).load(policyModel?.drivingFront)
                .into(findViewById<ImageView>(R.id.dirvingLicense_iv1))
        }

        if (!policyModel?.drivingCopy.isNullOrEmpty()) {
            Glide.with(this).load(policyModel?.drivingCopy)
                .into(findViewById<ImageView>(R.id.dirvingLicense_iv3))
        }

        if (!policyModel?.carFront.isNullOrEmpty()) {
            Glide.with(this).load(policyModel?.carFront)
                .into(findViewById<ImageView>(R.id.dirvingLicense_iv2))
        }
        findViewById<EditText>(R.id.authenticationCar_tv0).setText(policyModel?.username)
        findViewById<EditText>(R.id.authenticationCar_tv1).setText(policyModel?.plateNo)
        findViewById<EditText>(R.id.authenticationCar_tv2).setText(policyModel?.vin)
        findViewById<EditText>(R.id.authenticationCar_tv3).setText(policyModel?.engineNo)
        findViewById<TextView>(R.id.authenticationCar_tv4).setText(policyModel?.gmtRegisFirst)
    }

    override fun addListener() {
        // Each check shows a toast and stops at the first failure, so no request is sent until all
        // pass.
        findViewById<Button>(R.id.authenticationCar_btnSave).setOnClickListener {
            val plateNoStr =
                findViewById<EditText>(R.id.authenticationCar_tv1).text.toString().trim()
            // The licence counts as present if OCR produced a plate or policyModel already has a
            // front image; for example, editing a record with drivingFront set passes this check
            // without a new photo.
            if (mLicenseModel?.plateNo.isNullOrEmpty() && policyModel?.drivingFront.isNullOrEmpty()) {
                ToastUtil.showShort("行驶证照片不清晰，请重新上传!")
                return@setOnClickListener
            }
            // Uses the same message as the check above: an empty plate field after trimming is
            // treated as a failed licence read.
            if (plateNoStr.isEmpty()) {
                ToastUtil.showShort("行驶证照片不清晰，请重新上传!")
                return@setOnClickListener
            }
            if (mCarFaceUrl.isNullOrEmpty() && policyModel?.carFront.isNullOrEmpty()) {
                ToastUtil.showShort("请拍照上传车辆正面照！")
                return@setOnClickListener
            }
            if (drivingCopyUrl.isNullOrEmpty() && policyModel?.drivingCopy.isNullOrEmpty()) {
                ToastUtil.showShort("请拍照上传行驶证反面照！")
                return@setOnClickListener
            }
            // Every field follows one rule: a non-empty policyModel value wins, otherwise the
            // newly captured value is used. For example, with policyModel.carFront "" and
            // mCarFaceUrl "u", carFront becomes "u".
            val bodyModel = CarAuthRequestBody()
            bodyModel.apply {
                carFront = if (policyModel?.carFront.isNullOrEmpty()) mCarFaceUrl
                else policyModel?.carFront
                carPlateNo = if (policyModel?.carPlateNo.isNullOrEmpty()) mCarFacePlateNo
                else policyModel?.carPlateNo
                drivingFront = if (policyModel?.drivingFront.isNullOrEmpty()) mLicenseUrl
                else policyModel?.drivingFront
                engineNo = if (policyModel?.engineNo.isNullOrEmpty()) mLicenseModel?.engineNo
                else policyModel?.engineNo
                gmtRegisFirst =
                    if (policyModel?.gmtRegisFirst.isNullOrEmpty()) mLicenseModel?.gmtRegisFirst
                    else policyModel?.gmtRegisFirst
                plateNo = if (policyModel?.carPlateNo.isNullOrEmpty()) mLicenseModel?.carPlateNo
                else policyModel?.carPlateNo
                username = if (policyModel?.username.isNullOrEmpty()) mLicenseModel?.username
                else policyModel?.username
                vin = if (policyModel?.vin.isNullOrEmpty()) mLicenseModel?.vin
                else policyModel?.vin
                // Only null counts as missing here, because type is compared to null rather than
                // tested for emptiness.
                type = if (policyModel?.type == null) this@EditCarActivity.authType
                else policyModel?.type

                drivingCopy =
                    if (policyModel?.drivingCopy.isNullOrEmpty()) drivingCopyUrl
                    else policyModel?.drivingCopy

                // Identity-card fields fall back to ocrModel only when both authType and
                // policyModel.type are 1; for example, authType 1 with policyModel.type 2 sends
                // "".
                idCardBack = if (policyModel?.idCardBack.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 1 && policyModel?.type == 1) ocrModel?.idCardBack else ""
                } else policyModel?.idCardBack

                idCard = if (policyModel?.idCard.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 1 && policyModel?.type == 1) ocrModel?.cardNo else ""
                } else policyModel?.idCard

                idCardFront = if (policyModel?.idCardFront.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 1 && policyModel?.type == 1) ocrModel?.idCardFront else ""
                } else policyModel?.idCardFront

                idCardName = if (policyModel?.idCardName.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 1 && policyModel?.type == 1) ocrModel?.name else ""
                } else policyModel?.idCardName

                // Business fields mirror the identity-card rule, with both types equal to 2.
                businessUrl = if (policyModel?.businessUrl.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 2 && policyModel?.type == 2) busModel?.businessUrl else ""
                } else policyModel?.businessUrl

                firmName = if (policyModel?.firmName.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 2 && policyModel?.type == 2) busModel?.firmName else ""
                } else policyModel?.firmName
                registerNo = if (policyModel?.registerNo.isNullOrEmpty()) {
                    if (this@EditCarActivity.authType == 2 && policyModel?.type == 2) busModel?.registerNo else ""
                } else policyModel?.registerNo
                carId = policyModel?.carId
                policyId = editModel?.proxyPolicyId
                authType = "2"
            }
            // Taken only from policyModel and set outside apply; null when no policy model was
            // passed.
            bodyModel.carBrand = policyModel?.carBrand

            // Both carAuth callbacks end the loading state after opening the result screen with
            // "success" or "failed".
            showLoading()
            getViewModel().carAuth(bodyModel, { model ->
                DaiBanSubmitResultActivity.startActivity(this, "success", editModel!!)
                loadingFinish()
            }, {
                DaiBanSubmitResultActivity.startActivity(this, "failed")
                loadingFinish()
            })
            // Logged as soon as the request is dispatched, before its result arrives.
            UmengConfig.umengEvent("014", HashMap<String, Any>())
        }
        // Each image slot opens the picker with its own request code, which later routes the
        // chosen photo back to that slot.
        findViewById<ImageView>(R.id.dirvingLicense_iv1).setOnClickListener {
            selectPicture(ONE_CODE)
        }
        findViewById<ImageView>(R.id.dirvingLicense_iv2).setOnClickListener {
            selectPicture(TWO_CODE)
        }
        findViewById<ImageView>(R.id.dirvingLicense_iv3).setOnClickListener {
            selectPicture(THREE_CODE)
        }
        // Opens a plate-entry popup at the top; only a non-empty entry replaces the field's text.
        findViewById<EditText>(R.id.authenticationCar_tv1).setOnClickListener {
            InputPlantNoPop(this, object : InputPlantNoPop.CallBack {
                override fun textChanged(plantNo: String) {
                    if (plantNo.isNotEmpty()) {
                        findViewById<EditText>(R.id.authenticationCar_tv1).setText(plantNo)
                    }

                }

            })
                .pop.showAtLocation(
                    findViewById<EditText>(R.id.authenticationCar_tv1),
                    Gravity.TOP,
                    0,
                    0
                )
        }
        // The date popup's clear action empties the field and closes it; a picked date is written
        // through DateUtil.getDateString. The callback is attached right after the popup is shown.
        findViewById<TextView>(R.id.authenticationCar_tv4).setOnClickListener {
            val pop = TimePickViewPop(this)
            pop.pop?.showAtLocation(
                findViewById<TextView>(R.id.authenticationCar_tv4),
                Gravity.BOTTOM,
                0,
                0
            )
            pop.setCallBack(object : TimePickViewPop.CallBack {
                override fun clear() {
                    findViewById<TextView>(R.id.authenticationCar_tv4).setText("")
                    pop.pop.dismiss()
                }

                override fun getDate(date: Date) {
                    findViewById<TextView>(R.id.authenticationCar_tv4)
                        .setText(DateUtil.getDateString(date))
                }

            })
        }
    }

    // 打开图片选择
    private fun selectPicture(startCode: Int) {
        // Opens the gallery for images only, with minimum and maximum both 1, so one compressed
        // image comes back under startCode.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(5)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .previewImage(true)// 是否可预览图片
            .isGif(false)// 是否显示gif图片
            .minimumCompressSize(80)// 小于80kb的图片不压缩
            .openClickSound(false)
            .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .isNotPreviewDownload(false)//预览图片时 是否长按保存图片
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(startCode)//结果回调onActivityResult code

    }

    /**
     * Cancelled results and results without data are ignored; codes other than the three slot
     * codes do nothing here beyond the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            // 图片/视频选择回调
            when (requestCode) {
                ONE_CODE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    oploadImg(selectList, ONE_CODE)
                }
                TWO_CODE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    oploadImg(selectList, TWO_CODE)
                }
                THREE_CODE -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    oploadImg(selectList, THREE_CODE)
                }
            }
        }
    }

    /**
     * Uploads the picked image through the view model and passes on only the first returned URL.
     * Codes 100 and 200 go on to OCR, which shows its own loading; code 300 wraps the upload in
     * loading itself, since its follow-up only displays the image.
     */
    fun oploadImg(url: MutableList<LocalMedia>, code: Int) {
        if (code == ONE_CODE) {
            getViewModel().upLoadPicture(url, { selectList ->
                if (!selectList.isNullOrEmpty()) {
                    val path1 = selectList[0].url
                    if (!path1.isNullOrEmpty())
                        OCRCheck(path1, ONE_CODE)
                }
            }, { errString ->
                ToastUtil.showShort(errString)
            })
        } else if (code == TWO_CODE) {
            getViewModel().upLoadPicture(url, { selectList ->
                if (!selectList.isNullOrEmpty()) {
                    val path1 = selectList[0].url
                    if (!path1.isNullOrEmpty())
                        OCRCheck(path1, TWO_CODE)
                }
            }, { errString ->
                ToastUtil.showShort(errString)
            })
        } else if (code == THREE_CODE) {
            showLoading()
            getViewModel().upLoadPicture(url, { selectList ->
                loadingFinish()
                if (!selectList.isNullOrEmpty()) {
                    drivingCopyUrl = selectList[0].url
                    if (url.isNotEmpty()) {
                        // Runs OCRCheck only to display the back photo; drivingCopyUrl was already
                        // stored above.
                        OCRCheck(drivingCopyUrl!!, THREE_CODE)
                    }
                }
            }, { errString ->
                loadingFinish()
                ToastUtil.showShort(errString)
            })
        }
    }

    /**
     * For code 100, a non-null licence result shows the image rounded with radius 8, stores the
     * model and URL, and then overwrites all five text fields, discarding manual edits. A null
     * result or failure only ends loading.
     */
    fun OCRCheck(url: String, code: Int) {
        if (code == ONE_CODE) {
            showLoading()
            getViewModel()?.licenseOCR(
                url,
                { licenseModel ->
                    if (licenseModel != null) {
                        Glide.with(this).load(url)
                            .apply(
                                RequestOptions().transform(
                                    GlideRoundTransform(
                                        this@EditCarActivity,
                                        8
                                    )
                                )
                            )
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.dirvingLicense_iv1))
                        mLicenseModel = licenseModel
                        mLicenseUrl = url
                        // Called before the fields are refilled, which is fine because it compares
                        // mLicenseModel with mCarFacePlateNo, not the on-screen text.
                        checkPlateNo()
                        val plateNo = licenseModel.plateNo
                        val vim = licenseModel.vin
                        val engineNo = licenseModel.engineNo
                        val gmtRegisFirst = licenseModel.gmtRegisFirst
                        val username = licenseModel.username
                        findViewById<EditText>(R.id.authenticationCar_tv0).setText(username)
                        findViewById<EditText>(R.id.authenticationCar_tv1).setText(plateNo)
                        findViewById<EditText>(R.id.authenticationCar_tv2).setText(vim)
                        findViewById<EditText>(R.id.authenticationCar_tv3).setText(engineNo)
                        findViewById<TextView>(R.id.authenticationCar_tv4).setText(gmtRegisFirst)
                    }
                    loadingFinish()
                }, {
                    loadingFinish()
                })
        } else if (code == TWO_CODE) {
            showLoading()
            // For code 200, the photo is shown whenever the result is non-null, but the URL and
            // plate are stored only if a plate was read. A car photo without a readable plate
            // therefore still shows, yet save still asks for the car-front photo.
            getViewModel()?.carFaceOCR(
                url,
                { carFaceModel ->
                    if (carFaceModel != null) {
                        Glide.with(this).load(url)
                            .apply(
                                RequestOptions().transform(
                                    GlideRoundTransform(
                                        this@EditCarActivity,
                                        8
                                    )
                                )
                            )
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.dirvingLicense_iv2))
                        val mPlateNo = carFaceModel.carPlateNo
                        if (!mPlateNo.isNullOrEmpty()) {
                            mCarFacePlateNo = mPlateNo
                            mCarFaceUrl = url
                            checkPlateNo()
                        }
                    }
                    loadingFinish()
                }, {
                    loadingFinish()
                })
        } else if (code == THREE_CODE) {
            // For code 300 there is no OCR and no loading: the uploaded back photo is only
            // displayed.
            Glide.with(this).load(url)
                .apply(RequestOptions().transform(GlideRoundTransform(this@EditCarActivity, 8)))
                .centerCrop()
                .into(findViewById<ImageView>(R.id.dirvingLicense_iv3))
        }
    }

    /**
     * Runs after either OCR step, so the check happens whichever photo comes second. It warns only
     * once both plates exist and differ (for example, licence "X1" against car "X2"); the warning
     * does not block save.
     */
    fun checkPlateNo() {
        if (mLicenseModel == null)
            return
        if (mCarFacePlateNo.isNullOrEmpty())
            return
        if (mLicenseModel?.plateNo != mCarFacePlateNo) {
            ToastUtil.showShort("行驶证车牌号和车辆车牌号不一致")
        }
    }

}
