/*
 * Lets the user edit an enterprise's name, credit code and business-licence image, starting from a
 * CompilePolicyModel passed in the fragment arguments. Picking an image uploads it, and the
 * returned address is sent for licence recognition. The recognition result refills the fields and
 * is kept, so that the next-step click can check the typed values against it. Passing the checks
 * calls personOrFirmAuth, and its success opens EditCarActivity with the policy and, if
 * recognition ran, the recognised licence. State moves between these steps only through the url,
 * name, registerNum and model fields.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.activity.EditCarActivity
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.BusLicenseModel
import com.obnevan.model.BusinessLicenseModel
import com.obnevan.model.CompilePolicyModel
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AuthenticationEnterpriseViewModel
import com.obnevan.widget.GlideRoundTransform
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.authentication_enterprise_layout.*

@Viewable(R.layout.authentication_enterprise_layout)
class EditEnterPriseFragment :
    BaseFragment<AuthenticationEnterpriseViewModel>(AuthenticationEnterpriseViewModel::class.java) {
    // Address of the image uploaded in this fragment; set in onActivityResult and preferred over
    // the policy's businessUrl on submit.
    private var url: String? = null
    private var name: String? = null
    private var registerNum: String? = null
    // Latest recognition result; while null, the next-step click skips the name and code
    // comparison.
    private var businessLicenseModel: BusinessLicenseModel? = null
    // Built only in the recognition observer, so it stays null unless an image was uploaded and
    // recognised here; that null picks which EditCarActivity.startActivity overload runs.
    private var busLicenseModel: BusLicenseModel? = null
    private var policyModel: CompilePolicyModel? = null


    override fun initView() {
        initEditEnterData()
        // Shows the newly uploaded url rather than the policy image, with a rounded transform of
        // 8, then overwrites both fields with the recognised values.
        viewModel.businessLicenseLiveData.observe(this, { model: BusinessLicenseModel ->
            businessLicenseModel = model
            Glide.with(requireContext()).load(url).apply(
                RequestOptions().transform(
                    GlideRoundTransform(requireContext(), 8)
                )
            )
                .centerCrop()
                .into(
                    authentication_enterprise_upload_img
                )
            authentication_enterprise_name.setText(model.firmName)
            authentication_enterprise_card.setText(model.registerNo)
            // Blank recognised values fall back to name and registerNum, which are only set by a
            // next-step click and are still null before the first one.
            busLicenseModel = BusLicenseModel(
                if (model.firmName.isNullOrEmpty()) name else model.firmName,
                if (model.registerNo.isNullOrEmpty()) registerNum
                else model.registerNo, url
            )
        })

        // Runs after a successful personOrFirmAuth; both branches pass the same 2 that the submit
        // sends as its type argument.
        viewModel.personOrFirmAuthLiveData.observe(this, { userId: String? ->
            if (busLicenseModel == null) {
                EditCarActivity.startActivity(
                    requireActivity(),
                    policyModel!!,
                    2
                )
            } else {
                EditCarActivity.startActivity(
                    requireActivity(),
                    busLicenseModel!!,
                    policyModel!!,
                    2
                )
            }
        })
        viewModel.errorMessageLiveData.observe(this, {
            ToastUtil.showShort(it)
        })
        viewModel.isLoadingLiveData.observe(this, {
            // showResult turns this flag on before recognition starts.
            if (it) showLoading() else loadingFinish()
        })
    }

    private fun initEditEnterData() {
        // Without this argument, policyModel stays null and the fields are filled with null.
        arguments?.getSerializable("EDITENTERMODEL")?.let {
            policyModel = it as CompilePolicyModel
        }
        if (!policyModel?.businessUrl.isNullOrEmpty()) {
            Glide.with(this).load(policyModel?.businessUrl)
                .centerCrop()
                .into(
                    authentication_enterprise_upload_img
                )
        }
        authentication_enterprise_name.setText(policyModel?.firmName)
        authentication_enterprise_card.setText(policyModel?.registerNo)
    }

    override fun addListener() {
        next_step.setOnClickListener {
            // Captured before validation, so these keep the typed text even when a check below
            // rejects it.
            name = authentication_enterprise_name.text.toString()
            registerNum = authentication_enterprise_card.text.toString()
            if (authentication_enterprise_name.text.toString().isEmpty()) {
                ToastUtil.showShort("请输入企业名称")
                return@setOnClickListener
            }
            if (authentication_enterprise_card.text.toString().isEmpty()) {
                ToastUtil.showShort("请输入社会信用代码")
                return@setOnClickListener
            }
            // Only a lower bound is checked; for example, a 14-character code is rejected, while
            // 15 or more characters pass.
            if (authentication_enterprise_card.text.toString().length < 15) {
                ToastUtil.showShort("请输入正确的社会信用代码")
                return@setOnClickListener
            }
            // The comparison is exact text equality; for example, a recognised name "ABC" rejects
            // a typed "abc".
            if (businessLicenseModel != null) {
                if (!name.isNullOrEmpty()) if (businessLicenseModel!!.firmName != name) {
                    ToastUtil.showShort("企业名称有误,请重新填写")
                    return@setOnClickListener
                }
                //社会信用代码
                if (!registerNum.isNullOrEmpty()) if (businessLicenseModel!!.registerNo != registerNum) {
                    ToastUtil.showShort("社会信用代码有误,请重新填写")
                    return@setOnClickListener
                }
            }
            // A new upload wins; the policy's existing businessUrl is used only when none was
            // uploaded.
            viewModel.personOrFirmAuth(
                name!!,
                registerNum!!,
                if (url.isNullOrEmpty()) policyModel?.businessUrl!!
                else url!!,
                2,
                ""
            )
        }
        // Tapping the image starts the pick, upload and recognition chain.
        authentication_enterprise_upload_img.setOnClickListener {
            selectPicture()
        }

    }


    /**
     * 图片选择器
     */
    private fun selectPicture() {
        // Single image, compressed, no crop and no GIFs; the result comes back under request code
        // 188.
        PictureSelector
            .create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(5)
            .selectionMode(2)
            .previewImage(true)
            .enableCrop(false)
            .compress(true)
            .previewImage(true)
            .isGif(false)
            .openClickSound(false)
            .minimumCompressSize(80)
            .previewEggs(false)
            .isNotPreviewDownload(false)
            .loadImageEngine(GlideEngine.createGlideEngine())
            ?.forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes do nothing, so the current url is kept.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    if (data != null) {
                        val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                        // Only the first uploaded item's url is used, and only when it is
                        // non-empty; the failure callback shows its message as a toast.
                        viewModel.upLoadPicture(selectList, {
                            if (it.isNotEmpty()) {
                                url = it[0].url
                                if (!url.isNullOrEmpty()) {
                                    showResult(url!!)
                                }
                            }
                        }, {
                            ToastUtil.showShort(it)
                        })
                    }
                }
            }
        }
    }

    private fun showResult(url: String) {
        // Sets the shared loading flag directly, so the observer in initView shows the loader
        // while the licence at this url is recognised.
        viewModel.isLoadingLiveData.value = true
        viewModel.businessLicense(url)
    }
}
