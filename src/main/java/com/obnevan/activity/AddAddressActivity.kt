/*
 * Shows a form for a receiving address and saves it through MyAddressViewModel, either as a new
 * address or as an edit of one passed in. getExtra fills the fields and the region from an
 * AddressItem in the "model" extra. SelectAreaActivity can later replace the region through
 * onActivityResult. The save listener checks the inputs and builds an AddressRequestBody. It then
 * calls insertAddr or modifyAddr depending on mIds and mModels, and finishes with RESULT_OK only
 * when the callback gets a non-null result.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AddressItem
import com.obnevan.model.AddressRequestBody
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MyAddressViewModel

@Viewable(layout = R.layout.activity_add_address)
class AddAddressActivity : BaseXActivity<MyAddressViewModel>(MyAddressViewModel::class.java) {

    /**
     * Together with mModels this picks the save path: only when both are set and the id is above 0
     * is the address modified.
     */
    private var mIds: Int? = null//地址id
    private var mModels: AddressItem? = null

    /**
     * Province, city and district come either from the passed model or from SelectAreaActivity,
     * and save is refused while any of them is empty.
     */
    private var province = ""//省
    private var city = ""//市
    private var district = ""//区

    /**
     * Holds 0 or 1, is flipped by the checkbox image, and is sent as a string in body.default.
     */
    var isDefault = 0//是否设置为默认地址

    override fun initView() {
        // Runs first so that in edit mode the fields, region and checkbox already show the passed
        // address.
        getExtra()
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = resources.getString(R.string.add_receive_address)
    }

    /**
     * 获取传过来的地址数据
     */
    private fun getExtra() {
        // With no extras or no "model" key the form stays empty and mIds stays null, so save takes
        // the insert path.
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("model")) {
                val models = bundle.getSerializable("model") as AddressItem
                mIds = models.id
                mModels = models
                val name: String = models.name
                val phone: String = models.mobile
                // A null region part becomes "", so a passed address missing one of them fails the
                // region check until a new region is picked.
                province = models.province?:""
                city = models.city?:""
                district = models.area?:""
                isDefault = models.isDefault
                val detailAddress: String? = models.detailedAddress
                findViewById<EditText>(R.id.addAddress_etName).setText(name)
                findViewById<EditText>(R.id.addAddress_etPhone).setText(phone)
                // Joins the parts with spaces, e.g. "P C D" for province P, city C and district D.
                findViewById<TextView>(R.id.addAddress_tvCity).text = "$province $city $district"
                findViewById<EditText>(R.id.addAddress_etDetailAddress).setText(detailAddress)
                // Any value other than 1 shows the unchecked icon.
                if (isDefault == 1) {
                    Glide.with(this).load(R.drawable.check_select).into(findViewById<ImageView>(R.id.addAddress_ivDefault))
                } else {
                    Glide.with(this).load(R.drawable.check_unselect).into(findViewById<ImageView>(R.id.addAddress_ivDefault))
                }
            }
        }
    }

    override fun addListener() {
        findViewById<Button>(R.id.addAddress_btnSave).setOnClickListener {
            //新增地址
            val name: String = findViewById<EditText>(R.id.addAddress_etName).text.trim().toString()
            val phone: String = findViewById<EditText>(R.id.addAddress_etPhone).text.trim().toString()
            val detailAddress: String = findViewById<EditText>(R.id.addAddress_etDetailAddress).text.trim().toString()
            // The checks run in order and the first failure shows a toast and stops the save, so
            // nothing is sent.
            if (name.isEmpty()) {
                ToastUtil.showShort("收货人不能为空")
                return@setOnClickListener
            }
            if (phone.isEmpty()) {
                ToastUtil.showShort("收货人手机号不能为空")
                return@setOnClickListener
            }
            if (province.isEmpty() || city.isEmpty() || district.isEmpty()) {
                ToastUtil.showShort("所在地区不能为空")
                return@setOnClickListener
            }
            if (detailAddress.isEmpty()) {
                ToastUtil.showShort("详细地址不能为空")
                return@setOnClickListener
            }
            val body = AddressRequestBody()
            body.name = name
            body.mobile = phone
            body.province = province
            body.city = city
            body.area = district
            body.detailedAddress = detailAddress
            body.default = isDefault.toString()//是否默认	0否1是
            // Inserts when there is no id, no model, or an id of 0 or less; e.g. a passed model
            // with id 0 creates a new address.
            if (mIds == null || mModels == null || mIds!! <= 0) {
                viewModel?.insertAddr(body) {
                    // A null result leaves the screen open with the form intact.
                    it?.run {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            } else {
                //修改地址
                body.id = mIds.toString()
                viewModel?.modifyAddr(body) {
                    it?.run {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }

        findViewById<TextView>(R.id.addAddress_tvCity).setOnClickListener {
            val intent = Intent(this@AddAddressActivity, SelectAreaActivity::class.java)
            // Request code 100 is matched in onActivityResult to read the chosen region.
            startActivityForResult(intent, 100)
        }

        findViewById<ImageView>(R.id.addAddress_ivDefault).setOnClickListener {
            // The icon and the value change together, so the checkbox always shows what will be
            // sent.
            if (isDefault == 0) {
                Glide.with(this).load(R.drawable.check_select).into(findViewById<ImageView>(R.id.addAddress_ivDefault))
                isDefault = 1
            } else {
                Glide.with(this).load(R.drawable.check_unselect).into(findViewById<ImageView>(R.id.addAddress_ivDefault))
                isDefault = 0
            }
        }

        // The observer is tied to this activity's lifecycle and toasts every non-null error
        // message from the view model.
        viewModel!!.errorMessageLiveData.observe(this, Observer {
            if (it != null) {
                shortToast(it)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves the current region unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // Expects a serializable map with the keys "province", "city" and "district", each
            // turned into a string.
            val areas = data.getSerializableExtra("areas") as Map<String, Any>
            province = areas["province"].toString()
            city = areas["city"].toString()
            district = areas["district"].toString()
            findViewById<TextView>(R.id.addAddress_tvCity).text = "$province $city $district"
        }
    }

}
