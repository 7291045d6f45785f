/*
 * Shows one product's details and hosts two fragments in one frame: a detail fragment, and a
 * review fragment that is put on the back stack. The goods id comes from the launch extras and is
 * passed to each fragment as its "goods_id" argument. The detail fragment hands the loaded model
 * back through setGoodsDetailModel, and showPop needs that model before it can build the spec
 * dialog. The dialog's add-to-cart choice goes to the view model as JSON, and the view model's
 * LiveData result then triggers a toast and an event-bus post.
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
import androidx.lifecycle.Observer
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.GoodsAllAssessFragment
import com.obnevan.fragment.NewGoodsDetailsFragment
import com.obnevan.model.AttrListItem
import com.obnevan.model.GoodsDetailsModel
import com.obnevan.model.Num
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.NewGoodsDetailsViewModel
import com.obnevan.widget.SDialog
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_goods_details)
class GoodsDetailsActivity : BaseXActivity<NewGoodsDetailsViewModel>(NewGoodsDetailsViewModel::class.java), NewGoodsDetailsFragment.onFragmentListener {

    private var pop : SDialog? = null
    private var goodsDetailsModel : GoodsDetailsModel? = null
    private var mGoodsId : String = ""   //商品标识

    override fun initView() {
        //初始化标题
        findViewById<TextView>(R.id.goods_details_tvTitle).text = "商品详情"
        // If the extras or the id are missing, no fragment is added and mGoodsId stays empty.
        intent.extras?.let { bundle ->
            bundle.getString(GOODSID)?.let {
                mGoodsId = it
                initFragmentManager(NewGoodsDetailsFragment(), null)
            }
        }
    }
    //切换fragment
    private  fun initFragmentManager(fragment: Fragment, model: Num?){
        supportFragmentManager.beginTransaction().apply {
            val bundle: Bundle = Bundle()
            bundle.putString("goods_id", mGoodsId)
            fragment.arguments = bundle
            // Only the review fragment is stacked, so Back from reviews returns to the detail
            // fragment, while Back from details leaves the activity.
            if (fragment is GoodsAllAssessFragment) {
                addToBackStack(null)
            }

            replace(R.id.goods_details_frameLayout, fragment)
            commit()
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.goods_details_ivShare).setOnClickListener {
            LiveEventBus.get("goods_id", String::class.java).broadcast(mGoodsId)
        }
        findViewById<ImageView>(R.id.goods_details_ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.goods_details_customer).setOnClickListener { LoadUrlActivity.startActivity(this@GoodsDetailsActivity, Constants.MALL_SERVICE) }
        findViewById<TextView>(R.id.goods_details_shopcar).setOnClickListener {
            checkLogin { startActivity(Intent(this@GoodsDetailsActivity, ShoppingCarActivity::class.java)) }
        }
        findViewById<TextView>(R.id.goods_details_store).setOnClickListener {  }
        findViewById<TextView>(R.id.goods_details_join_shop_car).setOnClickListener {  checkLogin { showPop() } }
        findViewById<TextView>(R.id.goods_details_tvBuy).setOnClickListener { checkLogin { showPop() } }
        //添加购物车liveData
        viewModel.addShopCarLiveData.observe(this, Observer {
            LiveEventBus.get("add_car_success", String::class.java).post("1")  // 通知
            ToastUtil.showShort(it)
        })
    }

    //显示弹出框
    internal fun showPop() {
        // The dialog is built once, on the first call after the model has arrived; before that,
        // pop stays null and this method does nothing visible.
        if (pop == null && goodsDetailsModel != null) {
            pop = SDialog(this@GoodsDetailsActivity, goodsDetailsModel!!)
        }
        // The listener is reassigned on every call, so it always refers to the current activity
        // state.
        pop?.mItemListener = object : SDialog.onClickItemListener {
            override fun addShopCarListener(quantity: Int?, groupItem: Map<String, AttrListItem>) {
                // Example: a groupItem of {"3" -> attribute with id "7", name "Red"} becomes
                // [{"attr_group_id":"3","attr_id":"7","attr_name":"Red"}]. A null id or name
                // becomes "", and an empty map yields "[]".
                var list = arrayListOf<Map<String, String>>()
                if (groupItem.isNotEmpty()) {
                    for ((k, v) in groupItem) {
                        var attr_id = if (v.attr_id.isNullOrEmpty()) "" else v.attr_id
                        var attr_name = if (v.attr_name.isNullOrEmpty()) "" else v.attr_name
                        val map: MutableMap<String, String> = mapOf("attr_group_id" to k, "attr_id" to attr_id!!, "attr_name" to attr_name!!).toMutableMap()
                        list.add(map)
                    }
                }
                viewModel.addShopCar(goodsDetailsModel?.id!! , quantity!! , Gson().toJson(list))
                pop?.dismiss()
            }

            override fun closeDialog() {
                pop?.dismiss()
            }
        }
        pop?.show()
    }

        /**
         * The fragment's request to see reviews swaps the title, replaces the detail fragment and
         * hides the buy bar.
         */
        override fun toAssessActivity(model: Num?) {
        findViewById<TextView>(R.id.goods_details_tvTitle).text = "商品评价"
        initFragmentManager(GoodsAllAssessFragment(), model)
        findViewById<ConstraintLayout>(R.id.goods_details_bottom_layout).visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after the default back handling. Whenever the stack holds at most one entry,
        // the detail title and the bottom bar are restored.
        if (supportFragmentManager.backStackEntryCount <=1 ){
            findViewById<TextView>(R.id.goods_details_tvTitle).text = "商品详情"
            findViewById<ConstraintLayout>(R.id.goods_details_bottom_layout).visibility = View.VISIBLE
        }
    }

    /**
     * This is the only place the model is set, and showPop depends on it.
     */
    override fun setGoodsDetailModel(models: GoodsDetailsModel) {
        goodsDetailsModel = models
    }
    override fun selectSpu() {
        showPop()
    }


    companion object {
        const val GOODSID = "new_goods_id"
        /**
         * Packs the goods id under GOODSID, the key initView reads.
         */
        fun startActivity(activity: Activity, goodsId : String, requestCode: Int? = null) {
            val intent = Intent(activity, GoodsDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(GOODSID, goodsId)
            // A requestCode of null or 0 or less starts the activity normally, and a code such as
            // 5 starts it for a result.
            if (requestCode != null && requestCode > 0) {
                activity.startActivityForResult(intent.putExtras(bundle), requestCode)
            } else {
                activity.startActivity(intent.putExtras(bundle))
            }

        }
    }

}
