/*
 * A coupon picker with the same single-selection behaviour and the same result handling as the
 * plain coupon screen. Its coupons come from two sources: a JSON list of goods or a car-wash spree
 * id. startActivity serializes the goods list under "goodsModel", adds any preselected coupon and
 * the spreeId, and starts for a result with request code 2. initView turns the goods into category
 * ids and num/skuId maps and asks the view model for usable coupons. For a spreeId it asks for
 * car-wash coupons instead. The results arrive through couponListLiveData, which is observed in
 * addListener and appended to listData.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.CouponAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CouponListModelItem
import com.obnevan.model.SubmitGoodModel
import com.obnevan.viewmodel.CouponViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_coupon.*

@Viewable(R.layout.activity_coupon)
class CouponGoodsActivity : BaseXActivity<CouponViewModel>(CouponViewModel::class.java) {

    private val listData = mutableListOf<CouponListModelItem>()
    
    private var adapter: CouponAdapter? = null
    private val mList = mutableListOf<CouponListModelItem>()

    override fun initView() {
        initAdapter()
        intent.extras?.apply {
            if (containsKey("goodsModel")) {
                val goodsModel = getString("goodsModel")
                goodsModel?.also { str ->
                    // a null goods list is stored as the JSON text "null"
                    val gsonModel = (Gson().fromJson<Any>(
                        str,
                        object : TypeToken<List<SubmitGoodModel>?>() {}.type
                    ) as List<SubmitGoodModel>?) ?: emptyList()
                    // Builds one entry per goods item in each list, with null or empty ids
                    // replaced by "". For example, one item {categoryId "c1", num 2, skuId null}
                    // gives catList ["c1"] and goodList [{num 2, skuId ""}].
                    val catList = ArrayList<String>()
                    val goodList = ArrayList<Map<String, Any?>>()
                    for (i in gsonModel) {
                        catList.add(if (i.categoryId.isNullOrEmpty()) "" else i.categoryId!!)
                        goodList.add(
                            mapOf(
                                "num" to i.num,
                                "skuId" to (if (i.skuId.isNullOrEmpty()) "" else i.skuId!!)
                            )
                        )
                    }
                    // Only the first category decides whether to request. An empty goods list,
                    // including one decoded from "null", gives null here, and no request is made.
                    val categoryId = catList.getOrNull(0)
                    if (!categoryId.isNullOrEmpty() && goodList.isNotEmpty()) {
                        viewModel?.getUsableCoupon(catList, goodList)
                    }
                }
            }

            // Unlike the plain coupon screen, the preselected coupon is restored whatever other
            // extras are present.
            val couponModel = getSerializable(COUPON_GOODS_MODELS)
            couponModel.let {
                if (couponModel != null) {
                    val couponModelItem = couponModel as CouponListModelItem
                    mList.add(couponModelItem)
                    adapter?.setPosition(mList)
                }
            }

            // 洗车
            if (containsKey("spreeId")) {
                // The value is stored with putSerializable but read with getString, which works
                // because the stored value is a String. A null spreeId reads back as null and is
                // skipped.
                val spreeId = getString("spreeId")
                if (!spreeId.isNullOrEmpty()) {
                    viewModel.getCarWashCoupons(spreeId)
                }
            }
        }
    }

    fun initAdapter() {
        // The layout manager is set before the adapter is attached.
        coupon_RV.layoutManager = LinearLayoutManager(this)
        adapter = CouponAdapter(this, listData)
        coupon_RV.adapter = adapter
        adapter?.setMItemListener(object : CouponAdapter.onClickItemListener {
            override fun OnItemListener(position: Int, lists: CouponListModelItem) {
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
        coupon_viewTop.setOnClickListener {
            finish()
        }
        coupon_btnSelect.setOnClickListener {
            val intent = Intent()
            val bundles = Bundle()
            if (mList.size > 0) {
                val couponModel = mList[0]
                bundles.putSerializable(
                    COUPON_GOODS_MODELS,
                    couponModel
                )
            } else {
                bundles.putSerializable(
                    COUPON_GOODS_MODELS,
                    null
                )
            }
            intent.putExtras(bundles)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Every non-empty emission is appended to listData, so results from both requests add up.
        // A null or empty emission shows the empty view and hides the button completely with GONE.
        viewModel.couponListLiveData.observe(this, Observer { list ->
            if (list != null && list.size > 0) {
                coupon_llEmpty.visibility = View.GONE
                coupon_RV.visibility = View.VISIBLE
                coupon_btnSelect.visibility = View.VISIBLE
                listData.addAll(list)
                adapter?.notifyDataSetChanged()
            } else {
                coupon_llEmpty.visibility = View.VISIBLE
                coupon_RV.visibility = View.GONE
                coupon_btnSelect.visibility = View.GONE
            }
        })
    }

    companion object {
        const val COMMENT_GOODS_MODELS_CODE = 2

        const val COUPON_GOODS_MODELS = "couponGoodsModels"

        fun startActivity(
            activity: Activity,
            listModel: List<SubmitGoodModel>? = null,
            couponModel: CouponListModelItem? = null,
            spreeId: String? = null
        ) {
            activity.startActivityForResult(Intent(activity, CouponGoodsActivity::class.java).apply {
                putExtras(Bundle().apply {
                    // Gson writes a null list as the text "null", so the "goodsModel" key is
                    // always present.
                    putString("goodsModel", Gson().toJson(listModel))
                    putSerializable(
                        COUPON_GOODS_MODELS,
                        couponModel
                    )
                    // A String is Serializable, so initView can read this value back with
                    // getString.
                    putSerializable("spreeId", spreeId)
                })
            }, COMMENT_GOODS_MODELS_CODE)
        }
    }
}
