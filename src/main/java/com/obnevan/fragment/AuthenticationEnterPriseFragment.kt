/*
 * Runs an enterprise verification screen where the user types a firm name and registration code,
 * can pick a license photo, and then submits. initView reads the arguments to prefill the fields
 * and the image, and subscribes to the view model's LiveData. addListener wires the text watchers,
 * the submit button and the image tap. Picking a photo flows through onActivityResult, upload,
 * showResult and the recognition call, whose result arrives in businessLicenseLiveData. A submit
 * calls personOrFirmAuth, and its success observer starts AuthenticationActivity and closes the
 * current activity; url, businessLicenseModel and busLicenseModel are the state these steps share.
 */
package com.obnevan.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.activity.AuthenticationActivity
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.BusLicenseModel
import com.obnevan.model.BusinessLicenseModel
import com.obnevan.model.CarDetailModel
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AuthenticationEnterpriseViewModel
import com.obnevan.widget.GlideRoundTransform
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

@Viewable(layout = R.layout.authentication_enterprise_layout)
class AuthenticationEnterPriseFragment :
    BaseFragment<AuthenticationEnterpriseViewModel>(AuthenticationEnterpriseViewModel::class.java) {

    /**
     * Set only when next step is tapped; used as the fallback firm name when building
     * busLicenseModel from a source whose firmName is empty, and stays "" before any tap.
     */
    private var name: String = ""
    /**
     * Set alongside name on each tap of next step; the fallback registration code when the
     * source's registerNo is empty.
     */
    private var registerNum: String = ""

    /**
     * License image URL: prefilled from the car detail's businessUrl and replaced by the first
     * uploaded image's URL. It decides whether the observer shows the image or the upload prompt,
     * and it is sent unchanged with personOrFirmAuth, so it may be "" or null there.
     */
    private var url: String? = ""

    /**
     * Reference values for the submit check: while non-null, the typed name and code must equal
     * its firmName and registerNo exactly or submission stops with a toast.
     */
    private var businessLicenseModel: BusinessLicenseModel? = null
    /**
     * Kept only to be forwarded to AuthenticationActivity in the branch where mAuthType is not
     * "2"; stays null when the argument is absent.
     */
    private var mCarDetailModel: CarDetailModel? = null
    /**
     * Read from the "PERSONTITLETYPE" argument; it picks the startActivity overload and is
     * force-unwrapped there, so a success without this argument throws.
     */
    private var mAuthType: String? = null
    /**
     * Bundle of name, code and URL handed to the next activity; built only from the car detail or
     * a recognition result, and force-unwrapped on auth success, so one of those must have
     * happened first.
     */
    private var busLicenseModel: BusLicenseModel? = null


    override fun initView() {
        arguments?.getString("PERSONTITLETYPE")?.let {
            mAuthType = it
        }

        arguments?.run {
            if (containsKey("carDetail")) {
                // The value is cast to CarDetailModel without a type check, so a different
                // Serializable under "carDetail" throws ClassCastException.
                val carDetailModel = getSerializable("carDetail")
                if (carDetailModel != null) {
                    mCarDetailModel = carDetailModel as CarDetailModel
                    // Prefilled values become the reference for the submit check; for example,
                    // with firmName "A" prefilled, changing the name field to "B" makes submit
                    // show a toast instead of sending.
                    businessLicenseModel = BusinessLicenseModel(
                        carDetailModel.firmName, carDetailModel.registerNo
                    )
                    val businessUrl = carDetailModel.businessUrl
                    // An existing URL means a photo is already on file: the placeholder, camera
                    // icon and hint are hidden, the delete icon shown, and the image loaded
                    // center-cropped with 8-radius rounding, falling back to icon_zhizhao if
                    // loading fails.
                    if (!businessUrl.isNullOrEmpty()) {// 显示状态
                        requireView().findViewById<ImageView>(R.id.pic_business_license_front).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.pic_business_license_camera).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.authentication_enterprise_tv2).visibility =
                            View.GONE

                        requireView().findViewById<ImageView>(R.id.business_license_upload_positive_del).visibility =
                            View.VISIBLE

                        Glide.with(requireContext())

                            .load(businessUrl)
                            .apply(
                                RequestOptions().transform(
                                    GlideRoundTransform(
                                        requireContext(), 8
                                    )
                                )
                            ).centerCrop().error(R.mipmap.icon_zhizhao)
                            .into(requireView().findViewById(R.id.authentication_enterprise_upload_img))
                    } else {
                        // No URL yet, so the upload prompt is shown and the delete icon hidden.
                        requireView().findViewById<ImageView>(R.id.pic_business_license_front).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.pic_business_license_camera).visibility =
                            View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.authentication_enterprise_tv2).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.business_license_upload_positive_del).visibility =
                            View.GONE
                    }
                    val registerNo = carDetailModel.registerNo
                    val nameStr = carDetailModel.firmName
                    requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name)
                        .setText(nameStr)
                    requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card)
                        .setText(registerNo)

                    // The button state is set here directly from the just-filled texts, using the
                    // same rule as the text watchers: clickable with blue background and white
                    // text only when both fields are non-empty, otherwise gray and not clickable.
                    val name =
                        requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name).text
                    val carNum =
                        requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card).text
                    if (!name.isNullOrEmpty() && !carNum.isNullOrEmpty()) {
                        requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                            true
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setBackgroundResource(R.drawable.blue_r30_bg)
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setTextColor(resources.getColor(R.color.text_color_white))
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                            false
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setBackgroundResource(R.drawable.gray_r30_bg)
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setTextColor(resources.getColor(R.color.color_gray_cc))
                    }
                    // Keeping the prefilled URL lets a submit without a new photo still send the
                    // existing image.
                    url = businessUrl

                    // At this point name and registerNum are normally still "", so an empty
                    // firmName or registerNo in the car detail yields "" here.
                    busLicenseModel = BusLicenseModel(
                        if (carDetailModel.firmName.isNullOrEmpty()) this@AuthenticationEnterPriseFragment.name else carDetailModel.firmName,
                        if (carDetailModel.registerNo.isNullOrEmpty()) registerNum else carDetailModel.registerNo,
                        businessUrl
                    )

                }
            }
        }

        //营业执照
        viewModel.businessLicenseLiveData.observe(this) {
            // A recognition result replaces the reference model, so later submits must match the
            // recognized values rather than any prefilled ones.
            businessLicenseModel = it
            // The image state follows url from the upload, not the recognition result; the upload
            // callback sets url before recognition starts, so this branch normally shows the
            // image.
            if (!url.isNullOrEmpty()) {// 显示状态
                requireView().findViewById<ImageView>(R.id.pic_business_license_front).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.pic_business_license_camera).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.authentication_enterprise_tv2).visibility =
                    View.GONE

                requireView().findViewById<ImageView>(R.id.business_license_upload_positive_del).visibility =
                    View.VISIBLE

                // Unlike the prefilled path, no error placeholder is set, so a failed load leaves
                // the view as it was.
                Glide.with(requireContext())
                    .load(url)
                    .apply(
                        RequestOptions().transform(
                            GlideRoundTransform(
                                requireContext(), 8
                            )
                        )
                    ).centerCrop()
                    .into(requireView().findViewById(R.id.authentication_enterprise_upload_img))

            } else {
                requireView().findViewById<ImageView>(R.id.pic_business_license_front).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.pic_business_license_camera).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.authentication_enterprise_tv2).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.business_license_upload_positive_del).visibility =
                    View.GONE
            }
            // Overwrites whatever the user typed with the recognized values; any text watchers
            // already added in addListener react to these calls and update the button.
            requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name)
                .setText(it.firmName)
            requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card)
                .setText(it.registerNo)

            // Empty recognized fields fall back to the values captured on the last next-step tap,
            // or "" if none happened yet.
            busLicenseModel = BusLicenseModel(
                if (it.firmName.isNullOrEmpty()) name else it.firmName,
                if (it.registerNo.isNullOrEmpty()) registerNum else it.registerNo,
                url
            )
        }

        //认证成功后跳转
        viewModel.personOrFirmAuthLiveData.observe(this) {
            // For "2" the overload without the car detail is used; otherwise mCarDetailModel,
            // possibly null, is passed too. Both pass the literal 2 and finish the activity
            // afterwards so this screen is not returned to.
            if (mAuthType == "2") {
                AuthenticationActivity.startActivity(
                    requireActivity(),
                    busLicenseModel!!,
                    2,
                    mAuthType!!
                )
            } else {
                AuthenticationActivity.startActivity(
                    requireActivity(),
                    busLicenseModel!!,
                    2,
                    mCarDetailModel,
                    mAuthType!!
                )
            }
            requireActivity().finish()
        }

        viewModel.errorMessageLiveData.observe(this) {
            // Every error message from the view model is shown as a short toast.
            ToastUtil.showShort(it)
        }

        viewModel.isLoadingLiveData.observe(this) {
            // Drives the loading overlay; showResult sets this to true itself, so hiding it
            // depends on the view model later posting false.
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }
        }


    }

    /**
     * Uses requireView, so it must run once the fragment view exists; the two watchers mirror each
     * other, each checking its own new text plus the other field.
     */
    override fun addListener() {
        //编辑控件监听
        requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Example: name "X" with an empty code gives a gray, non-clickable button; typing
                // "1" into the code then turns it blue and clickable through the code field's
                // watcher.
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty()) {
                        val carNum =
                            requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card).text
                        if (!carNum.isNullOrEmpty()) {
                            requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                                true
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setBackgroundResource(R.drawable.blue_r30_bg)
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setTextColor(resources.getColor(R.color.text_color_white))
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                                false
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setBackgroundResource(R.drawable.gray_r30_bg)
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setTextColor(resources.getColor(R.color.color_gray_cc))
                        }
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                            false
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setBackgroundResource(R.drawable.gray_r30_bg)
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setTextColor(resources.getColor(R.color.color_gray_cc))
                    }

                }
            })
        requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Same rule as the name watcher with the roles swapped: the button is enabled only
                // when this text and the name field are both non-empty.
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty()) {
                        val name =
                            requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name).text
                        if (!name.isNullOrEmpty()) {
                            requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                                true
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setBackgroundResource(R.drawable.blue_r30_bg)
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setTextColor(resources.getColor(R.color.text_color_white))
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                                false
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setBackgroundResource(R.drawable.gray_r30_bg)
                            requireView().findViewById<AppCompatTextView>(R.id.next_step)
                                .setTextColor(resources.getColor(R.color.color_gray_cc))
                        }
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.next_step).isClickable =
                            false
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setBackgroundResource(R.drawable.gray_r30_bg)
                        requireView().findViewById<AppCompatTextView>(R.id.next_step)
                            .setTextColor(resources.getColor(R.color.color_gray_cc))
                    }
                }

            })
        //下一步
        requireView().findViewById<AppCompatTextView>(R.id.next_step).setOnClickListener {
            // The typed values are stored before any validation, so they act as fallbacks for a
            // later busLicenseModel build even when this tap is rejected.
            name =
                requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name).text.toString()
            registerNum =
                requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card).text.toString()

            val name =
                requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_name).text.toString()
            // Checks run in order and the first failure shows a toast and returns: empty name,
            // empty code, then a code shorter than 15 characters (14 characters fails, 15 passes).
            if (name.isEmpty()) {
                ToastUtil.showShort("请输入企业名称")
                return@setOnClickListener
            }
            val carNum =
                requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card).text.toString()
            if (carNum.isEmpty()) {
                ToastUtil.showShort("请输入社会信用代码")
                return@setOnClickListener
            }
            val nameCardIntegral =
                requireView().findViewById<AppCompatEditText>(R.id.authentication_enterprise_card).text.toString()
            if (nameCardIntegral.length < 15) {
                ToastUtil.showShort("请输入正确的社会信用代码")
                return@setOnClickListener
            }

            // Comparison is an exact string match, so case or extra spaces differing from the
            // reference make the check fail.
            if (businessLicenseModel != null && name.isNotEmpty()) {
                //不匹配
                if (businessLicenseModel!!.firmName != name) {
                    ToastUtil.showShort("企业名称有误,请重新填写")
                    return@setOnClickListener
                }
            }

            if (businessLicenseModel != null && registerNum.isNotEmpty()) {
                //不匹配
                if (businessLicenseModel!!.registerNo != registerNum) {
                    ToastUtil.showShort("社会信用代码有误,请重新填写")
                    return@setOnClickListener
                }
            }

            // Sends the typed name and code, the current url (possibly "" or null), the literal 2
            // and an empty string; success is handled by the personOrFirmAuthLiveData observer.
            viewModel.personOrFirmAuth(name, carNum, url, 2, "")

        }

        // Tapping the image area opens the gallery picker; its result returns through
        // onActivityResult.
        requireView().findViewById<AppCompatImageView>(R.id.authentication_enterprise_upload_img)
            .setOnClickListener {
                selectPicture()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with data under request code 188, the code passed to forResult in
        // selectPicture, is handled; anything else is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        // 图片选择
        if (resultCode == AppCompatActivity.RESULT_OK && data != null) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The picked list is uploaded; on a non-empty result url takes the first
                    // item's URL, even if null, and a non-empty URL starts recognition, while an
                    // empty result leaves url unchanged and upload errors are shown as toasts.
                    viewModel.upLoadPicture(selectList, { it: UpLoadeImagerModel ->
                        if (it.isNotEmpty()) {
                            url = it[0].url
                            if (!url.isNullOrEmpty()) {
                                //识别营业执照
                                showResult(it[0].url!!)
                            }
                        }
                    }, {
                        ToastUtil.showShort(it)
                    })
                }
            }
        }
    }


    /**
     * Turns loading on before asking the view model to recognize the license at this URL; the
     * answer arrives through businessLicenseLiveData.
     */
    private fun showResult(url: String) {
        viewModel.isLoadingLiveData.value = true
        viewModel.businessLicense(url)
    }

    private fun selectPicture() {
        // Opens an image-only gallery allowing exactly one pick, with compression, no crop, no
        // GIFs and Glide for thumbnails, and returns under request code 188.
        PictureSelector.create(this)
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
            .forResult(188)

    }
}
