/*
 * Shows one product's details for the goods id passed in the launch extras, hosting either a
 * details fragment or an all-reviews fragment in one frame. The details fragment reports back
 * through the listener callbacks: it hands over the loaded model, asks for the spec picker, or
 * switches to reviews. The spec picker dialog can only be built after that model has arrived. Its
 * add-to-cart callback turns the picked attributes into JSON and passes them to the view model,
 * whose result message is shown as a toast. Switching to reviews pushes a back-stack entry, and
 * pressing back restores the details title and bottom bar.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.GroupWorkAllAssessFragment
import com.obnevan.fragment.GroupWorkDetailsFragment
import com.obnevan.model.AttrXX
import com.obnevan.model.GroupWorkDetailsModel
import com.obnevan.model.Num
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.GroupWorkDetailsViewModel
import com.obnevan.widget.GroupworkSDialog
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 商品详情页
 */
@Viewable(layout = R.layout.activity_groupwork_details)
class GroupWorkDetailsActivity :
    BaseXActivity<GroupWorkDetailsViewModel>(GroupWorkDetailsViewModel::class.java),
    GroupWorkDetailsFragment.onFragmentListener {

    /**
     * Set only by setGoodsDetailModel, which the details fragment calls; showPop needs it before
     * the dialog can exist.
     */
    private var goodsDetailsModel: GroupWorkDetailsModel? = null

    companion object {
        const val GOODSID = "new_goods_id"

        /**
         * A requestCode of null, zero or a negative number opens the screen without expecting a
         * result; only a positive code uses startActivityForResult.
         */
        fun startActivity(activity: Activity, goodsId: String, requestCode: Int? = null) {
            val intent = Intent(activity, GroupWorkDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(GOODSID, goodsId)
            if (requestCode != null && requestCode > 0)
                activity.startActivityForResult(intent.putExtras(bundle), requestCode)
            else activity.startActivity(intent.putExtras(bundle))
        }
    }
    private var pop: GroupworkSDialog? = null

    override fun initView() {
        findViewById<TextView>(R.id.goods_details_tvTitle).setText("商品详情")
        val extras = intent.extras
        // With no extras or no id, mGoodsId stays empty and no fragment is loaded.
        if (extras != null) {
            val goodsId = extras.getString(GOODSID)
            if (goodsId != null) {
                mGoodsId = goodsId
                initFragmentManager(GroupWorkDetailsFragment(), null)
            }
        }
    }

    /**
     * Holds the id that every fragment receives as its "goods_id" argument and that the share
     * button broadcasts.
     */
    private var mGoodsId: String = ""

    private fun initFragmentManager(fragment: Fragment, model: Num?) {
        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("goods_id", mGoodsId)
        fragment.arguments = bundle
        // Only the reviews fragment goes on the back stack, so back from reviews returns to
        // details, while back from details leaves the screen.
        if (fragment is GroupWorkAllAssessFragment) {
            transaction.addToBackStack(null)
        }
        transaction.replace(R.id.goods_details_frameLayout, fragment)
        transaction.commit()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.goods_details_ivShare).setOnClickListener {
            // Sends the current goods id to any observer of the "goods_id" event key.
            LiveEventBus.get("goods_id", String::class.java).broadcast(mGoodsId)
        }
        findViewById<ImageView>(R.id.goods_details_ivBack).setOnClickListener {
            this@GroupWorkDetailsActivity.onBackPressed()
        }
        findViewById<TextView>(R.id.goods_details_customer).setOnClickListener {
            LoadUrlActivity.startActivity(this@GroupWorkDetailsActivity, Constants.MALL_SERVICE)
        }
        //购物车
        findViewById<TextView>(R.id.goods_details_shopcar).setOnClickListener {
            // Both the cart button and the two purchase buttons are gated by checkLogin, so their
            // actions run only through its callback.
            checkLogin {
                startActivity(
                        Intent(
                                this@GroupWorkDetailsActivity,
                                ShoppingCarActivity::class.java
                        )
                )
            }
        }
        //商铺
        findViewById<TextView>(R.id.goods_details_store).setOnClickListener {

        }
        //加入购物车
        findViewById<TextView>(R.id.goods_details_join_shop_car).setOnClickListener {
            checkLogin {
                showPop()
            }
        }
        //立即购买
        findViewById<TextView>(R.id.goods_details_tvBuy).setOnClickListener {
            checkLogin {
                showPop()
            }
        }
        // Every add-to-cart result message emitted by the view model is shown as a short toast.
        viewModel.addShopCarLiveData.observe(this@GroupWorkDetailsActivity, {
            ToastUtil.showShort(it)
        })
    }

    fun showPop() {
        // The dialog is built once and reused; if the model has not arrived yet, pop stays null
        // and the show call at the end does nothing.
        if (this.pop == null && this.goodsDetailsModel != null) {
            this.pop = GroupworkSDialog(this, this.goodsDetailsModel!!)
        }
        if (this.pop != null) {
            // The listener is assigned again on each call, so it always refers to the current
            // activity state.
            this.pop!!.mItemListener = object : GroupworkSDialog.onClickItemListener {
                override fun addShopCarListener(
                        quantity: Int?,
                        groupItem: Map<String, AttrXX>
                ) {
                    val list = ArrayList<Map<String, String>>()
                    if (!groupItem.isEmpty()) {
                        // Each entry becomes one map, for example key "12" with attr_id 5 and
                        // attr_name "Red" gives
                        // {"attr_group_id":"12","attr_id":"5","attr_name":"Red"}, and Gson writes
                        // the list as a JSON array; an empty selection gives "[]".
                        for (entry: Map.Entry<String, AttrXX> in groupItem) {
                            val key: String = entry.key
                            val value: AttrXX = entry.value
                            val attrId = if (("" + value.attr_id).isEmpty()) "" else "" + value.attr_id!!
                            // A null or empty name is sent as an empty string.
                            val attrName = if (value.attr_name.isNullOrEmpty()) "" else "" + value.attr_name
                            val attrMap = mapOf("attr_group_id" to key, "attr_id" to attrId, "attr_name" to attrName)
                            list.add(attrMap)
                        }
                    }
                    val goodsAttr = Gson().toJson(list)
                    // The non-null assertions throw if the model has no info id or the dialog
                    // passes a null quantity.
                    viewModel.addShopCar(goodsDetailsModel?.info?.id!!, quantity!!, goodsAttr)
                    this@GroupWorkDetailsActivity.pop?.dismiss()
                }

                override fun closeDialog() {
                    this@GroupWorkDetailsActivity.pop?.dismiss()
                }
            }
        }
        this@GroupWorkDetailsActivity.pop?.show()

    }

    override fun toAssessActivity(model: Num?) {
        findViewById<TextView>(R.id.goods_details_tvTitle).setText("商品评价")
        initFragmentManager(GroupWorkAllAssessFragment(), model)
        // The purchase bar is hidden while reviews are shown and made visible again in
        // onBackPressed.
        findViewById<ConstraintLayout>(R.id.goods_details_bottom_layout).visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This is checked after super has popped, so leaving reviews (whose entry is then removed)
        // restores the details title and bottom bar.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            findViewById<TextView>(R.id.goods_details_tvTitle).setText("商品详情")
            findViewById<ConstraintLayout>(R.id.goods_details_bottom_layout).visibility = View.VISIBLE
        }
    }

    override fun setGoodsDetailModel(models: GroupWorkDetailsModel) {
        this.goodsDetailsModel = models
    }

    override fun selectSpu() {
        showPop()
    }
}
