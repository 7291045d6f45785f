/*
 * Lets the user edit the identity part of a policy and submit it. A `CompilePolicyModel` passed in
 * the arguments pre-fills the stored ID card images, name and number. Tapping an image opens a
 * one-image picker under request code 101 (front) or 102 (back). `onActivityResult` uploads the
 * pick and stores the returned URL. A new front image also triggers OCR, and its observer fills in
 * the name and number. The next-step button validates the fields, builds an OCR-based model and
 * calls `personOrFirmAuth`, whose success observer opens `EditCarActivity`.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.activity.EditCarActivity
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.OrcIdcardFrontModel
import com.obnevan.model.OrcIdcardModel
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.IdCard
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AuthenticationPersonViewModel
import com.obnevan.widget.GlideRoundTransform
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

@Viewable(layout = R.layout.authentication_person_layout)
class EditPersonFragment : BaseFragment<AuthenticationPersonViewModel>(AuthenticationPersonViewModel::class.java) {
    private var ocrIdCardModel: OrcIdcardFrontModel? = null //身份证OCR识别返回数据
    private var type: Int = 1  //身份标识
    private var selectList: HashMap<Int, UpLoadImageLocalMedia> = HashMap()
    /**
     * Set from the upload result for request 101. While empty, the submit falls back to the
     * policy's stored front image.
     */
    private var urlFront: String? = null
    /**
     * Set from the upload result for request 102. While empty, both the back-image check and the
     * submit fall back to `policyModel.idCardBack`.
     */
    private var urlRear: String? = null
    private var name: String? = null
    private var idCard: String? = null
    /**
     * Read from the "EDITMODEL" argument. The success observer dereferences it with `!!`, so
     * navigation needs it to be present.
     */
    private var policyModel: CompilePolicyModel? = null
    /**
     * Built at submit time only when an OCR result exists. Whether it is null decides which
     * `EditCarActivity.startActivity` overload runs.
     */
    private var orcIdcardFrontModel: OrcIdcardModel? = null

    override fun initView() {
        initEditPersonData()

        // Fires after `showResult(url, 101)` calls `authenPerson`. It shows the uploaded
        // `urlFront` rather than anything from the OCR result, and it overwrites whatever the user
        // typed with the OCR name and card number.
        viewModel.idcardFrontLiveData.observe(this, Observer {
            ocrIdCardModel = it
            Glide.with(requireContext())
                .load(urlFront)
                .apply(
                    RequestOptions()
                        .transform(GlideRoundTransform(requireContext(), 8))
                )
                .centerCrop()
                .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_positive)!!)
            view?.findViewById<EditText>(R.id.authentication_person_name)!!.setText(it.name)
            view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)!!.setText(it.cardNo)
        })

        // Runs when `personOrFirmAuth` succeeds. It passes the OCR-based model when the front
        // image was recognised this session, and otherwise only the policy.
        viewModel.personOrFirmAuthLiveData.observe(this, Observer {
            if (orcIdcardFrontModel == null) {
                EditCarActivity.startActivity(requireActivity(), policyModel!!, type)
            } else {
                EditCarActivity.startActivity(requireActivity(), orcIdcardFrontModel!!, policyModel!!, type)
            }

        })
        viewModel.errorMessageLiveData.observe(this, Observer {
            ToastUtil.showShort(it)
        })

        // For the front image, `showResult` sets this to true before OCR starts, so the spinner
        // covers the recognition call.
        viewModel.isLoadingLiveData.observe(this, Observer {
            if (it)
                showLoading()
            else
                loadingFinish()
        })
    }

    /**
     * Uses `view!!`, so it must run after the view exists. With no "EDITMODEL" argument,
     * `policyModel` stays null and both text fields are set to null.
     */
    private fun initEditPersonData() {
        arguments?.run {
            getSerializable("EDITMODEL")?.also {
                policyModel = it as CompilePolicyModel
            }
        }
        policyModel?.also {
            // Stored images are only loaded when their URLs are non-empty, and unlike fresh
            // uploads they get no rounded transform.
            if (!it.idCardFront.isNullOrEmpty()) {
                Glide.with(this)
                    .load(it.idCardFront)
                    .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_positive)!!)
            }
            if (!it.idCardBack.isNullOrEmpty()) {
                Glide.with(this)
                    .load(it.idCardBack)
                    .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side)!!)
            }
        }
        view?.findViewById<EditText>(R.id.authentication_person_name)!!.setText(policyModel?.idCardName)
        view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)!!.setText(policyModel?.idCard)
    }

    override fun addListener() {
        view?.findViewById<AppCompatImageView>(R.id.authentication_person_upload_positive)!!.setOnClickListener {
            // Request codes 101 and 102 go through `forResult` and come back in `onActivityResult`
            // to select the front or back branch.
            selectPicture(101)
        }
        view?.findViewById<AppCompatImageView>(R.id.authentication_person_upload_other_side)!!.setOnClickListener {
            selectPicture(102)
        }
        view?.findViewById<AppCompatTextView>(R.id.next_step)!!.setOnClickListener {
            // Checks run in this order and stop at the first failure: name, card number, checksum
            // via `IdCard.IDCardValidate`, back image, then agreement with the OCR result.
            name = requireView().findViewById<EditText>(R.id.authentication_person_name).text.toString()
            idCard = requireView().findViewById<AppCompatEditText>(R.id.authentication_person_card).text.toString()

            if (name.isNullOrEmpty()) {
                ToastUtil.showShort("请输入真实姓名")
                return@setOnClickListener
            }
            if (idCard.isNullOrEmpty()) {
                ToastUtil.showShort("请输入身份证号")
                return@setOnClickListener
            }

            if (!IdCard.IDCardValidate(idCard!!)) {
                ToastUtil.showShort("请输入正确的身份证号")
                return@setOnClickListener
            }
            // Passes when either a new back image was uploaded this session or the policy already
            // holds one.
            if (urlRear.isNullOrEmpty()) {
                if (policyModel?.idCardBack.isNullOrEmpty()) {
                    ToastUtil.showShort("请先上传身份证反面照")
                    return@setOnClickListener
                }
            }
            // Runs only when OCR returned a result this session. The comparison is exact string
            // equality, so a typed name with an extra space fails.
            ocrIdCardModel?.also {
                if (!name.isNullOrEmpty() && it.name != name) {
                    ToastUtil.showShort("姓名有误,请重新填写")
                    return@setOnClickListener
                }
                if (!idCard.isNullOrEmpty() && it.cardNo != idCard) {
                    ToastUtil.showShort("身份证号有误,请重新填写")
                    return@setOnClickListener
                }
            }
            ocrIdCardModel?.also {
                // Prefers OCR values and falls back to typed ones when they are blank; for
                // example, an empty OCR `cardNo` makes the model carry the typed `idCard`. The
                // image URLs are passed as they are and are null if that side was not uploaded
                // this session.
                orcIdcardFrontModel = OrcIdcardModel(it.address,
                    it.birthDay,
                    if (it.cardNo.isNullOrEmpty()) idCard else it.cardNo,
                    it.errMsg,
                    it.gender,
                    if (it.name.isNullOrEmpty()) name else it.name,
                    it.nation,
                    it.wordsResultNum,
                    urlRear,
                    urlFront
                )
            }

            // A new upload wins over the stored policy image for each side. The `!!` throws if
            // both are empty, so either the policy or this session must supply each side.
            viewModel.personOrFirmAuth(
                name!!,
                idCard!!,
                (if (urlRear.isNullOrEmpty()) policyModel?.idCardBack else urlRear)!!,
                (if (urlFront.isNullOrEmpty()) policyModel?.idCardFront else urlFront)!!,
                type,
                "2"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored, so the previous URLs stay
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            data?.also {
                // The picker is limited to exactly one image, so the upload callbacks read only
                // `it[0]`.
                val selectMedia = PictureSelector.obtainMultipleResult(data)
                when (requestCode) {
                    // No spinner is shown during the front upload; loading starts only when
                    // `showResult` begins OCR.
                    101 -> viewModel.upLoadPicture(selectMedia, {
                        it?.also {
                            urlFront = it[0].url
                            if (!urlFront.isNullOrEmpty()) {
                                showResult(it[0].url, 101)
                            }
                        }
                    }, {
                        ToastUtil.showShort(it)
                    })
                    102 -> {
                        // The back upload is wrapped in the loading state, which is cleared on
                        // both success and error.
                        showLoading()
                        viewModel.upLoadPicture(selectMedia, {
                            loadingFinish()
                            it?.also {
                                urlRear = it[0].url
                                if (!urlRear.isNullOrEmpty()) {
                                    showResult(it[0].url, 102)
                                }
                            }
                        }, {
                            ToastUtil.showShort(it)
                            loadingFinish()
                        })
                    }
                }
            }
        }
    }

    /**
     * A front image is displayed only later by the OCR observer, while a back image is loaded
     * straight into its view with an 8-unit rounded transform.
     */
    private fun showResult(url: String, code: Int) {
        when (code) {
            101 -> {
                viewModel.isLoadingLiveData.value = true
                viewModel.authenPerson(url)
            }
            102 -> {
                Glide.with(requireContext())
                    .load(url)
                    .apply(
                        RequestOptions()
                            .transform(GlideRoundTransform(requireContext(), 8))
                    )
                    .centerCrop()
                    .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side)!!)
            }
        }
    }

    //打开照片
    private fun selectPicture(startCode: Int) {
        // Opens the gallery for still images only: one pick, no crop, no GIFs, compressed at
        // quality 80. The result returns to `onActivityResult` under `startCode`.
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
            .minimumCompressSize(80)
            .isNotPreviewDownload(false)
            .loadImageEngine(
                GlideEngine.createGlideEngine()
            )
            .forResult(startCode)
    }

}
