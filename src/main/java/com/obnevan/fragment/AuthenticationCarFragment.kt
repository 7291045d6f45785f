/*
 * Collects a vehicle's authentication details, either prefilled from a passed-in CarDetailModel or
 * built from three photos the user picks: a driving-license front, a car front and a
 * driving-license copy. Each picked photo is uploaded through the view model. The first two are
 * then sent to OCR, and the results are written into the form fields and into the fragment's state
 * fields. Those state fields are mLicenseModel, mLicenseUrl, mCarFaceUrl and drivingCopyUrl. Five
 * text watchers keep the save button enabled only while the form fields are filled. Tapping save
 * checks the fields and state, builds a CarAuthRequestBody and calls carAuth. On success it hands
 * off to Callback or finishes the activity. initView reads the arguments and must have the view
 * available; addListener wires up every listener.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.base.BaseFragment
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.BusLicenseModel
import com.obnevan.model.CarAuthRequestBody
import com.obnevan.model.CarDetailModel
import com.obnevan.model.OCRDataModel
import com.obnevan.model.OrcIdcardModel
import com.obnevan.model.PolicyListItem
import com.obnevan.utils.GlideEngine
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AuthenticationCarViewModel
import com.obnevan.widget.GlideRoundTransform
import com.obnevan.widget.InputPlantNoPop
import com.obnevan.widget.TimePickViewPop
import com.obnevan.widget.keyboard.KingKeyboard
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

@Viewable(layout = R.layout.authentication_car_layout)
class AuthenticationCarFragment : BaseFragment<AuthenticationCarViewModel>(AuthenticationCarViewModel::class.java){

    /**
     * Picker request codes: 100 is the license-front slot (dirvingLicense_iv1), 200 the car-front
     * slot (iv2) and 300 the license-copy slot (iv3). onActivityResult, oploadImg and OCRCheck all
     * branch by comparing against these three, so the values must stay distinct.
     */
    private var ONE_CODE = 100
    private var TWO_CODE = 200
    private var THREE_CODE = 300
    /**
     * Read from the DAIBANTYPE or AUTHTYPE argument. The value 1 fills the id-card fields of the
     * request from ocrModel, and 2 fills the business fields from busModel. On success, 1 or 2
     * calls callback.nextStep; any other value finishes the activity. Bundle.getInt returns 0 for
     * a missing key, so an absent argument takes the finish path.
     */
    private var authType: Int? = null
    /**
     * Taken from the OCRMODEL argument; only read when authType is 1, otherwise the id-card fields
     * are sent as empty strings.
     */
    private var ocrModel: OrcIdcardModel? = null
    /**
     * Set either by the CarDetailModel prefill or by a non-null license OCR result. Save refuses
     * to proceed unless it is non-null with a non-empty plateNo. The request's gmtRegisFirst and
     * carBrand are copied from here rather than from the on-screen date field.
     */
    internal var mLicenseModel: OCRDataModel? = null
    /**
     * Plate read from the car-front photo, or copied from the prefill; it is what gets written
     * into authenticationCar_etCarNo.
     */
    private var mCarFacePlateNo = ""
    /**
     * Car-front image URL sent as carFront. Save rejects an empty value. OCR sets it only when a
     * plate was recognised.
     */
    private var mCarFaceUrl = ""
    /**
     * License-front image URL sent as drivingFront; save does not check it for emptiness.
     */
    private var mLicenseUrl = ""
    /**
     * License-copy image URL; save rejects null or empty, and it is written straight from the
     * upload result for code 300.
     */
    private var drivingCopyUrl: String? = null
    /**
     * Custom keyboard bound to the car plate field; its lifecycle is forwarded from onResume and
     * onDestroy.
     */
    private var kingKeyboard: KingKeyboard? = null
    /**
     * Taken from the BUSMODEL argument; only read when authType is 2.
     */
    private var busModel: BusLicenseModel? = null
    /**
     * Taken from AUTHTITLETYPE and left empty when absent. "2" makes initView read DAIBANTYPE and
     * makes save send policyItem's proxyPolicyId. "1" and "3" make save send the car id. Every
     * value other than "1", "2" or "3" is sent as authType "1".
     */
    internal var mAuthType = ""
    /**
     * The property's generated setter would compile to setCallback(Callback) and clash on the JVM
     * with the explicit setCallback below, so it is renamed to assignCallback; both paths write
     * the same field.
     */
    @set:JvmName("assignCallback")
    var callback: Callback? = null
    fun setCallback(listener: Callback?) { callback = listener }
    /**
     * Filled by the sticky "policyItem" event in initView; its proxyPolicyId is sent only when
     * mAuthType is "2".
     */
    internal var policyItem: PolicyListItem? = null
    /**
     * Non-null when an existing car was passed in. It supplies the prefill and the carId, and
     * while it is set save skips the license-plate versus car-plate equality check.
     */
    private var mCarDetailModel: CarDetailModel? = null

    override fun initView() {
        var eventMap = HashMap<String, Any>();
        // Reports event "013" through UmengConfig with an empty map each time the view is
        // initialised.
        UmengConfig.umengEvent("013", eventMap)
        // Each argument is optional; a missing key leaves the field at its default, while a value
        // of another type under the key makes the cast throw ClassCastException.
        if (arguments != null){
            arguments?.getSerializable("OCRMODEL")?.let {
                ocrModel = it as OrcIdcardModel
            }
        }
        if (arguments != null){
            arguments?.getSerializable("BUSMODEL")?.let {
                busModel = it as BusLicenseModel
            }
        }
        if (arguments != null){
            arguments?.getString("AUTHTITLETYPE")?.let {
                mAuthType = it
            }
        }
        // The prefill runs only when the bundle actually contains car_detail_model, so a plain new
        // authentication starts with an empty form.
        if (arguments != null && arguments!!.containsKey("car_detail_model")) {
            arguments?.getSerializable("car_detail_model")?.let {
                mCarDetailModel = it as CarDetailModel
            }
            if (mCarDetailModel != null) {
                // Every value falls back to an empty string here, so the later isNullOrEmpty
                // checks in this block only ever see empty text, never null.
                val drivingFront = mCarDetailModel?.drivingFront ?: ""
                val drivingCopy = mCarDetailModel?.drivingCopy ?: ""
                val carFront = mCarDetailModel?.carFront ?: ""
                val username = mCarDetailModel?.username ?: ""
                var plateNo = mCarDetailModel?.plateNo ?: ""
                val carPlateNo = mCarDetailModel?.carPlateNo ?: ""
                val engineNo = mCarDetailModel?.engineNo ?: ""
                val gmtRegisFirst = mCarDetailModel?.gmtRegisFirst ?: ""
                val vin = mCarDetailModel?.vin ?: ""
                // Each photo slot follows the same rule. An empty URL shows the placeholder icon,
                // camera icon and hint text and hides the delete icon. A URL loads the image with
                // Glide using GlideRoundTransform(context, 8) and centerCrop, falling back to
                // identify_border on error, then hides the placeholders and shows the delete icon.
                if (drivingFront.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv1_front).visibility =
                            View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv1_camera).visibility =
                            View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.dirvingLicense_iv1_tv2).visibility =
                            View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv1_del).visibility =
                            View.GONE
                } else {
                    Glide.with(requireContext())
                            .load(drivingFront)
                            .apply(RequestOptions().transform(GlideRoundTransform(requireContext(), 8)))
                            .centerCrop()
                            .error(R.mipmap.identify_border)
                            .into(requireView().findViewById(R.id.dirvingLicense_iv1))
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv1_front).visibility =
                            View.GONE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv1_camera).visibility =
                            View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.dirvingLicense_iv1_tv2).visibility =
                            View.GONE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv1_del).visibility =
                            View.VISIBLE
                }

                // License-copy slot (iv3), same placeholder-or-image rule as above.
                if (drivingCopy.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv3_back).visibility =
                            View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv3_camera).visibility =
                            View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.dirvingLicense_iv3_tv3).visibility =
                            View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv3_del).visibility =
                            View.GONE
                } else {
                    Glide.with(requireContext())
                            .load(drivingCopy)
                            .apply(RequestOptions().transform(GlideRoundTransform(requireContext(), 8)))
                            .centerCrop()
                            .error(R.mipmap.identify_border)
                            .into(requireView().findViewById(R.id.dirvingLicense_iv3))
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv3_back).visibility =
                            View.GONE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv3_camera).visibility =
                            View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.dirvingLicense_iv3_tv3).visibility =
                            View.GONE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv3_del).visibility =
                            View.VISIBLE
                }

                // Car-front slot (iv2); its placeholder ids use the _back and _tv3 suffixes.
                if (carFront.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv2_back).visibility =
                            View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv2_camera).visibility =
                            View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.dirvingLicense_iv2_tv3).visibility =
                            View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv2_del).visibility =
                            View.GONE
                } else {
                    Glide.with(requireContext())
                            .load(carFront)
                            .apply(RequestOptions().transform(GlideRoundTransform(requireContext(), 8)))
                            .centerCrop()
                            .error(R.mipmap.identify_border)
                            .into(requireView().findViewById(R.id.dirvingLicense_iv2))
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv2_back).visibility =
                            View.GONE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv2_camera).visibility =
                            View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.dirvingLicense_iv2_tv3).visibility =
                            View.GONE
                    requireView().findViewById<ImageView>(R.id.dirvingLicense_iv2_del).visibility =
                            View.VISIBLE
                }

                // Writes the prefill into the six form fields; the date field is a TextView filled
                // directly rather than an EditText.
                requireView().findViewById<EditText>(R.id.authenticationCar_tv0).setText(username)
                requireView().findViewById<EditText>(R.id.authenticationCar_tv1)
                        .setText(plateNo)
                requireView().findViewById<EditText>(R.id.authenticationCar_tv2).setText(vin)
                requireView().findViewById<EditText>(R.id.authenticationCar_tv3).setText(engineNo)
                requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text = gmtRegisFirst
                requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo)
                        .setText(carPlateNo)
                plateNo = if (plateNo.isNullOrEmpty()) "" else plateNo
                val engine = if (engineNo.isNullOrEmpty()) "" else engineNo
                val regis = if (gmtRegisFirst.isNullOrEmpty()) "" else gmtRegisFirst
                val cardNo = if (carPlateNo.isNullOrEmpty()) "" else carPlateNo
                val name = if (username.isNullOrEmpty()) "" else username
                val vinno = if (vin.isNullOrEmpty()) "" else vin
                // carBrand is the only value not defaulted above; a null or empty brand becomes an
                // empty string before it goes into the model.
                val brand = mCarDetailModel?.carBrand
                val carBrand = if (brand.isNullOrEmpty()) "" else brand
                // Arguments are positional, so their order must match OCRDataModel's constructor.
                // If the plateNo ends up empty, save stops at its first check with the
                // unclear-photo toast even though the fields are filled.
                mLicenseModel = OCRDataModel(
                    cardNo,
                    engine, regis, plateNo,
                    name, vinno,
                    carBrand
                )

                // Copies the prefilled URLs into the state save reads, so an existing record can
                // be resubmitted without re-uploading photos. An empty carFront or drivingCopy
                // still blocks save.
                mLicenseUrl = if (drivingFront.isNullOrEmpty()) {
                    ""
                } else {
                    drivingFront
                }
                mCarFacePlateNo = if (carPlateNo.isNullOrEmpty()) {
                    ""
                } else {
                    carPlateNo
                }
                mCarFaceUrl = if (carFront.isNullOrEmpty()) {
                    ""
                } else {
                    carFront
                }
                drivingCopyUrl = drivingCopy
                // Reads the fields back and applies the same six-field rule the text watchers use.
                // All six non-empty gives a clickable button with the blue background and white
                // text. Any empty field gives an unclickable button with the gray background and
                // gray text.
                var ownerText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                var plateNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                var vinText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv2).text.toString()
                var engineNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv3).text.toString()
                var registerDateText = requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text.toString()
                var carPlateNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
                if (ownerText.isNotEmpty() && plateNoText.isNotEmpty() && vinText.isNotEmpty() && engineNoText.isNotEmpty() && registerDateText.isNotEmpty()&& carPlateNoText.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(true)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave)
                            .setBackgroundResource(R.drawable.blue_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.text_color_white))
                } else {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(false)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave)
                            .setBackgroundResource(R.drawable.gray_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.color_gray_cc))
                }
            }
        }

        // observeSticky delivers the last posted PolicyListItem even if it was posted before this
        // subscription, and the observer is tied to this fragment's lifecycle.
        LiveEventBus.get("policyItem", PolicyListItem::class.java)
                .observeSticky(this) { policy ->
                    policyItem = policy
                }
        // For mAuthType "2" the numeric type comes from DAIBANTYPE, otherwise from AUTHTYPE; see
        // authType for how 0 from a missing key is handled.
        if (mAuthType=="2"){
            arguments?.let {
                authType =it.getInt("DAIBANTYPE")
            }
        }else{
            arguments?.let {
                authType =it.getInt("AUTHTYPE")
            }
        }

        // The keyboard is built only when the fragment is attached to an activity, using the
        // keyboardParent container as its host.
        kingKeyboard = activity?.let {
            KingKeyboard(it,
                requireView().findViewById<ViewGroup>(R.id.keyboardParent)
            )
        }
        // Registers the car plate EditText with the keyboard, passing 1025 as given.
        kingKeyboard!!.register(requireView().findViewById(R.id.authenticationCar_etCarNo), 1025)

    }

    /**
     * Attaches five near-identical watchers, one each to tv0–tv3 and etCarNo. Each takes its own
     * field's text from the Editable and re-reads the other five fields. The date TextView tv4 has
     * no watcher, so choosing or clearing a date alone does not recompute the button state.
     */
    override fun addListener() {
        requireView().findViewById<EditText>(R.id.authenticationCar_tv0)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?, start: Int,
                            count: Int, after: Int
                    ) {

                    }

                    override fun onTextChanged(
                            s: CharSequence?, start: Int,
                            before: Int, count: Int
                    ) {

                    }

                    // Recomputes the button after every edit. For example, with owner, plate, VIN,
                    // engine and car plate filled but the date empty, the button stays gray and
                    // unclickable. Typing into any field then leaves it gray until a date is also
                    // present.
                    override fun afterTextChanged(s: Editable?) {
                        var ownerText = s.toString()
                        var plateNoText =
                                requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                        var vinText =
                                requireView().findViewById<EditText>(R.id.authenticationCar_tv2).text.toString()
                        var engineNoText =
                                requireView().findViewById<EditText>(R.id.authenticationCar_tv3).text.toString()
                        var registerDateText =
                                requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text.toString()
                        var carPlateNoText =
                                requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
                        if (ownerText.isNotEmpty() && plateNoText.isNotEmpty() && vinText.isNotEmpty() && engineNoText.isNotEmpty() && registerDateText.isNotEmpty()&& carPlateNoText.isNotEmpty()) {
                            requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(true)
                            requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.blue_r30_bg)
                            requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.text_color_white))
                        } else {
                            requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(false)
                            requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.gray_r30_bg)
                            requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.color_gray_cc))
                        }
                    }
                })
        // Same rule, with the license plate (tv1) taken from the Editable.
        requireView().findViewById<EditText>(R.id.authenticationCar_tv1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                var ownerText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                var plateNoText = s.toString()
                var vinText = requireView().findViewById<EditText>(R.id.authenticationCar_tv2).text.toString()
                var engineNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv3).text.toString()
                var registerDateText =
                        requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text.toString()
                var carPlateNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
                if (ownerText.isNotEmpty() && plateNoText.isNotEmpty() && vinText.isNotEmpty() && engineNoText.isNotEmpty() && registerDateText.isNotEmpty()&& carPlateNoText.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(true)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.blue_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.text_color_white))
                } else {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(false)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.gray_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.color_gray_cc))
                }
            }
        })
        // Same rule, with the VIN (tv2) taken from the Editable.
        requireView().findViewById<EditText>(R.id.authenticationCar_tv2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                var ownerText = requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                var plateNoText = requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                var vinText = s.toString()
                var engineNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv3).text.toString()
                var registerDateText =
                        requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text.toString()
                var carPlateNoText =
                        requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
                if (ownerText.isNotEmpty() && plateNoText.isNotEmpty() && vinText.isNotEmpty() && engineNoText.isNotEmpty() && registerDateText.isNotEmpty()&& carPlateNoText.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(true)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.blue_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.text_color_white))
                } else {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(false)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.gray_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.color_gray_cc))
                }
            }
        })
        // Same rule, with the engine number (tv3) taken from the Editable.
        requireView().findViewById<EditText>(R.id.authenticationCar_tv3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                var ownerText = requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                var plateNoText = requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                var vinText = requireView().findViewById<EditText>(R.id.authenticationCar_tv2).text.toString()
                var engineNoText = s.toString()
                var registerDateText = requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text.toString()
                var carPlateNoText = requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
                if (ownerText.isNotEmpty() && plateNoText.isNotEmpty() && vinText.isNotEmpty() && engineNoText.isNotEmpty() && registerDateText.isNotEmpty()&& carPlateNoText.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(true)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.blue_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.text_color_white))
                } else {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(false)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.gray_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.color_gray_cc))
                }
            }
        })
        // Same rule, with the car plate (etCarNo) taken from the Editable; this field is also
        // typed through the custom keyboard.
        requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                var ownerText = requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                var plateNoText = requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                var vinText = requireView().findViewById<EditText>(R.id.authenticationCar_tv2).text.toString()
                var engineNoText = requireView().findViewById<EditText>(R.id.authenticationCar_tv3).text.toString()
                var registerDateText = requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text.toString()
                var carPlateNoText = s.toString()
                if (ownerText.isNotEmpty() && plateNoText.isNotEmpty() && vinText.isNotEmpty() && engineNoText.isNotEmpty() && registerDateText.isNotEmpty()&& carPlateNoText.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(true)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.blue_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.text_color_white))
                } else {
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setClickable(false)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setBackgroundResource(R.drawable.gray_r30_bg)
                    requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setTextColor(resources.getColor(R.color.color_gray_cc))
                }
            }
        })
        // Checks run in a fixed order and the first failure shows a toast and returns. The order
        // is: license model present with a plate, license plate field, owner, car-front URL,
        // license-copy URL, car plate, then plate equality for new records. The request is built
        // and sent only after all pass.
        requireView().findViewById<Button>(R.id.authenticationCar_btnSave).setOnClickListener {
            //点击保存按钮，请求保存车辆认证信息接口
            val plateNo = requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString().trim()
            if (mLicenseModel != null) {
                // A missing or plate-less license model falls through to the same unclear-photo
                // toast as an empty plate field.
                if (!mLicenseModel?.plateNo.isNullOrEmpty()) {
                    if(plateNo.isEmpty()){
                        ToastUtil.showShort("行驶证照片不清晰，请重新上传!")
                        return@setOnClickListener
                    }
                    val peoples = requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                    if (peoples.trim().isEmpty()) {
                        ToastUtil.showShort("所有人不能为空！")
                        return@setOnClickListener
                    }
                    if (mCarFaceUrl.isEmpty()) {
                        ToastUtil.showShort("请拍照上传车辆正面照！")
                        return@setOnClickListener
                    }
                    if (drivingCopyUrl.isNullOrEmpty()) {
                        ToastUtil.showShort("请拍照上传行驶证反面照！")
                        return@setOnClickListener
                    }
                    val carnum = requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
                    if (carnum.trim().isEmpty()) {
                        ToastUtil.showShort("车辆车牌号不能为空！")
                        return@setOnClickListener
                    }
                    // Only new records, with no CarDetailModel, must have matching plates. etCarNo
                    // is compared untrimmed against the trimmed tv1 text, so "A12345 " in etCarNo
                    // fails against "A12345".
                    if (mCarDetailModel == null) {
                        if (requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString() != plateNo) {
                            ToastUtil.showShort("行驶证车牌号和车辆车牌号不一致!")
                            return@setOnClickListener
                        }
                    }
                    // plateNo and carPlateNo are both filled from the untrimmed tv1 text. Engine
                    // number, owner name and VIN are trimmed. gmtRegisFirst comes from
                    // mLicenseModel.
                    var carAuthRequestBody = CarAuthRequestBody()
                    carAuthRequestBody.carFront = mCarFaceUrl
                    carAuthRequestBody.carPlateNo =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                    carAuthRequestBody.drivingFront = mLicenseUrl
                    val enginumber = requireView().findViewById<EditText>(R.id.authenticationCar_tv3).text.toString()
                    carAuthRequestBody.engineNo = enginumber.trim()
                    carAuthRequestBody.gmtRegisFirst = mLicenseModel?.gmtRegisFirst
                    carAuthRequestBody.plateNo =
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString()
                    val peopleName = requireView().findViewById<EditText>(R.id.authenticationCar_tv0).text.toString()
                    carAuthRequestBody.username = peopleName.trim()
                    val vin = requireView().findViewById<EditText>(R.id.authenticationCar_tv2).text.toString()
                    carAuthRequestBody.vin = vin.trim()
                    // Fields for the other type are blanked rather than left null. With authType 2
                    // the four id-card fields are "" and the business fields come from busModel.
                    // With authType 1 it is the reverse. For any other value both groups are "".
                    // When the selected model is null, its fields are sent as null.
                    carAuthRequestBody.type=authType
                    carAuthRequestBody.drivingCopy=drivingCopyUrl
                    carAuthRequestBody.idCard = if(authType!=1) "" else ocrModel?.cardNo
                    carAuthRequestBody.idCardFront = if(authType!=1) "" else ocrModel?.idCardFront
                    carAuthRequestBody.idCardName = if(authType!=1) "" else ocrModel?.name
                    carAuthRequestBody.idCardBack=if(authType!=1) "" else ocrModel?.idCardBack
                    carAuthRequestBody.businessUrl =if (authType!=2) "" else busModel?.businessUrl
                    carAuthRequestBody.firmName =if (authType!=2) "" else busModel?.firmName
                    carAuthRequestBody.registerNo =if (authType!=2) "" else busModel?.registerNo
                    // carId is set only for "1" and "3", and is null when no CarDetailModel was
                    // passed.
                    if (mAuthType=="3"||mAuthType=="1"){
                        carAuthRequestBody.carId =mCarDetailModel?.carId
                    }
                    // Maps "1", "2" and "3" to themselves; an empty or unexpected mAuthType is
                    // sent as "1".
                    carAuthRequestBody.authType= when(mAuthType){
                        "1" ->"1"
                        "2" ->"2"
                        "3" ->"3"
                        else -> "1"
                    }
                    // policyId carries the sticky policy's proxyPolicyId only for "2", and is null
                    // if no policy event arrived.
                    carAuthRequestBody.policyId=  if (mAuthType=="2") policyItem?.proxyPolicyId else ""
                    carAuthRequestBody.carBrand= mLicenseModel?.carBrand
                    // Both the success and failure lambdas call loadingFinish, so the indicator is
                    // cleared whichever way carAuth ends.
                    showLoading()
                    getViewModel().carAuth(
                        carAuthRequestBody,
                        { result ->
                            loadingFinish()
                            // Types 1 and 2 hand control back through the callback; every other
                            // type returns RESULT_OK to the hosting activity and closes it.
                            if(authType==1 || authType==2){
                                callback?.nextStep(ifSuccess = true)
                            }else {
                                requireActivity().setResult(Activity.RESULT_OK)
                                requireActivity().finish()
                            }
                        },
                        { msg ->
                            loadingFinish()
                            // The failure message is parsed as JSON. A "message" containing the
                            // already-exists text hands data.policyId to DaibanFailStep. Any other
                            // message is shown as a toast. If parsing throws, including when
                            // "data" is not a JSON object, the raw message is shown instead.
                            try {
                                val json = JSONObject(msg)
                                val message = json.optString("message") ?: ""
                                val car = json.optString("data")
                                if (message.contains("车辆认证信息已存在")) {
                                    if (car != null) {
                                        var data = json.getJSONObject("data")
                                        callback?.DaibanFailStep(data.optString("policyId"))
                                    }else{
                                        callback?.DaibanFailStep("")
                                    }
                                } else {
                                    ToastUtil.showShort(message)
                                }
                            } catch (e: Exception) {
                                ToastUtil.showShort(msg ?: "")
                            }
                        })
                    // Event "014" is reported once carAuth has been called, whatever its result.
                    val eventMap = HashMap<String, Any>()
                    UmengConfig.umengEvent("014", eventMap)
                } else {
                    // A license model without a plate and a missing license model both give the
                    // same toast.
                    ToastUtil.showShort("行驶证照片不清晰，请重新上传!")
                }
            } else {
                ToastUtil.showShort("行驶证照片不清晰，请重新上传!")
            }
        }
        // Each photo tap opens the picker with that slot's request code, which onActivityResult
        // uses to route the result back.
        requireView().findViewById<AppCompatImageView>(R.id.dirvingLicense_iv1).setOnClickListener {
            selectPicture(ONE_CODE)
        }
        requireView().findViewById<AppCompatImageView>(R.id.dirvingLicense_iv2).setOnClickListener {
            selectPicture(TWO_CODE)
        }
        requireView().findViewById<AppCompatImageView>(R.id.dirvingLicense_iv3).setOnClickListener {
            selectPicture(THREE_CODE)
        }
        // Tapping the license plate field opens InputPlantNoPop at the top of the field. The
        // chosen plate is written with setText, which fires the tv1 watcher and recomputes the
        // button.
        requireView().findViewById<EditText>(R.id.authenticationCar_tv1).setOnClickListener {
            var inputPlantNo = InputPlantNoPop(requireActivity(), object : InputPlantNoPop.CallBack {
                override fun textChanged(plateNo: String) {
                    requireView().findViewById<EditText>(R.id.authenticationCar_tv1).setText(plateNo)
                }
            })
                    .pop
            inputPlantNo.showAtLocation(requireView().findViewById<EditText>(R.id.authenticationCar_tv1),
                Gravity.TOP, 0, 0)
        }
        // The date field is not typed into; the picker writes a year-month string or clears it.
        requireView().findViewById<TextView>(R.id.authenticationCar_tv4).setOnClickListener {
            //弹出日期选择框（年月）
            var popmenu = TimePickViewPop(requireActivity())
            var pop = popmenu.pop
            pop?.showAtLocation(requireView().findViewById<TextView>(R.id.authenticationCar_tv4), Gravity.BOTTOM, 0, 0)
            popmenu.setCallBack(object : TimePickViewPop.CallBack {
                override fun getDate(date: Date) {
                    requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text = getTime(date)
                    // The popup is dismissed only after the formatted date has been written to the
                    // field.
                    popmenu.pop?.dismiss()
                }

                // Clear empties the date field and dismisses the popup.
                override fun clear() {
                    requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text = ""
                    popmenu.pop.dismiss()
                }
            })
        }
    }

    private fun selectPicture(code:Int){
        // Opens the gallery for exactly one image, compressing images of 80 KB and larger, with
        // previews on and cropping and GIFs off. Starting it from this fragment delivers the
        // result to this fragment's onActivityResult with the given code.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(5)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true) // 是否可预览图片 true or false
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩 true or false
                .previewImage(true) // 是否可预览图片 true or false
                .isGif(false) // 是否显示gif图片 true or false
                .minimumCompressSize(80) // 小于80kb的图片不压缩
                .openClickSound(false) // 是否开启点击声音 true or false
                .previewEggs(false) //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可切换) true or false
                .isNotPreviewDownload(false) //预览图片时 是否可长按保存下载 true or false
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .forResult(code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored, as are request codes other than
        // the three slots.
        if (resultCode == Activity.RESULT_OK && data != null) {
            var selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == ONE_CODE) {
                oploadImg(selectList, ONE_CODE)
            } else if (requestCode == TWO_CODE) {
                oploadImg(selectList, TWO_CODE)
            } else if (requestCode == THREE_CODE) {
                oploadImg(selectList, THREE_CODE)
            }
        }
    }

    /**
     * 上传图片
     */
    fun oploadImg(url: MutableList<LocalMedia> , code: Int){
        // For codes 100 and 200, only the first uploaded URL is used and it goes straight to OCR.
        // An empty result or a failed upload does nothing, and no loading indicator is shown for
        // the upload itself.
        if (code == ONE_CODE) {
            getViewModel().upLoadPicture(
                url, { result ->
                if (!result.isNullOrEmpty()) {
                    val url = result[0].url
                    if (!url.isNullOrEmpty()) {
                        OCRCheck(url, ONE_CODE)
                    }
                }
            },
                { }
            )
        } else if (code == TWO_CODE) {
            getViewModel().upLoadPicture(
                url, { result ->
                if (!result.isNullOrEmpty()) {
                    val url = result[0].url
                    if (!url.isNullOrEmpty()) {
                        OCRCheck(url, TWO_CODE)
                    }
                }
            },
                { }
            )
        } else if (code == THREE_CODE) {
            // The license-copy slot shows the loading indicator during the upload and clears it on
            // success or failure.
            showLoading()
            getViewModel().upLoadPicture(
                url, { result ->
                loadingFinish()
                if (!result.isNullOrEmpty()) {
                    // drivingCopyUrl is stored from the first result before the preview is drawn,
                    // so save can accept the copy as soon as the upload returns.
                    drivingCopyUrl = result[0].url
                    if (url.isNotEmpty()) {
                        OCRCheck(drivingCopyUrl!!, THREE_CODE)
                    }
                }
            },
                { loadingFinish() }
            )
        }
    }
    /**
     * ocr识别
     */
    fun OCRCheck(url: String, code: Int) {
        // License front: runs licenseOCR with the loading indicator and clears it in both lambdas.
        // A non-null result draws the preview and swaps the placeholders. It then stores the model
        // and URL used by save and fills owner, plate, VIN, engine and date. A null result leaves
        // the previous model and fields unchanged.
        if (code == ONE_CODE) {
            showLoading()
            getViewModel()?.licenseOCR(
                url,
                { result ->
                    if (result != null) {
                        Glide.with(requireContext())
                                .load(url)
                                .apply(RequestOptions().transform(GlideRoundTransform(requireContext(), 8)))
                                .centerCrop()
                                .into(requireView().findViewById(R.id.dirvingLicense_iv1))
                        requireView()
                                .findViewById<ImageView>(R.id.dirvingLicense_iv1_front).visibility =
                                View.GONE
                        requireView()
                                .findViewById<ImageView>(R.id.dirvingLicense_iv1_camera).visibility =
                                View.GONE
                        requireView()
                                .findViewById<AppCompatTextView>(R.id.dirvingLicense_iv1_tv2).visibility =
                                View.GONE
                        requireView()
                                .findViewById<ImageView>(R.id.dirvingLicense_iv1_del).visibility =
                                View.VISIBLE
                        mLicenseModel = result
                        mLicenseUrl=url
                        // Only warns with a toast when the two plate fields differ; it never
                        // blocks the flow.
                        checkPlateNo()
                        val plateNo=result.plateNo
                        val vin=result.vin
                        val engineNo=result.engineNo
                        val gmtRegisFirst=result.gmtRegisFirst
                        val username=result.username
                        // Each setText on tv0–tv3 fires that field's watcher, so the button state
                        // follows the OCR values; the date is set directly and fires none.
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv0).setText(username)
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv1).setText(plateNo)
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv2).setText(vin)
                        requireView().findViewById<EditText>(R.id.authenticationCar_tv3).setText(engineNo)
                        requireView().findViewById<TextView>(R.id.authenticationCar_tv4).text =gmtRegisFirst
                    }
                    loadingFinish()
                },
                {
                    loadingFinish()
                }
            )
        } else if (code == TWO_CODE) {
            // Car front: runs carFaceOCR. Any non-null result draws the preview, but mCarFaceUrl
            // and the car plate field change only when a plate was recognised. A car photo with no
            // readable plate is therefore displayed, yet save still asks for the car-front photo.
            showLoading()
            getViewModel()?.carFaceOCR(
                url,
                { result ->
                    if (result != null) {
                        Glide.with(requireContext())
                                .load(url)
                                .apply(RequestOptions().transform(GlideRoundTransform(requireContext(), 8)))
                                .centerCrop()
                                .into(requireView().findViewById(R.id.dirvingLicense_iv2))
                        requireView()
                                .findViewById<ImageView>(R.id.dirvingLicense_iv2_back).visibility =
                                View.GONE
                        requireView()
                                .findViewById<ImageView>(R.id.dirvingLicense_iv2_camera).visibility =
                                View.GONE
                        requireView()
                                .findViewById<AppCompatTextView>(R.id.dirvingLicense_iv2_tv3).visibility =
                                View.GONE
                        requireView()
                                .findViewById<ImageView>(R.id.dirvingLicense_iv2_del).visibility =
                                View.VISIBLE
                        val plateNo = result.carPlateNo
                        if (!plateNo.isNullOrEmpty()) {
                            mCarFacePlateNo = plateNo
                            mCarFaceUrl = url
                            requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).setText(mCarFacePlateNo)
                            checkPlateNo()
                        }
                    }
                    loadingFinish()
                },
                {
                    loadingFinish()
                }
            )
        } else if (code == THREE_CODE) {
            Glide.with(requireContext())
                    .load(url)
                    .apply(RequestOptions().transform(GlideRoundTransform(requireContext(), 8)))
                    .centerCrop()
                    .into(requireView().findViewById(R.id.dirvingLicense_iv3))
            requireView()
                    .findViewById<ImageView>(R.id.dirvingLicense_iv3_back).visibility =
                    View.GONE
            requireView()
                    .findViewById<ImageView>(R.id.dirvingLicense_iv3_camera).visibility =
                    View.GONE
            requireView()
                    .findViewById<AppCompatTextView>(R.id.dirvingLicense_iv3_tv3).visibility =
                    View.GONE
            requireView()
                    .findViewById<ImageView>(R.id.dirvingLicense_iv3_del).visibility =
                    View.VISIBLE
        }
    }

    /**
     * Compares the license plate field with the car plate field after trimming both, so " A12345"
     * and "A12345" count as equal. A mismatch only shows a toast.
     */
    fun checkPlateNo() {
        val plateNo = requireView().findViewById<EditText>(R.id.authenticationCar_tv1).text.toString().trim()
        val carPlateNo = requireView().findViewById<EditText>(R.id.authenticationCar_etCarNo).text.toString()
        if (plateNo != carPlateNo.trim()) {
            ToastUtil.showShort("行驶证车牌号和车辆车牌号不一致")
        }
    }

    /**
     * Host contract: nextStep is called after a successful save for types 1 and 2. DaibanFailStep
     * receives data.policyId, or an empty string, when the server reports that the car
     * authentication already exists.
     */
    interface Callback {
        fun nextStep(ifSuccess: Boolean)
        fun DaibanFailStep(ifSuccess: String)
        fun DaibannextStep(ifSuccess: String, item: PolicyListItem, plateNo: String)
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips forwarding when the keyboard was never created.
        kingKeyboard?.onResume();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards destruction to the keyboard so it can release what it holds for the plate
        // field.
        kingKeyboard?.onDestroy();
    }

    /**
     * 将日期格式化为yyyy-MM
     */
    private fun getTime(date: Date): String {
        // Produces a four-digit year, a dash and a two-digit month in the default locale. A new
        // formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }
}
