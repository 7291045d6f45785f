/*
 * A vehicle authentication screen, run as two steps. Callers start it through the companion
 * helpers, which put an ID-card OCR model or a business-licence model, an optional car-detail
 * model, an int type and a title type into the intent extras. initView reads those extras into
 * fields, reuses or creates the car and result fragments by tag, wires their callbacks and shows
 * the car step. When the car step succeeds, the activity either opens AddCarSuccessActivity and
 * finishes (if a car-detail model was passed) or shows the result fragment, whose success path
 * closes the screen after three seconds.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.AuthenticationCarFragment
import com.obnevan.fragment.AuthenticationResultFragment
import com.obnevan.model.BusLicenseModel
import com.obnevan.model.CarDetailModel
import com.obnevan.model.OrcIdcardModel
import com.obnevan.model.PolicyListItem
import com.obnevan.utils.LogUtils
import com.obnevan.viewmodel.AuthenticationViewModel

@Viewable(layout = R.layout.activity_authentication)
class AuthenticationActivity : BaseXActivity<AuthenticationViewModel>(AuthenticationViewModel::class.java) {

    /**
     * Set in initView, either to the fragment the manager restored under its tag or to a new
     * instance; later methods assume it is initialized.
     */
    private lateinit var carFragment: AuthenticationCarFragment

    private lateinit var resultFragment: AuthenticationResultFragment

    companion object {

        /**
         * Extra keys shared by the start helpers and initView; both sides must use the same
         * constants.
         */
        const val OCR_MODEL = "ocr_model"
        const val CARDETAIL_MODEL = "car_detail_model"
        const val BUSLICENSE_MODEL = "buslicens_model"
        const val TYPE = "type"
        const val TITLETYPE = "titleType"

        /**
         * Adds no extras, so none of the model, type or title-type fields are filled from this
         * launch.
         */
        fun startActivity(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AuthenticationActivity::class.java), requestCode)
        }

        fun startActivity(activity: Activity, model: OrcIdcardModel, type: Int, titleType: String) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(OCR_MODEL, model)
            bundle.putInt(TYPE, type)
            bundle.putString(TITLETYPE, titleType)
            activity.startActivity(intent.putExtras(bundle))
        }

        /**
         * When mCarDetailModel is null, putSerializable still stores the key with a null value, so
         * initView cannot rely on containsKey alone for this key.
         */
        fun startActivity(activity: Activity, model: OrcIdcardModel, type: Int, mCarDetailModel: CarDetailModel? = null, titleType: String) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(OCR_MODEL, model)

            bundle.putSerializable(CARDETAIL_MODEL, mCarDetailModel)

            bundle.putInt(TYPE, type)
            bundle.putString(TITLETYPE, titleType)
            activity.startActivity(intent.putExtras(bundle))
        }

        fun startActivity(activity: Activity, model: BusLicenseModel, type: Int, titleType: String) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(BUSLICENSE_MODEL, model)
            bundle.putInt(TYPE, type)
            bundle.putString(TITLETYPE, titleType)
            activity.startActivity(intent.putExtras(bundle))
        }

        fun startActivity(activity: Activity, model: BusLicenseModel, type: Int, mCarDetailModel: CarDetailModel? = null, titleType: String) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(BUSLICENSE_MODEL, model)
            bundle.putSerializable(CARDETAIL_MODEL, mCarDetailModel)
            bundle.putInt(TYPE, type)
            bundle.putString(TITLETYPE, titleType)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    /**
     * Filled from extras in initView; a field stays null when its key is absent.
     */
    private var orcIdcardModel: OrcIdcardModel? = null
    private var mCarDetailModel: CarDetailModel? = null
    private var busLicenseModel: BusLicenseModel? = null
    /**
     * Must be non-null before showCarFragment runs, which unwraps it with !!.
     */
    private var type: Int? = null
    /**
     * Replaced only by a non-null, non-empty TITLETYPE extra; showCarFragment treats the value "2"
     * specially.
     */
    private var titleType: String = ""

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).let { textView ->
            textView.text = "车辆认证"
            textView.visibility = View.VISIBLE
        }

        intent.extras!!.apply {
            if (containsKey(OCR_MODEL)) {
                orcIdcardModel = getSerializable(OCR_MODEL) as OrcIdcardModel
            }
            if (containsKey(CARDETAIL_MODEL)) {
                // Checks for null because the start helpers store the car-detail key even when its
                // value is null.
                if (getSerializable(CARDETAIL_MODEL) != null) {
                    mCarDetailModel = getSerializable(CARDETAIL_MODEL) as CarDetailModel
                }
            }
            if (containsKey(BUSLICENSE_MODEL)) {
                busLicenseModel = getSerializable(BUSLICENSE_MODEL) as BusLicenseModel

            }
            if (containsKey(TYPE)) {
                type = getInt(TYPE)
            }
            if (containsKey(TITLETYPE)) {
                val stringExtra = getString(TITLETYPE)
                if (stringExtra != null && stringExtra.isNotEmpty()) {
                    titleType = stringExtra
                }
            }
        }

        supportFragmentManager.apply {
            // After recreation the fragment manager restores added fragments, and looking them up
            // by the same tags used in add avoids a second copy in the container.
            carFragment = (findFragmentByTag("AuthenticationCarFragment")
                    ?: AuthenticationCarFragment()) as AuthenticationCarFragment
            resultFragment = (findFragmentByTag("AuthenticationResultFragment")
                    ?: AuthenticationResultFragment()) as AuthenticationResultFragment
        }
        // On success, a non-null mCarDetailModel leads to the success activity and closes this
        // one, while a null one switches to the result step; a failure does nothing here.
        carFragment.setCallback(object : AuthenticationCarFragment.Callback {
            override fun nextStep(ifSuccess: Boolean) {

                if (ifSuccess) {
                    if (mCarDetailModel != null) {
                        startActivity(Intent(this@AuthenticationActivity, AddCarSuccessActivity::class.java))
                        finish()
                    } else {
                        showResultFragment(ifSuccess)
                    }

                }
            }

            override fun DaibanFailStep(ifSuccess: String) {
                DaiBanSubmitResultActivity.startActivity(this@AuthenticationActivity, ifSuccess)
            }

            override fun DaibannextStep(ifSuccess: String, item: PolicyListItem, plateNo: String) {

                DaiBanSubmitResultActivity.startActivity(this@AuthenticationActivity, ifSuccess, item)
            }
        })
        resultFragment.setCallback(object : AuthenticationResultFragment.Callback {
            override fun authResult(ifSuccess: Boolean) {

            }
        })
        showCarFragment(false)

    }

    /**
     * Rebuilds the car fragment's arguments on every call. Type 1 sends the OCR model and any
     * other type sends the business-licence model. For example, with titleType "2" and type 3, the
     * bundle gets AUTHTITLETYPE, DAIBANTYPE=3 and BUSMODEL, and no car-detail model.
     */
    private fun showCarFragment(isBackUp: Boolean) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (titleType == "2") {
            val bundleData = Bundle()
            bundleData.putString("AUTHTITLETYPE", titleType)
            bundleData.putInt("DAIBANTYPE",type!!)
            if (type != 1) {
                bundleData.putSerializable("BUSMODEL", busLicenseModel)
            } else {
                bundleData.putSerializable("OCRMODEL", orcIdcardModel)
            }
            carFragment.arguments = bundleData

        } else {
            // Any title type other than "2" uses the AUTHTYPE key and also passes the car-detail
            // model, even when it is null.
            val bundleData = Bundle()
            bundleData.putInt("AUTHTYPE", type!!)
            bundleData.putString("AUTHTITLETYPE", titleType)
            if (type != 1) {
                bundleData.putSerializable("BUSMODEL", busLicenseModel)
            } else {
                bundleData.putSerializable("OCRMODEL", orcIdcardModel)
            }
            bundleData.putSerializable("car_detail_model", mCarDetailModel)
            carFragment.arguments = bundleData

        }
        // The back-up path comes from onBackPressed while the result step is visible, so it hides
        // that step instead of adding the car fragment again.
        if (isBackUp) {
            fragmentTransaction.hide(resultFragment)
            fragmentTransaction.show(carFragment)
            fragmentTransaction.commit()
        } else {
            // On a first launch the fragment is added under its tag. If it was restored as already
            // added, it is only shown.
            if (carFragment.isAdded) {
                fragmentTransaction.show(carFragment)
                fragmentTransaction.commit()
            } else {
                fragmentTransaction.add(R.id.authentication_fl_step_container, carFragment, "AuthenticationCarFragment")
                fragmentTransaction.commit()
            }
        }

    }


    /**
     * The flag goes to the fragment as IF_SUCCESS. The close timer starts before the transaction
     * is committed, and only for a success.
     */
    private fun showResultFragment(ifSuccess: Boolean) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putBoolean("IF_SUCCESS", ifSuccess)
        resultFragment.arguments = bundle
        timerClose(ifSuccess)
        if (resultFragment.isAdded) {
            fragmentTransaction.hide(carFragment)
            fragmentTransaction.show(resultFragment)
            fragmentTransaction.commit()
        } else {
            fragmentTransaction.hide(carFragment)
            fragmentTransaction.add(R.id.authentication_fl_step_container, resultFragment, "AuthenticationResultFragment")
            fragmentTransaction.commit()
        }
    }

    /**
     * Held so onDestroy can cancel a pending close. Each successful call to showResultFragment
     * assigns a new timer.
     */
    private var countDownTimer: CountDownTimer? = null

    // Closes the screen three seconds after a successful authentication
    private fun timerClose(ifSuccess: Boolean) {
        if (!ifSuccess) {
            return
        }

        // Runs for 3000 ms and ticks each 1000 ms. Each tick logs the whole seconds left by
        // integer division, so millisUntilFinished 2950 logs 2.
        countDownTimer = object : CountDownTimer(1000 * 3, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                LogUtils.log("倒计时", (millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {

                if (ifSuccess) {
                    finish()
                }

            }
        }

        countDownTimer?.start()
    }

    override fun addListener() {

    }

    /**
     * Back leaves the activity only from the car step. From the result step it returns to the car
     * step. If neither fragment is visible, the press does nothing.
     */
    override fun onBackPressed() {
        if (carFragment.isVisible) {
            super.onBackPressed()
        }
        if (resultFragment.isVisible) {
            showCarFragment(true)
        }
    }

    /**
     * Cancelling here stops the timer from calling finish on an activity that is already
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        countDownTimer?.cancel()
        countDownTimer = null
    }

}
