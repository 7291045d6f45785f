/*
 * Shows a product's details screen. It reads the goods id from the launch extras, hosts a details
 * fragment in one frame and swaps in an assessment fragment on request, and drives the bottom bar
 * for customer service, collecting, cart and buying. The fragment calls back through the listener
 * methods to hand over the loaded model and collect state. That model is kept in goodsModel, and
 * the collect, cart and buy actions read it, so they do nothing until it arrives. Collecting is a
 * round trip: a tap asks the view model for the current state, and its answer decides whether to
 * add or delete.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.GoodsAssessFragment
import com.obnevan.fragment.GoodsDetailsFragment
import com.obnevan.model.GoodsDetailModel
import com.obnevan.model.Num
import com.obnevan.model.SubmitGoodModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.GoodsDetailsViewModel
import com.obnevan.widget.SkuDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.math.BigDecimal

@Viewable(R.layout.activity_product_details)
class ProductDetailsActivity :
    BaseXActivity<GoodsDetailsViewModel>(GoodsDetailsViewModel::class.java),
    GoodsDetailsFragment.onFragmentListener {

    /**
     * Set only by setGoodsDetailModel; while it is null, the collect, cart and buy actions skip
     * without feedback.
     */
    var goodsModel: GoodsDetailModel? = null
    /**
     * Filled from the GOODSID extra in initView and put into the arguments of every fragment
     * loaded by initFragmentManager.
     */
    private var mGoodsId: String = ""
    /**
     * Built on the first showPop call that finds goodsModel set, then reused for later opens.
     */
    private var pop: SkuDialog? = null

    override fun initView() {
        setTitle("商品详情")
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        // The details fragment is loaded only when the GOODSID extra is present; otherwise the
        // screen shows just its title.
        this.intent.extras?.let {
            it.getString(GOODSID)?.let {
                mGoodsId = it
                initFragmentManager(GoodsDetailsFragment(), null)
                // 清除选中内容
                LiveEventBus.get("chooseContent", String::class.java).post("")
            }
        }
    }

    /**
     * 加载Fragment
     */
    fun initFragmentManager(fragment: Fragment, model: Num?) {
        // Each call builds a fresh argument bundle with the goods id and, when a Num is given,
        // that model under "assessModel".
        var manager = supportFragmentManager
        val transition: FragmentTransaction = manager.beginTransaction()
        var bundle: Bundle = Bundle()
        bundle.putString(GOODSID, mGoodsId)
        model?.let {
            bundle.putSerializable("assessModel", it)
        }
        fragment.arguments = bundle
        // Only the assessment fragment gets a back-stack entry, so back from it returns to the
        // details fragment. The details fragment has none, so back from it closes the activity.
        if (fragment is GoodsAssessFragment) {
            // 商品评论界面：添加到返回栈
            transition.addToBackStack(null)
        }
        transition.replace(R.id.productDetails_frameLayout, fragment)
        transition.commit()
    }

    /**
     * 设置标题内容
     */
    fun setTitle(name: String) {
        findViewById<TextView>(R.id.productDetails_tvTitle).setText(name)
    }

    /**
     * 设置是否收藏
     */
    private fun setCollect(collect: String?) {
        // Null, empty or "false" mean not collected and "true" means collected; any other string
        // leaves the icon and label unchanged.
        if (collect.isNullOrEmpty() || collect == "false") {
            val tvCollectionDrawable: Drawable? =
                resources.getDrawable(R.mipmap.icon_shoucang)
            findViewById<TextView>(R.id.productDetails_collection)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    tvCollectionDrawable,
                    null,
                    null
                )
            findViewById<TextView>(R.id.productDetails_collection).setText("收藏")
        } else if (collect == "true") {
            val tvCollectionDrawable: Drawable? =
                resources.getDrawable(R.mipmap.icon_collect_true)
            findViewById<TextView>(R.id.productDetails_collection)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    tvCollectionDrawable,
                    null,
                    null
                )
            findViewById<TextView>(R.id.productDetails_collection).setText("已收藏")
        }
    }

    override fun addListener() {
        // 返回
        findViewById<ImageView>(R.id.productDetails_ivBack).setOnClickListener {
            this@ProductDetailsActivity.onBackPressed()
        }
        // 联系客服
        findViewById<TextView>(R.id.productDetails_customer).setOnClickListener {
            OnlineServiceActivity.startActivity(
                this@ProductDetailsActivity,
                "https://w16.53kf.com/webCompany.php?kf_sign=YOUR_KF_SIGN&arg=YOUR_KF_ARG&style=3&custom_channel=%e5%ae%89%e5%8d%93%e8%bd%a6%e4%b8%bb%e7%ab%af"
            )
        }
        // 收藏
        findViewById<TextView>(R.id.productDetails_collection).setOnClickListener {
            // The tap does not toggle directly: it requests the current state, and the
            // ifCollectLiveData observer below picks add or delete from the answer.
            checkLogin {
                goodsModel?.id?.let { id -> viewModel.getCollectBySpuId(id) }
            }
        }
        // 购物车
        findViewById<TextView>(R.id.productDetails_shopcar).setOnClickListener {
            checkLogin {
                this.startActivity(Intent(this, ShopCarActivity::class.java))
            }
        }
        // 加入购物车
        findViewById<TextView>(R.id.productDetails_join_shop_car).setOnClickListener {
            checkLogin {
                showPop()
            }
        }
        // 立即购买
        findViewById<TextView>(R.id.productDetails_tvBuy).setOnClickListener {
            checkLogin {
                showPop()
            }
        }

        // 收藏
        viewModel.collectLiveData.observe(this) { setCollect(it) }

        // 收藏状态
        viewModel.ifCollectLiveData.observe(this) {
            // Uses the same reading as setCollect: not collected leads to an add, collected leads
            // to a delete, and other values do nothing.
            if (it.isNullOrEmpty() || it == "false") {
                addCollect()
            } else if (it == "true") {
                deleteCollect()
            }
        }
    }

    /**
     * 添加收藏
     */
    fun addCollect() {
        checkLogin {
            // A null or empty id returns early, so the !! below only runs on a non-empty id.
            if (goodsModel?.id.isNullOrEmpty()) {
                return@checkLogin
            }
            viewModel.addCollect(spuId = goodsModel?.id!!)
        }
    }

    /**
     * 取消收藏
     */
    fun deleteCollect() {
        checkLogin {
            // Same guard as addCollect before the delete request.
            if (goodsModel?.id.isNullOrEmpty()) {
                return@checkLogin
            }
            viewModel.deleteCollect(spuId = goodsModel?.id!!)
        }
    }

    /**
     * 商品选择请购Pop
     */
    internal fun showPop() {
        // The dialog is built only once goodsModel is known. The click listener below is set again
        // on every call, replacing the previous one.
        if (pop == null) {
            goodsModel?.let {
                val skuList = it.skuList
                val img = it.img
                pop = SkuDialog(this)
                pop?.setData(img, skuList!!.toMutableList())
            }
        }
        pop?.setMItemListener(object : SkuDialog.onClickItemListener {
            override fun buyListener(
                quantity: String,
                spuId: String,
                skuImg: String?,
                skuTitle: String?,
                price: BigDecimal?
            ) {
                // 立即购买
                buyNow(quantity, spuId, skuImg, skuTitle, price)
            }

            // 加入购物车
            override fun addShoppCarListener(quantity: String, spuId: String) {
                // The dialog's id is passed on as the skuId argument of addCart.
                addCart(quantity, spuId, 0)
            }

            override fun closeDialog(quantity: String, title: String, price: String) {
                // Closing broadcasts the chosen title on chooseContent, the same event initView
                // clears with an empty string.
                LiveEventBus.get("chooseContent", String::class.java).post(title)
            }
        })
        pop?.show()
    }

    /**
     * 加入购物车
     */
    fun addCart(num: String, skuId: String, type: Int) {
        checkLogin {
            // An empty quantity or id reopens the dialog instead of sending a cart request.
            if (num.isEmpty() || skuId.isEmpty()) {
                showPop()
            } else {
                goodsModel?.let {
                    viewModel.addCart(num, skuId)
                }
            }
        }

    }

    /**
     * 立即购买（调用提交订单界面）
     */
    private fun buyNow(
        num: String,
        spuId: String,
        skuImg: String?,
        skutTitle: String?,
        price: BigDecimal?
    ) {
        checkLogin {
            // With an empty quantity, no order screen is opened.
            if (num.isEmpty()) {
                return@checkLogin
            }

            goodsModel?.let {
                // Builds a one-item order. When the dialog supplies no SKU image, the product
                // image is used; for example, skuImg null gives it.img.
                val model = SubmitGoodModel(
                    num.toInt(),
                    skuImg ?: it.img,
                    it.title,
                    skutTitle,
                    price,
                    spuId,
                    it.categoryId
                )
                val list: MutableList<SubmitGoodModel> = mutableListOf()
                list.add(model)
                SubmitOrderActivity.startActivity(
                    this@ProductDetailsActivity,
                    list as ArrayList<SubmitGoodModel>,
                    true
                )
            }
        }
    }

    override fun setCollectListener(setCollect: String?) {
        // Only non-null states reach setCollect, so a null from the fragment keeps the current
        // icon.
        setCollect?.let { setCollect(it) }
    }

    override fun setGoodsDetailModel(models: GoodsDetailModel) {
        this.goodsModel = models
        // A value of "1" enables both buy buttons at full opacity, and "0" disables them and dims
        // the bar to 0.5. Any other value, null included, leaves the buttons as they were.
        val canBuy = models.isCanBuy
        if (canBuy ==
                "1"
        ) {
            findViewById<TextView>(R.id.productDetails_join_shop_car).isEnabled = true
            findViewById<TextView>(R.id.productDetails_tvBuy).isEnabled = true
            findViewById<LinearLayout>(R.id.productDetail_llBtn).alpha = 1f
        } else if (canBuy == "0") {
            findViewById<TextView>(R.id.productDetails_join_shop_car).isEnabled = false
            findViewById<TextView>(R.id.productDetails_tvBuy).isEnabled = false
            findViewById<LinearLayout>(R.id.productDetail_llBtn).alpha = 0.5f
        }
    }

    override fun selectSpu() {
        showPop()
    }

    override fun toAssessActivity(model: Num?) {
        // The title is changed before the fragment swap; onBackPressed restores it.
        setTitle("商品评价")
        initFragmentManager(GoodsAssessFragment(), model)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This check runs after super has popped. For example, with one assessment entry the pop
        // leaves 0 entries and the title returns to the details text.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            setTitle("商品详情")
        }
    }

    companion object {
        /**
         * The extras key shared by the launchers, initView and the fragment arguments.
         */
        const val GOODSID = "goods_id"

        /**
         * 跳转
         */
        fun startActivity(activity: Activity, goodsId: String) {
            // The three launchers differ only in the caller. A fragment caller supplies its
            // context for the Intent and starts it itself, while the requestCode variant starts
            // the activity for a result.
            Intent(activity, ProductDetailsActivity::class.java).run {
                val bundle = Bundle()
                bundle.putString(GOODSID, goodsId)
                activity.startActivity(putExtras(bundle))
            }
        }

        fun startActivity(activity: Fragment, goodsId: String) {
            Intent(activity.context, ProductDetailsActivity::class.java).run {
                val bundle = Bundle()
                bundle.putString(GOODSID, goodsId)
                activity.startActivity(putExtras(bundle))
            }
        }

        fun startActivity(activity: Activity, goodsId: String, requestCode: Int) {
            Intent(activity, ProductDetailsActivity::class.java).run {
                val bundle = Bundle()
                bundle.putString(GOODSID, goodsId)
                activity.startActivityForResult(putExtras(bundle), requestCode)
            }
        }
    }
}
