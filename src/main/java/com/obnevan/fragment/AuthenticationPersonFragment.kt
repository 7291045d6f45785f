/*
 * Collects a person's name, ID card number and front and back ID card photos, checks them, and
 * submits them through AuthenticationPersonViewModel before moving on to AuthenticationActivity.
 * initView reads the fragment arguments (title type, an edit flag and an optional CarDetailModel
 * to prefill from) and subscribes to the view model's LiveData streams. addListener wires the text
 * fields, the two photo slots and the next button. Tapping a photo slot opens PictureSelector with
 * request code 101 (front) or 102 (back), and onActivityResult uploads the chosen image and stores
 * the returned URL in urlFront or urlRear. The next button validates the input against
 * ocrIdCardModel, builds orcIdcardFrontModel and then calls personOrFirmAuth, whose success
 * observer reads that model, so the model must be built before the call.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.activity.AuthenticationActivity
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CarDetailModel
import com.obnevan.model.OrcIdcardFrontModel
import com.obnevan.model.OrcIdcardModel
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.IdCard
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AuthenticationPersonViewModel
import com.obnevan.widget.GlideRoundTransform
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

@Viewable(layout = R.layout.authentication_person_layout)
class AuthenticationPersonFragment :
    BaseFragment<AuthenticationPersonViewModel>(AuthenticationPersonViewModel::class.java) {

    //第一次信息填写
    private var ocrIdCardModel: OrcIdcardFrontModel? = null
    //第二次信息填写
    private var orcIdcardFrontModel: OrcIdcardModel? = null
    /**
     * Car detail taken from the arguments; kept so it can be forwarded to AuthenticationActivity
     * when titleType is not "2".
     */
    private var mCarDetailModel: CarDetailModel? = null
    /**
     * Edit flag read from the arguments. "0" shows the authentication_person_tvEmpty text and, in
     * the next-button handler, skips the back-photo and OCR-match checks; any other value,
     * including the empty default, keeps them.
     */
    private var mEditFlag = ""
    /**
     * Uploaded URLs of the front and back photos, set by the upload callbacks or from the car
     * detail; an empty urlRear blocks submission unless mEditFlag is "0".
     */
    private var urlFront = ""
    private var urlRear = ""
    /**
     * Text of the name and ID fields, captured only when the next button is tapped; the submit
     * call sends these rather than the OCR values.
     */
    private var name = ""
    private var mIdCard = ""
    /**
     * Title type from the PERSONTITLETYPE argument; it picks which
     * AuthenticationActivity.startActivity overload runs after success and is sent as the last
     * personOrFirmAuth argument.
     */
    private var titleType = ""
    /**
     * Sent as the fifth personOrFirmAuth argument and never changed from 1 in this class; the
     * click handler declares a local with the same name, so the call reads this field through
     * this.type.
     */
    private var type = 1

    /**
     * Every widget is looked up through view?.findViewById, so a null view silently skips those
     * updates, while the context!! and activity!! calls assume the fragment is attached.
     */
    override fun initView() {
        // titleType stays empty when the argument is absent, which the submit mapping later turns
        // into "".
        arguments?.getString("PERSONTITLETYPE")?.let { titleType = it }
        arguments?.let {
            if (it.containsKey("")) {
                arguments?.getString("")?.let { edit ->
                    mEditFlag = edit
                    // Only an explicit "0" shows the empty-hint text; any other string hides it.
                    if (mEditFlag == "0") {
                        view?.findViewById<TextView>(R.id.authentication_person_tvEmpty)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.authentication_person_tvEmpty)?.visibility =
                            View.GONE
                    }
                }
            }
        }
        arguments?.let {
            // Prefill path: when a CarDetailModel is passed, its photo URLs, name and ID number
            // populate the form before any picture is picked.
            if (it.containsKey("carDetail")) {
                arguments?.let { bundle ->
                    bundle.getSerializable("carDetail")?.let { detail ->
                        val model = detail as CarDetailModel
                        mCarDetailModel = model
                        // Seeds ocrIdCardModel from the detail's idCard and username, with the
                        // rest blank or 0. This makes it non-null, so the next button's
                        // missing-model check passes without a fresh front upload.
                        ocrIdCardModel = OrcIdcardFrontModel(
                            "",
                            "",
                            model.idCard,
                            "",
                            "",
                            model.username,
                            "",
                            0
                        )
                        val idCardBack = model.idCardBack
                        val idCardFront = model.idCardFront
                        // The stored URLs come straight from the detail, so an earlier back photo
                        // already satisfies the urlRear check at submission.
                        urlRear = idCardBack
                        urlFront = idCardFront
                        // A non-empty front URL hides the placeholder icons and hint, shows the
                        // delete icon and draws the photo center-cropped with
                        // GlideRoundTransform(8), falling back to identify_border on error; an
                        // empty one shows the placeholder state instead.
                        if (!idCardFront.isNullOrEmpty()) {
                            view?.findViewById<ImageView>(R.id.pic_identify_front)?.visibility =
                                View.GONE
                            view?.findViewById<ImageView>(R.id.pic_identify_camera)?.visibility =
                                View.GONE
                            view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv2)?.visibility =
                                View.GONE
                            view?.findViewById<ImageView>(R.id.authentication_person_upload_positive_del)?.visibility =
                                View.VISIBLE
                            context!!.let {
                                Glide.with(it).load(idCardFront)
                                    .apply(
                                        RequestOptions().transform(
                                            GlideRoundTransform(
                                                it, 8
                                            )
                                        )
                                    ).centerCrop()
                                    .error(R.mipmap.identify_border)
                                    .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_positive)!!)
                            }

                        } else {
                            view?.findViewById<ImageView>(R.id.pic_identify_front)?.visibility =
                                View.VISIBLE
                            view?.findViewById<ImageView>(R.id.pic_identify_camera)?.visibility =
                                View.VISIBLE
                            view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv2)?.visibility =
                                View.VISIBLE
                            view?.findViewById<ImageView>(R.id.authentication_person_upload_positive_del)?.visibility =
                                View.GONE

                        }
                        // Same placeholder-versus-photo switch for the back side.
                        if (!idCardBack.isNullOrEmpty()) {
                            view?.findViewById<ImageView>(R.id.pic_identify_back)?.visibility =
                                View.GONE
                            view?.findViewById<ImageView>(R.id.pic_identify_back_camera)?.visibility =
                                View.GONE
                            view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv3)?.visibility =
                                View.GONE
                            view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side_del)?.visibility =
                                View.VISIBLE
                        } else {
                            view?.findViewById<ImageView>(R.id.pic_identify_back)?.visibility =
                                View.VISIBLE
                            view?.findViewById<ImageView>(R.id.pic_identify_back_camera)?.visibility =
                                View.VISIBLE
                            view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv3)?.visibility =
                                View.VISIBLE
                            view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side_del)?.visibility =
                                View.GONE
                        }
                        // The back image load sits outside the check above, so it runs even when
                        // idCardBack is empty.
                        context!!.let {
                            Glide.with(it).load(idCardBack)
                                .apply(
                                    RequestOptions().transform(
                                        GlideRoundTransform(
                                            it, 8
                                        )
                                    )
                                ).centerCrop()
                                .error(R.mipmap.identify_border)
                                .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side)!!)
                        }
                        // Fills the name and ID fields from the car detail so the enable rule
                        // below sees them.
                        view?.findViewById<EditText>(R.id.authentication_person_name)
                            ?.setText(model.username)
                        view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)
                            ?.setText(model.idCard)

                        // Sets the next button's look from the prefilled text: clickable with a
                        // blue background and white text only when both fields are non-empty,
                        // otherwise unclickable and grey. The two text watchers apply the same
                        // rule on every edit.
                        if (view?.findViewById<EditText>(R.id.authentication_person_name)?.text.isNullOrEmpty() || view?.findViewById<AppCompatEditText>(
                                R.id.authentication_person_card
                            )?.text.isNullOrEmpty()
                        ) {
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                                false
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setBackgroundResource(R.drawable.gray_r30_bg)
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setTextColor(resources.getColor(R.color.color_gray_cc))
                        } else {
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                                true
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setBackgroundResource(R.drawable.blue_r30_bg)
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.setTextColor(
                                resources.getColor(
                                    R.color.text_color_white
                                )
                            )
                        }
                    }
                }
            }
        }
        // Front result: replaces ocrIdCardModel, including any car-detail seed, and switches the
        // front slot to the image at urlFront. It then fills the name and ID fields from the
        // model, and setText fires any attached text watchers, which refresh the next button.
        viewModel.idcardFrontLiveData.observe(this) {
            ocrIdCardModel = it
            view?.findViewById<ImageView>(R.id.pic_identify_front)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.pic_identify_camera)?.visibility = View.GONE
            view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv2)?.visibility =
                View.GONE
            view?.findViewById<ImageView>(R.id.authentication_person_upload_positive_del)?.visibility =
                View.VISIBLE
            context!!.let {
                Glide.with(it).load(urlFront).apply(
                    RequestOptions().transform(
                        GlideRoundTransform(
                            it, 8
                        )
                    )
                )
                    .centerCrop()
                    .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_positive)!!)
            }
            view?.findViewById<EditText>(R.id.authentication_person_name)
                ?.setText(it.name)
            view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)
                ?.setText(
                    it.cardNo
                )

        }
        // Runs after a successful personOrFirmAuth. It relies on orcIdcardFrontModel having been
        // built in the click handler just before that call; otherwise the !! throws.
        viewModel.personOrFirmAuthLiveData.observe(this) {
            // Type "2" uses the overload without the car detail; every other type forwards
            // mCarDetailModel, which is null when no detail was passed.
            if (titleType=="2") {
                AuthenticationActivity.startActivity(
                    activity!!,
                    orcIdcardFrontModel!!,
                    1,
                    titleType
                )
            } else {
                AuthenticationActivity.startActivity(
                    activity!!,
                    orcIdcardFrontModel!!,
                    1,
                    mCarDetailModel,
                    titleType
                )
            }
            // Finishes the host activity, so back navigation from the next screen does not return
            // here.
            activity!!.finish()
        }
        // Error messages from the view model are shown as short toasts.
        viewModel.errorMessageLiveData.observe(this) {
            ToastUtil.showShort(it)
        }
        // Drives the loading overlay; showResult sets this flag to true before the front-photo
        // request.
        viewModel.isLoadingLiveData.observe(this){
            if(it){
                showLoading()
            }else{
                loadingFinish()
            }
        }
    }

    /**
     * The watchers only update the next button's appearance and never write name or mIdCard; those
     * are read only on click.
     */
    override fun addListener() {
        view?.findViewById<EditText>(R.id.authentication_person_name)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Enable rule from the name field's side: an empty name disables the button, and
                // otherwise the result follows whether the ID field is empty. For example, name
                // "A" with an empty ID field leaves the button grey.
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                            false
                        view?.findViewById<AppCompatTextView>(R.id.next_step)
                            ?.setBackgroundResource(R.drawable.gray_r30_bg)
                        view?.findViewById<AppCompatTextView>(R.id.next_step)
                            ?.setTextColor(resources.getColor(R.color.color_gray_cc))
                    } else {
                        if (view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)?.text.isNullOrEmpty()) {
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                                false
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setBackgroundResource(R.drawable.gray_r30_bg)
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setTextColor(resources.getColor(R.color.color_gray_cc))
                        } else {
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                                true
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setBackgroundResource(R.drawable.blue_r30_bg)
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.setTextColor(
                                resources.getColor(
                                    R.color.text_color_white
                                )
                            )
                        }
                    }
                }
            })
        view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Mirror of the name watcher: the button is enabled only when this ID text and the
                // name text are both non-empty.
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                            false
                        view?.findViewById<AppCompatTextView>(R.id.next_step)
                            ?.setBackgroundResource(R.drawable.gray_r30_bg)
                        view?.findViewById<AppCompatTextView>(R.id.next_step)
                            ?.setTextColor(resources.getColor(R.color.color_gray_cc))
                    } else {
                        if (view?.findViewById<EditText>(R.id.authentication_person_name)?.text.isNullOrEmpty()) {
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                                false
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setBackgroundResource(R.drawable.gray_r30_bg)
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setTextColor(resources.getColor(R.color.color_gray_cc))
                        } else {
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.isClickable =
                                true
                            view?.findViewById<AppCompatTextView>(R.id.next_step)
                                ?.setBackgroundResource(R.drawable.blue_r30_bg)
                            view?.findViewById<AppCompatTextView>(R.id.next_step)?.setTextColor(
                                resources.getColor(
                                    R.color.text_color_white
                                )
                            )
                        }
                    }
                }
            })
        // Request codes 101 and 102 return as requestCode in onActivityResult and decide which
        // side the uploaded URL is stored as.
        view?.findViewById<AppCompatImageView>(R.id.authentication_person_upload_positive)
            ?.setOnClickListener {
                selectPicture(101)
            }
        view?.findViewById<AppCompatImageView>(R.id.authentication_person_upload_other_side)
            ?.setOnClickListener {
                selectPicture(102)
            }

        // Submission: captures both fields, validates them, builds orcIdcardFrontModel and then
        // calls personOrFirmAuth. Each failed check shows a toast and returns, leaving only name
        // and mIdCard updated.
        view?.findViewById<AppCompatTextView>(R.id.next_step)?.setOnClickListener {
            name = view?.findViewById<EditText>(R.id.authentication_person_name)?.text.toString()
            mIdCard =
                view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)?.text.toString()
            if (view?.findViewById<EditText>(R.id.authentication_person_name)?.text.toString()
                    .isEmpty()
            ) {
                ToastUtil.showShort("请输入真实姓名")
                return@setOnClickListener
            }
            if (view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)?.text.toString()
                    .isEmpty()
            ) {
                ToastUtil.showShort("请输入身份证号")
                return@setOnClickListener
            }
            // Format check of the ID number through IdCard.IDCardValidate; it runs only after both
            // fields are known to be non-empty.
            if (!IdCard.IDCardValidate(view?.findViewById<AppCompatEditText>(R.id.authentication_person_card)?.text.toString())) {
                ToastUtil.showShort("请输入正确的身份证号")
                return@setOnClickListener
            }
            // Unless mEditFlag is exactly "0", submission also needs a back photo URL and an
            // ocrIdCardModel whose name and cardNo equal the typed text. The match checks come
            // before the null check, so with no model they are skipped and the null check rejects
            // it.
            if (mEditFlag.isEmpty() || mEditFlag != "0") {
                if (urlRear.isEmpty()) {
                    ToastUtil.showShort("请先上传身份证反面照")
                    return@setOnClickListener
                }
                // Example: a model name "X" with typed name "Y" stops here. The name.isNotEmpty()
                // guard always holds at this point because of the empty check above.
                if (null != ocrIdCardModel && name.isNotEmpty()) {
                    if (ocrIdCardModel?.name != name) {
                        ToastUtil.showShort("姓名有误,请重新填写")
                        return@setOnClickListener
                    }
                }
                if (null != ocrIdCardModel && mIdCard.isNotEmpty()) {
                    if (ocrIdCardModel?.cardNo != mIdCard) {
                        ToastUtil.showShort("身份证号有误,请重新填写")
                        return@setOnClickListener
                    }
                }
                if (null == ocrIdCardModel) {
                    ToastUtil.showShort("请先拍照上传身份证信息")
                    return@setOnClickListener
                }
            }
            // Copies the model's fields into the submitted model, falling back to the typed values
            // where the model's cardNo or name is null or empty. With mEditFlag "0" and no model,
            // every other field is null, and cardNo and name take mIdCard and the typed name.
            val address = ocrIdCardModel?.address
            val birthDay = ocrIdCardModel?.birthDay
            val cardNo =
                if (ocrIdCardModel?.cardNo.isNullOrEmpty()) mIdCard else ocrIdCardModel?.cardNo
            val errMsg = ocrIdCardModel?.errMsg
            val gender = ocrIdCardModel?.gender
            // This local shadows the field; the personOrFirmAuth call below uses this.name to send
            // the typed text.
            val name = if (ocrIdCardModel?.name.isNullOrEmpty()) name else ocrIdCardModel?.name
            val nation = ocrIdCardModel?.nation
            val wordsResultNum = ocrIdCardModel?.wordsResultNum
            // Built here, before the request, because the personOrFirmAuth success observer passes
            // it to AuthenticationActivity.
            orcIdcardFrontModel = OrcIdcardModel(
                address,
                birthDay,
                cardNo,
                errMsg,
                gender,
                name,
                nation,
                wordsResultNum,
                urlRear,
                urlFront
            )
            // Passes "1", "2" or "3" through unchanged and maps any other titleType, including the
            // empty default, to "".
            var type = when (titleType) {
                "1" -> {
                    "1"
                }
                "2" -> {
                    "2"
                }
                "3" -> {
                    "3"
                }
                else -> {
                    ""
                }
            }
            // Sends the typed name and ID, the back then the front URL (empty when not uploaded),
            // the field type and the mapped title type.
            viewModel.personOrFirmAuth(
                this.name,
                mIdCard,
                if (urlRear.isEmpty()) {
                    ""
                } else {
                    urlRear
                },
                if (urlFront.isEmpty()) {
                    ""
                } else {
                    urlFront
                },
                this.type,
                type
            )
        }
    }

    /**
     * Handles the PictureSelector result; anything other than RESULT_OK with data, such as a
     * cancelled pick, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // selectPicture limits the pick to one image, so only the first uploaded entry is read
            // below.
            val images: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                //正面
                101 -> {
                    // Front upload shows no overlay here. On success the first URL is stored and,
                    // if non-empty, handed to showResult, whose request drives the overlay through
                    // isLoadingLiveData; a failure only shows the message.
                    viewModel.upLoadPicture(images, {
                        it?.let {
                            urlFront = it[0].url
                            if(!urlFront.isEmpty())
                            showResult(it[0].url, 101)
                        }
                    }, {
                        ToastUtil.showShort(it)

                    })
                }

                //反面
                102 -> {
                    // Back upload shows the overlay itself and clears it in both the success and
                    // the failure callback.
                    showLoading()
                    viewModel.upLoadPicture(images, {
                        loadingFinish()
                        it?.let {
                            urlRear = it[0].url
                            if(!urlRear.isEmpty())
                            showResult(it[0].url, 102)
                        }
                    }, {
                        ToastUtil.showShort(it)
                       loadingFinish()
                    })
                }
            }
        }
    }

    /**
     * 展示图片
     */
    private fun showResult(url: String?, tag: Int) {
        // Tag 101 does not draw the image: it starts the view model request for the front URL, and
        // the idcardFrontLiveData observer fills the front preview and the text fields. Tag 102
        // draws the back preview directly.
        when (tag) {
            101 -> {
                viewModel.isLoadingLiveData.value = true
                // url!! holds here because onActivityResult calls this only with a non-empty front
                // URL.
                viewModel.authenPerson(url!!)

            }
            102 -> {

                // A non-empty URL shows the rounded back image and its delete icon; an empty one
                // restores the placeholder icons and hint.
                if (!url.isNullOrEmpty()) {
                    view?.findViewById<ImageView>(R.id.pic_identify_back)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.pic_identify_back_camera)?.visibility =
                        View.GONE
                    view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv3)?.visibility =
                        View.GONE
                    view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side_del)?.visibility =
                        View.VISIBLE
                    context!!.let {
                        Glide.with(it).load(url)
                            .apply(
                                RequestOptions().transform(
                                    GlideRoundTransform(
                                        it, 8
                                    )
                                )
                            ).centerCrop()
                            .into(view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side)!!)
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.pic_identify_back)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.pic_identify_back_camera)?.visibility =
                        View.VISIBLE
                    view?.findViewById<AppCompatTextView>(R.id.authentication_person_tv3)?.visibility =
                        View.VISIBLE
                    view?.findViewById<ImageView>(R.id.authentication_person_upload_other_side_del)?.visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Opens the gallery for exactly one image (min and max 1), compressed at quality 80, with no
     * cropping and no GIFs, loaded through GlideEngine. forResult(tag) makes tag the requestCode
     * seen in onActivityResult.
     */
    private fun selectPicture(tag: Int) {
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
            .compressQuality(80)
            .previewImage(true)
            .withAspectRatio(1, 1)
            .isGif(false)
            .openClickSound(false)
            .previewEggs(false)
            .minimumCompressSize(80)
            .isNotPreviewDownload(false)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(tag)
    }
}
