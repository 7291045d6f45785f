/*
 * Shows an authentication screen with two tabs that put either a personal or an enterprise
 * fragment into one container. Callers start it through the companion's startActivity, which
 * passes an auth type, an optional car id and an edit flag as extras. initView reads those extras
 * and sets the title. It then either asks the view model for car details or shows the personal
 * fragment at once. When car details arrive, the observer registered in addListener picks the
 * fragment from the record's type and passes the record along as fragment arguments.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.AuthenticationEnterPriseFragment
import com.obnevan.fragment.AuthenticationPersonFragment
import com.obnevan.model.CarDetailModel
import com.obnevan.viewmodel.AuthenticationViewModel
import kotlinx.android.synthetic.main.activity_authentication_person.*

@Viewable(R.layout.activity_authentication_person)
class AuthenticationPersonActivity : BaseXActivity<AuthenticationViewModel>(AuthenticationViewModel::class.java) {

    // Both fields are created in showPersonFragment if they are null. initView also assigns them
    // after its first display, so later tab switches show those instances.
    private var enterpriseFragment: AuthenticationEnterPriseFragment? = null
    private var personFragment: AuthenticationPersonFragment? = null
    // Auth type read from the FLAG extra. It picks the title, decides whether car details are
    // loaded, and controls what goes into the fragment arguments.
    private var mAuthType: String? = null
    private var mEditFlag: String? = null

    override fun initView() {
        mAuthType = intent.extras?.getString(FLAG)
        mEditFlag = intent.extras?.getString(EditFlag)
        // Only type "2" gets the identity title; every other value, including null, gets the car
        // certification title.
        if (mAuthType == AuthType2) {
            title_tvTitle.visibility = View.VISIBLE
            title_tvTitle.text = "" + resources.getString(R.string.identity_info)
        } else {
            title_tvTitle.visibility = View.VISIBLE
            title_tvTitle.text = "" + resources.getString(R.string.car_certification)
        }
        // Types "1" and "3" both load the car record by id, sending "1" and "2" respectively as
        // the second argument; a missing or empty id is sent as "". For these types, no fragment
        // is shown until the observer receives the record.
        if (mAuthType == AuthType1) {
            val carId = intent.extras?.getString(CARID)
            viewModel.getCarInfoDetail(if (carId.isNullOrEmpty()) "" else intent.extras?.getString(CARID)!!, "1")
        } else if (mAuthType == AuthType3) {
            val carId = intent.extras?.getString(CARID)
            viewModel.getCarInfoDetail(if (carId.isNullOrEmpty()) "" else intent.extras?.getString(CARID)!!, "2")
        } else {
            showPersonFragment(true)
        }
        // These run after the branch above. They replace whatever showPersonFragment stored, so
        // each later tab click shows these instances.
        personFragment = AuthenticationPersonFragment()
        enterpriseFragment = AuthenticationEnterPriseFragment()
    }

    companion object {
        const val FLAG = "FLAG"
        const val CARID = "car_id"
        const val EditFlag = ""
        const val AuthType1 = "1"
        const val AuthType2 = "2"
        const val AuthType3 = "3"
        const val AuthType4 = "4"
        /**
         * Opens the screen for a result, so requestCode comes back to the caller's
         * onActivityResult. Null carId or editFlag values are still put into the bundle.
         */
        fun startActivity(activity: Activity, authType: String, requestCode: Int, carId: String? = null, editFlag: String? = null) {
            val intent = Intent(activity, AuthenticationPersonActivity::class.java)
            val bundle = Bundle()
            bundle.putString(FLAG, authType)
            bundle.putString(CARID, carId)
            bundle.putString(EditFlag, editFlag)  //编辑页面标记

            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
    }

    override fun addListener() {
        //个人
        authentication_person_btn_person.setOnClickListener {
            // Highlights the tapped tab in blue with its underline and greys out the other one;
            // the enterprise handler mirrors this.
            authentication_person_btn_person.setTextColor(resources.getColor(R.color.color_blue_53))
            authentication_person_btn_person_line.visibility = View.VISIBLE
            authentication_person_btn_enterprise.setTextColor(resources.getColor(R.color.color_gray_aa))
            authentication_person_btn_enterprise_line.visibility = View.INVISIBLE
            // No record is passed here, so the rebuilt arguments carry no carDetail, even for
            // types "1" and "3".
            person()
        }
        //单位
        authentication_person_btn_enterprise.setOnClickListener {
            authentication_person_btn_person.setTextColor(resources.getColor(R.color.color_gray_aa))
            authentication_person_btn_person_line.visibility = View.INVISIBLE
            authentication_person_btn_enterprise.setTextColor(resources.getColor(R.color.color_blue_53))
            authentication_person_btn_enterprise_line.visibility = View.VISIBLE
            enterprise()
        }
        // Runs each time the view model posts a car record; null values are ignored.
        viewModel.carInfoLiveData.observe(this, {
            it?.let {
                var type = it.type
                // A non-empty remark is shown as the denial reason after the fixed prefix;
                // otherwise the label is left as it is.
                if (!it.remark.isNullOrEmpty()) {
                    authentication_person_tvDenialReason.visibility = View.VISIBLE
                    authentication_person_tvDenialReason.text = resources.getString(R.string.auth_fail_reason) + it.remark
                }
                // Type 1 shows the personal fragment and type 2 the enterprise one; any other type
                // leaves the container unchanged.
                when (type) {
                    1 -> {
                        person(it)
                    }
                    2 -> {
                        enterprise(it)
                    }
                }
            }
        })
    }

    private fun enterprise(mCarInfoModel: CarDetailModel? = null) {
        showPersonFragment(false, mCarInfoModel)
    }

    private fun person(mCarInfoModel: CarDetailModel? = null) {
        showPersonFragment(true, mCarInfoModel)
    }

    private fun showPersonFragment(isPerson: Boolean, mCarInfoModel: CarDetailModel? = null) {
        // Each call opens a new transaction, and replace swaps out whatever fragment is currently
        // in the container.
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (isPerson) {
            if (personFragment == null) {
                personFragment = AuthenticationPersonFragment()
            }
            // A fresh bundle replaces the arguments on every call, so earlier values are dropped;
            // with a null or empty auth type the fragment keeps its previous arguments. Example:
            // type "1" with a record gives PERSONTITLETYPE "1", the edit flag and carDetail.
            if (!mAuthType.isNullOrEmpty()) {//车主认证编辑状态的时候需要带数据过去
                personFragment?.apply {
                    val bundle = Bundle()
                    bundle.putString("PERSONTITLETYPE", mAuthType)
                    bundle.putString(EditFlag, mEditFlag)
                    if (mAuthType == AuthType1 || mAuthType == AuthType3) {
                        if (mCarInfoModel != null) {
                            bundle.putSerializable("carDetail", mCarInfoModel)
                        }
                    }
                    arguments = bundle
                }
            }
            beginTransaction.replace(R.id.authentication_person_frame, personFragment!!)
            beginTransaction.commit()
        } else {
            if (enterpriseFragment == null) {
                enterpriseFragment = AuthenticationEnterPriseFragment()
            }
            // Same as the personal branch, except that no edit flag is added.
            if (!mAuthType.isNullOrEmpty()) {
                enterpriseFragment?.apply {
                    val bundle = Bundle()
                    bundle.putString("PERSONTITLETYPE", mAuthType)
                    if (mAuthType == AuthType1 || mAuthType == AuthType3) {//车主认证编辑状态的时候需要带数据过去
                        if (mCarInfoModel != null) {
                            bundle.putSerializable("carDetail", mCarInfoModel)
                        }
                    }
                    arguments = bundle
                }
            }
            beginTransaction.replace(R.id.authentication_person_frame, enterpriseFragment!!)
            beginTransaction.commit()
        }
    }
}
