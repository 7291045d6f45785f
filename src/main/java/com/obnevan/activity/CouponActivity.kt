/*
 * Lets the user pick at most one coupon from a list fetched for a pair of level ids, a price and
 * an optional store, and hands the pick back to the calling screen. startActivity packs these
 * values and any preselected coupon into extras and starts the screen for a result with request
 * code 1. initView builds the adapter, reads the extras, requests the coupons through a callback
 * that fills listData, and marks the passed-in coupon as selected. mList holds the current
 * selection and is shared by the item listener, the adapter's highlight and the select button,
 * which returns mList[0] or null.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.CouponAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CouponListModelItem
import com.obnevan.viewmodel.CouponViewModel
import kotlinx.android.synthetic.main.activity_coupon.*

@Viewable(R.layout.activity_coupon)
class CouponActivity : BaseXActivity<CouponViewModel>(CouponViewModel::class.java){

    // The one list instance given to the adapter; it is only appended to, never replaced, so
    // notifyDataSetChanged sees the new rows.
    private val listData = mutableListOf<CouponListModelItem>()
    
    private var adapter: CouponAdapter? = null
    // The selection, holding zero or one item; each change is pushed to the adapter through
    // setPosition.
    private val mList = mutableListOf<CouponListModelItem>()

    override fun initView() {
        initAdapter()
        intent.extras?.apply {
            val oneLevelId = getString("oneLevelId")
            val twoLevelId = getString("twoLevelId")
            val price = getString("price")
            val storeId = getString("storeId")
            // All three ids and the price must be present; a missing storeId is sent as "". If any
            // required value is missing, nothing is requested and no coupon is preselected.
            if (!oneLevelId.isNullOrEmpty() && !twoLevelId.isNullOrEmpty() && !price.isNullOrEmpty()) {
                viewModel?.getCoupons(
                    oneLevelId,
                    twoLevelId,
                    price,
                    if (storeId.isNullOrEmpty()) "" else storeId,
                    { list ->
                        if (list != null && list.size > 0) {
                            // A non-empty list shows the rows and the button. A null or empty list
                            // shows the empty view and makes the button INVISIBLE, so it still
                            // takes up layout space.
                            coupon_llEmpty.visibility = View.GONE
                            coupon_RV.visibility = View.VISIBLE
                            coupon_btnSelect.visibility = View.VISIBLE
                            listData.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            coupon_llEmpty.visibility = View.VISIBLE
                            coupon_RV.visibility = View.GONE
                            coupon_btnSelect.visibility = View.INVISIBLE
                        }
                    }
                )
                // A coupon passed in under COUPON_MODELS is cast and put in mList, so the adapter
                // shows it as selected.
                val couponModel = getSerializable(COUPON_MODELS)
                couponModel.let {
                    if (couponModel != null) {
                        val couponModelItem = couponModel as CouponListModelItem
                        mList.add(couponModelItem)
                        adapter?.setPosition(mList)
                    }
                }
            }
        }
        coupon_RV.layoutManager = LinearLayoutManager(this)
    }

    fun initAdapter() {
        adapter = CouponAdapter(this, listData)
        coupon_RV.adapter = adapter
        adapter?.setMItemListener(object : CouponAdapter.onClickItemListener {
            override fun OnItemListener(position: Int, lists: CouponListModelItem) {
                // contains compares by equals: tapping the selected coupon clears the selection,
                // and tapping any other coupon replaces it, so mList never holds more than one
                // item.
                if (mList.contains(lists)) {
                    mList.clear()
                } else {
                    mList.clear()
                    mList.add(lists)
                }
                adapter?.setPosition(mList)
            }
        })
    }

    override fun addListener() {
        // Closing here sets no result, so the caller receives the default RESULT_CANCELED.
        coupon_viewTop.setOnClickListener {
            finish()
        }
        coupon_btnSelect.setOnClickListener {
            val intent = Intent()
            val bundles = Bundle()
            // With nothing selected, the screen still returns RESULT_OK, with a null extra, so the
            // caller can tell "no coupon" apart from a cancel.
            if (mList.size > 0) {
                val couponModel = mList[0]
                bundles.putSerializable(
                    COUPON_MODELS,
                    couponModel
                )
            } else {
                bundles.putSerializable(
                    COUPON_MODELS,
                    null
                )
            }
            intent.putExtras(bundles)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        /**
         * Request code the caller matches in onActivityResult.
         */
        const val COMMENT_MODELS_CODE = 1

        const val COUPON_MODELS = "couponModels"

        fun startActivity(
            activity: Activity,
            oneLevelId: String,
            twoLevelId: String,
            price: String,
            couponModel: CouponListModelItem?,
            storeId: String
        ) {
            activity.startActivityForResult(Intent(activity, CouponActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("oneLevelId", oneLevelId)
                    putString("twoLevelId", twoLevelId)
                    putString("price", price)
                    putString("storeId", storeId)
                    putSerializable(
                        COUPON_MODELS,
                        couponModel
                    )
                })
            }, COMMENT_MODELS_CODE)
        }
    }
}
