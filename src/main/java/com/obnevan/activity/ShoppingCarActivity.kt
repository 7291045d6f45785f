/*
 * Shows the shopping cart, lets the user select items, tracks the total of the selected items and
 * passes the selection on to order confirmation. Each onResume asks the view model for the cart.
 * The list observer then refills listData in place, prunes and refreshes the selection map maps,
 * pushes that map to the list adapter and recalculates the total. Row taps, select-all and
 * confirmed deletes all change maps and end in calculationAll, which computes the price total and
 * checkout count. On pause the whole list, with any quantity edits, is sent back as JSON through
 * cartEdit.
 */
package com.obnevan.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.RecommendListAdapter
import com.obnevan.adapter.ShoppingCarListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.items
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ShoppingCarViewModel
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

import java.math.BigDecimal

@Viewable(layout = R.layout.activity_shopping_car)
class ShoppingCarActivity : BaseXActivity<ShoppingCarViewModel>(ShoppingCarViewModel::class.java){

    /**
     * True after a select-all click selected every item; only checkSeller changes it, so row taps
     * that happen to select or clear every item leave it as it was.
     */
    private var checkFlag = false
    private var shopListAdapter: ShoppingCarListAdapter? = null
    /**
     * The adapter receives this instance when it is constructed, so reloads clear and refill it in
     * place rather than assigning a new list.
     */
    var listData: MutableList<items> = ArrayList()
    /**
     * Selected items keyed by cart_id. Entries are refreshed on list reloads, dropping ids no
     * longer in the cart, and are otherwise removed only by toggling, by select-all, or by a
     * confirmed delete of that id.
     */
    var maps: MutableMap<String, items> = mutableMapOf()
    /**
     * cart_id whose delete was confirmed and whose result is still pending; empty when nothing is
     * pending, and the delete observer clears it after use.
     */
    var deleteId:String = ""

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "购物车"
        initShopListAdapter()
        // Recommendations are requested once per creation, while the cart itself is refetched on
        // every onResume.
        viewModel?.getRecommendList()
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return to this screen, so the cart is refetched each
        // time it becomes visible.
        getShopCarData()
    }

    fun getShopCarData() {
        showLoading()
        viewModel?.shopCarList()
    }

    override fun addListener() {
        //商品推荐
        viewModel?.goodsRecommendLiveData?.observe(this) { items ->
            if (items != null && items.size>0){
                initRecommendListAdapter(items)
            }
        }

        viewModel?.errorMessageLiveData?.observe(this){
            // A recommendation error hides both the heading and the grid.
            findViewById<TextView>(R.id.shoppingCar_tvRecomment).visibility = View.GONE
            findViewById<RecyclerView>(R.id.shoppingCar_Rv2).visibility = View.GONE
        }

        //获取商品列表 success
        viewModel?.shopCarListData?.observe(this) { mlist ->
            if (mlist != null && mlist.size > 0) {
                // The buy bar is shown only when the cart has at least one item.
                findViewById<LinearLayout>(R.id.shoppingCar_llBuy).visibility = View.VISIBLE
                listData.clear()
                listData.addAll(mlist)
            } else {
                findViewById<LinearLayout>(R.id.shoppingCar_llBuy).visibility = View.GONE
                listData.clear()
            }
            // For example, if A and B were selected and the reload returns A and C, B is dropped
            // and A's entry is swapped for the fresh object, so the total uses A's new price and
            // num.
            maps.keys.retainAll(listData.map { it.cart_id })
            for (item in listData) if (maps.containsKey(item.cart_id)) maps[item.cart_id] = item
            shopListAdapter?.setCurPos(maps)
            calculationAll()
            shopListAdapter?.notifyDataSetChanged()
            loadingFinish()
        }

        //获取商品列表失败 error
        viewModel?.shopCarListErrorData?.observe(this) {
            listData.clear()
            findViewById<LinearLayout>(R.id.shoppingCar_llBuy).visibility = View.GONE
            shopListAdapter?.notifyDataSetChanged()
            loadingFinish()
        }

        //结算
        findViewById<TextView>(R.id.shoppingCar_tvBuy).setOnClickListener {
            // Checkout needs at least one selected item.
            if (maps.isEmpty()) {
                ToastUtil.showShort("请选择商品")
                return@setOnClickListener
            }
            val mlist: ArrayList<Map<String, Any>> = ArrayList()
            mlist.clear()
            // Each selected item becomes its own one-entry map of cart_id to item, so two
            // selections produce a list of two maps; mutableMapOf keeps insertion order, so the
            // list follows selection order.
            for (key in maps.keys) {
                val items = maps[key]
                val item= mapOf(key to items!!)
                mlist.add(item)
            }
            if (mlist.isEmpty())
                return@setOnClickListener
            ConfimOrderActivity.startActivity(this, mlist,"0", ConfimOrderActivity.FROM_CAR_TYPE)
        }

        //全选
        findViewById<TextView>(R.id.shoppingCar_tvSelectAll).setOnClickListener {
            checkSeller()
        }

        //删除
        viewModel?.deleteListData?.observe(this){
            ToastUtil.showShort(it)
            // Only a selected item affects the selection; removing it and recalculating stops the
            // total from counting it while the reload is in flight.
            if (deleteId.isNotEmpty() && maps.containsKey(deleteId)){
                maps.remove(deleteId)
                calculationAll()
            }
            deleteId = ""
            // Posts "1" on the add_car_success bus channel for any subscribers, then refetches the
            // cart so the deleted row disappears.
            LiveEventBus.get("add_car_success", String::class.java).post("1")
            getShopCarData()
        }

    }

    /**
     * 初始化商品列表
     */
    fun initShopListAdapter() {
        findViewById<RecyclerView>(R.id.shoppingCar_Rv1).layoutManager =
            LinearLayoutManager(this@ShoppingCarActivity)
        shopListAdapter = ShoppingCarListAdapter(this@ShoppingCarActivity, listData)
        if (shopListAdapter != null) {
            shopListAdapter!!.setClickListener(object : ShoppingCarListAdapter.OnClickListener {

                override fun goShopping() {
                    // Opens MainActivity with target_page set to mall and closes the cart.
                    val intent = Intent(this@ShoppingCarActivity, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("target_page","mall")
                    startActivity(intent.putExtras(bundle))
                    finish()
                }

                /**
                 * 删除购物车
                 */
                override fun DeleteItem(model: items) {
                    // The confirmation dialog appears only for items with a non-empty cart_id; the
                    // cancel button does nothing.
                    if (model.cart_id != null && model.cart_id!!.isNotEmpty()){
                        val builder = AlertDialog.Builder(this@ShoppingCarActivity)
                        builder.setTitle("确定要移除此商品？")
                        builder.setMessage("删除后内容无法修复")
                        builder.setNegativeButton("取消", null)
                        builder.setPositiveButton(
                            "确定",
                            DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                                deleteId = model.cart_id
                                viewModel?.shopCarDelete(model.cart_id)
                            })
                        builder.show()
                    }
                }

                override fun SelectItem(model: items) {
                    checkStatus(model.cart_id, model)
                }

                override fun jiaItem(model: items) {
                    // The quantity buttons only trigger a recalculation; the total is read from
                    // the item objects held in maps, so it reflects whatever num those objects
                    // carry.
                    calculationAll()
                }

                override fun jianItem(model: items) {
                    calculationAll()
                }

            })
        }
        findViewById<RecyclerView>(R.id.shoppingCar_Rv1).adapter = shopListAdapter
    }


    fun initRecommendListAdapter(mList: List<GoodsRecommendItem>) {
        findViewById<RecyclerView>(R.id.shoppingCar_Rv2).layoutManager =
            GridLayoutManager(this, 2)
        // A new adapter is built each time recommendations arrive.
        val adapter = RecommendListAdapter(mList)

        adapter.setClickListener(object : RecommendListAdapter.onClickListener{
            override fun OnItemClick(models: GoodsRecommendItem) {
                // Recommended items without an id are not opened.
                if (models.id != null && models.id!!.isNotEmpty()){
                    GoodsDetailsActivity.startActivity(this@ShoppingCarActivity, models.id!!)
                }
            }
        })
        findViewById<RecyclerView>(R.id.shoppingCar_Rv2).adapter = adapter
    }

    /**
     * Toggles one item's selection by removing a present id or adding an absent one with the given
     * item. The select-all icon shows as checked once the selection count reaches the list size,
     * for example three of three items. The adapter then gets the updated map, and the total is
     * recalculated.
     */
    private fun checkStatus(id: String, item: items) {
        if (maps.containsKey(id)) {
            maps.remove(id)
        } else {
            maps[id] = item
        }
        if (maps.size >= listData.size) {
            findViewById<TextView>(R.id.shoppingCar_tvSelectAll).setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.drawable.gift_pack_icon_check),
                null,
                null,
                null
            )
        } else {
            findViewById<TextView>(R.id.shoppingCar_tvSelectAll).setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.icon_circle_select),
                null,
                null,
                null
            )
        }
        if (shopListAdapter != null) shopListAdapter!!.setCurPos(maps)
        calculationAll()
    }

    /**
     * Sums price times num over the selected items with BigDecimal, so 12.50 x2 plus 3.00 x1 gives
     * 28.00 and the button reads 结算(2). Every selected item must have a non-null price. With
     * nothing selected it falls back to resetPrice.
     */
    fun calculationAll(){
        //不为空计算
        if (maps.isNotEmpty()){
            var totalPrice:BigDecimal  = BigDecimal(0)
            LogUtils.log("选中的数量",maps.size.toString())
            for (key in maps.keys) {
                val items :items = maps[key]!!
                val count: Int = items.num
                val price: BigDecimal = items.price!!
                totalPrice = totalPrice.add(price.multiply(BigDecimal(count)))

            }
            findViewById<TextView>(R.id.shoppingCar_tvPriceAll).text = totalPrice.toString()
            findViewById<TextView>(R.id.shoppingCar_tvBuy).text = "结算(${maps.size})"
        }else{
            resetPrice()
        }
    }

    /**
     * Toggles select-all according to checkFlag. When checkFlag is set, it clears the selection
     * and resets the total. Otherwise it clears maps and calls checkStatus for each listed item,
     * which adds each one when cart_ids are distinct. It then replaces the icon checkStatus set,
     * recalculates and sets checkFlag.
     */
    private fun checkSeller() {
        if (listData == null)
            return
        val circleCheck = resources.getDrawable(R.mipmap.icon_circle_red_45)
        val circleUnCheck = resources.getDrawable(R.mipmap.icon_circel_45)


        if (checkFlag){//如果当前状态是全选中  点击  全不选
            maps.clear()
            if (shopListAdapter != null) shopListAdapter!!.setCurPos(maps)
            findViewById<TextView>(R.id.shoppingCar_tvSelectAll).setCompoundDrawablesRelativeWithIntrinsicBounds(circleUnCheck,
                null,
                null,
                null)
            checkFlag = false
            resetPrice()
        }else{//如果当前状态不是全选中 点击  全选
            maps.clear()
            //所有商品全选上
            for (items in listData) {
                checkStatus(items.cart_id!!, items)
            }
            findViewById<TextView>(R.id.shoppingCar_tvSelectAll).setCompoundDrawablesRelativeWithIntrinsicBounds(circleCheck,
                null,
                null,
                null)
            calculationAll()
            checkFlag = true
        }
    }

    /**
     * Shows a zero total and the checkout label without a count.
     */
    private fun resetPrice() {
        findViewById<TextView>(R.id.shoppingCar_tvPriceAll).text = "0.0"
        findViewById<TextView>(R.id.shoppingCar_tvBuy).text = "结算"
    }

    override fun onPause() {
        super.onPause()
        // Sends the whole list, including quantities changed during this visit, as Gson JSON to
        // cartEdit every time the screen is paused.
        viewModel?.cartEdit(Gson().toJson(listData))
    }
}
