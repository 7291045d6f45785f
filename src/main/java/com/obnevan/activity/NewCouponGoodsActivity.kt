/*
 * Lets the user pick at most one coupon from a list and hands the choice back to the caller as an
 * activity result. The caller passes the candidates as a JSON string and may pass an already
 * chosen coupon as a Serializable. initView fills the recycler view from these extras and marks
 * any preselected coupon. Item taps update the single-entry selection in mList, and the select
 * button returns that entry, or null, with RESULT_OK.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.NewCouponAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.Coupons
import com.obnevan.viewmodel.CouponViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_coupon.*

@Viewable(layout = R.layout.activity_coupon)
class NewCouponGoodsActivity : BaseXActivity<CouponViewModel>(CouponViewModel::class.java) {

    companion object {
        const val NEW_COUPON = "newCoupon"
        const val NEW_COUPON_LIST = "newCouponList"
        const val NEW_SELECT_COUPON_MODEL = "select_model"
        /**
         * Request code sent with startActivityForResult; the caller's onActivityResult should
         * match it to spot this screen's reply.
         */
        const val NEW_COUPON_LIST_RESULT_CODE = 2//选择优惠券RequestCode

        fun startActivity(
            activity: Activity,
            listCoupon: List<Coupons>? = null,
            model: Coupons? = null
        ) {
            var intent = Intent(activity, NewCouponGoodsActivity::class.java)
            var bundle = Bundle()
            // The list is only written when it is non-empty. With a null or empty list, the key is
            // absent, and initView leaves the list views in their layout state.
            listCoupon?.let {
                if (it.size > 0) bundle.putString(NEW_COUPON_LIST, Gson().toJson(listCoupon))
            }
            model?.let { bundle.putSerializable(NEW_COUPON, model) }

            intent.putExtras(bundle)
            activity.startActivityForResult(intent, NEW_COUPON_LIST_RESULT_CODE)
        }
    }


    // The adapter holds this same list instance, so addAll followed by notifyDataSetChanged is
    // enough to show new data.
    private val listData = ArrayList<Coupons>()
    private var adapter: NewCouponAdapter? = null
    // Current selection; it holds zero or one coupon at all times.
    private val mList = ArrayList<Coupons>()

    override fun addListener() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED and no coupon.
        coupon_viewTop.setOnClickListener {
            finish()
        }

        coupon_btnSelect.setOnClickListener {
            var intent = Intent()
            var bundle = Bundle()
            // When nothing is selected, the key is still sent but with a null value. The caller
            // can then tell "cleared" apart from "cancelled".
            if (mList.size > 0) {
                bundle.putSerializable(NEW_SELECT_COUPON_MODEL, mList[0])
            } else {
                bundle.putSerializable(NEW_SELECT_COUPON_MODEL, null)
            }
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    override fun initView() {
        // The adapter must exist before the extras are read; otherwise the adapter?.notify and
        // setPosition calls below would do nothing.
        initAdapter()
        if (intent != null)
            if (intent.extras != null) {
                if (intent.extras?.containsKey(NEW_COUPON_LIST)!!) {
                    var listString = intent?.extras?.getString(NEW_COUPON_LIST)
                    if (!listString.isNullOrEmpty()) {
                        var datas: List<Coupons> =
                            Gson().fromJson(listString, object : TypeToken<List<Coupons?>?>() {}.type)
                        if (datas.size > 0) {
                            listData.addAll(datas)
                            adapter?.notifyDataSetChanged()
                            coupon_btnSelect.visibility = View.VISIBLE
                            coupon_RV.visibility = View.VISIBLE
                            coupon_llEmpty.visibility = View.GONE
                        } else {
                            coupon_btnSelect.visibility = View.GONE
                            coupon_RV.visibility = View.GONE
                            coupon_llEmpty.visibility = View.VISIBLE
                        }
                    } else {
                        coupon_btnSelect.visibility = View.GONE
                        coupon_RV.visibility = View.GONE
                        coupon_llEmpty.visibility = View.VISIBLE
                    }
                }
            }

        // The preselected coupon is a separate deserialized object from the list entries. Whether
        // tapping its row deselects it therefore depends on how Coupons defines equality.
        intent?.let {
            if (it.extras != null) {
                if (it.extras?.containsKey(NEW_COUPON)!!) {
                    val coupons = intent?.extras?.getSerializable(NEW_COUPON)
                    coupons?.let {//选中的优惠券
                        mList.add(it as Coupons)
                        adapter?.setPosition(mList)
                    }
                }
            }
        }
    }

    fun initAdapter() {
        coupon_RV.layoutManager = LinearLayoutManager(this)
        adapter = NewCouponAdapter(this, listData)
        coupon_RV.adapter = adapter
        // A tap toggles a single choice. Tapping the selected coupon clears mList. Tapping any
        // other coupon replaces the selection, e.g. with A selected, tapping B leaves mList = [B].
        // The adapter is then given the new selection.
        adapter?.setMItemListener(object : NewCouponAdapter.onClickItemListener {
            override fun OnItemListener(position: Int, lists: Coupons) {
                lists?.apply {
                    if (mList.contains(lists)) {
                        mList.clear()
                    } else {
                        mList.clear()
                        mList.add(lists)
                    }
                    adapter?.setPosition(mList)
                }
            }
        })
    }


}
