/*
 * Shows the shopping cart: cart items fetched through the view model fill listItem, which backs a
 * RecyclerView adapter, and checked items are kept in maps keyed by item id. Item checks,
 * select-all, quantity changes and deletion all update maps first; then they push it to the
 * adapter with setCurPos and recompute the total price and checkout count from it. After a
 * quantity change the whole list is reloaded, and checkMapModel swaps each selected entry for its
 * fresh object so totals use the new quantities. The title's right button switches between the
 * checkout bar and a batch-delete button.
 */
package com.obnevan.activity

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.ShopCarListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ShopCarListItem
import com.obnevan.model.SubmitGoodModel
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ShopCarViewModel
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_shop_car)
class ShopCarActivity : BaseXActivity<ShopCarViewModel>(ShopCarViewModel::class.java) {

    /**
     * Handed to the adapter at creation and only changed in place (it is a val), so each change is
     * followed by notifyDataSetChanged.
     */
    val listItem = mutableListOf<ShopCarListItem>()

    /**
     * Selected items by id; mutableMapOf keeps insertion order, so checkout entries follow the
     * order items were checked.
     */
    val maps = mutableMapOf<String, ShopCarListItem>()

    var adapter: ShopCarListAdapter? = null

    /**
     * Select-all state, flipped only by checkSeller; single-item checks change the icons but not
     * this flag.
     */
    private var checkFlag = false

    /**
     * True while the delete button replaces the checkout bar.
     */
    private var editFlag = false

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "购物车"
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.title_tvRight).apply {
            text = "编辑"
            setTextColor(resources.getColor(R.color.c020202))
            visibility = View.VISIBLE
        }
        // The adapter is built before the first load so the load callback has an adapter to
        // notify.
        getCarListAdapter()
        initData(1)
    }

    /**
     *  isDb 1 追加列表数据  0 重新刷新列表
     */
    fun initData(isDb: Int) {
        // Both branches notify the adapter; only a full reload (0) re-syncs the selection, because
        // old selected objects may hold outdated quantities.
        viewModel.getShopCarList({
            if (isDb == 1) {
                listItem.addAll(it)
                adapter?.notifyDataSetChanged()
            } else if (isDb == 0) {
                listItem.clear()
                listItem.addAll(it)
                adapter?.notifyDataSetChanged()
                checkMapModel()
            }
        }, {
            ToastUtil.showShort(it)
        })
    }

    private fun getCarListAdapter() {
        findViewById<RecyclerView>(R.id.shop_car_recycler)
            .layoutManager = LinearLayoutManager(this)
        adapter = ShopCarListAdapter(this, listItem)
        findViewById<RecyclerView>(R.id.shop_car_recycler)
            .adapter = adapter

        adapter!!.apply {
            setMOnItemClickListener(object :
                ShopCarListAdapter.OnItemClickListener {
                override fun onCheckedListener(
                    id: String,
                    model: ShopCarListItem
                ) {
                    checkStatus(id, model)
                }

                override fun addListener(textView: AppCompatTextView, skuid: String) {
                    // The quantity is read from the row's text view as shown and sent as a string;
                    // the success callback reloads the whole list with mode 0.
                    val num = textView.text.toString().trim()
                    viewModel?.addCart(this@ShopCarActivity, num, skuid) {
                        initData(0)
                    }
                }

                override fun deleteListener(textView: AppCompatTextView, skuid: String) {
                    val num = textView.text.toString().trim()
                    viewModel?.subCart(this@ShopCarActivity, num, skuid) {
                        initData(0)
                    }
                }

            })
        }
    }

    override fun addListener() {
        findViewById<TextView>(R.id.shop_car_tvCheckAll2)
            .setOnClickListener {
                checkSeller()
            }

        findViewById<TextView>(R.id.shop_car_tvCheckAll)
            .setOnClickListener {
                checkSeller()
            }

        // Toggles edit mode: "完成" shows the delete button and hides the checkout bar, "编辑" does
        // the reverse.
        findViewById<TextView>(R.id.title_tvRight).setOnClickListener {
            if (editFlag) {
                findViewById<TextView>(R.id.title_tvRight).text = "编辑"
                findViewById<LinearLayout>(R.id.shop_car_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shop_car_tvDelete).visibility = View.GONE
                editFlag = false
            } else {
                findViewById<TextView>(R.id.title_tvRight).text = "完成"
                findViewById<LinearLayout>(R.id.shop_car_ll).visibility = View.GONE
                findViewById<TextView>(R.id.shop_car_tvDelete).visibility = View.VISIBLE
                editFlag = true
            }
        }

        findViewById<TextView>(R.id.shop_car_tvDelete).setOnClickListener {
            if (maps.isEmpty()) {
                ToastUtil.showShort("你还没有选择商品")
                return@setOnClickListener
            }
            val  builder = AlertDialog.Builder(this)
            builder.setMessage("确定将这" + maps.size + "个宝贝删除？")
            builder.setNegativeButton("我在想想",null)
            builder.setPositiveButton("删除",DialogInterface.OnClickListener { dialog, which ->

               if (maps.isEmpty()) {
                   ToastUtil.showShort("你还没有选择商品")
                   return@OnClickListener
               }
               // An explicit iterator is used so entries can be removed from maps while looping
               // over it.
               val iterator: MutableIterator<MutableMap.MutableEntry<String, ShopCarListItem>> = maps.iterator()
               while (iterator.hasNext()) {
                   val key: MutableMap.MutableEntry<String, ShopCarListItem> = iterator.next()
                   // Entries whose item has no id are skipped and stay in maps.
                   val itemId = key.value.id ?: continue
                   // 请求接口删除
                   viewModel?.removeCart(itemId)
                   listItem?.let {
                       if (it.size > 0) {
                           for (i in 0 until it.size) {
                               if (itemId == it[i].id) {
                                   // An entry leaves maps only if its id is found in listItem;
                                   // break stops the scan once that row has been removed.
                                   listItem.removeAt(i)
                                   iterator.remove()
                                   break
                               }
                           }
                       }
                   }
               }
               // Totals are shown as zero after deletion instead of being recomputed.
               resetPrice()
               adapter?.apply {
                   notifyDataSetChanged()
               }
            })
            builder.show()
        }

        findViewById<AppCompatTextView>(R.id.shop_car_total_num).setOnClickListener {
            if (maps.isEmpty()) {
                ToastUtil.showShort("你还没有选择商品")
                return@setOnClickListener
            }
            val submitList = arrayListOf<SubmitGoodModel>()
            // Each selected entry becomes one SubmitGoodModel with the quantity and price it holds
            // now.
            maps.forEach {
                val item = it.value
                submitList.add(
                    SubmitGoodModel(
                        item.num,
                        item.spuImg,
                        item.title, item.title,
                        item.price, item.skuId, item.categoryId
                    )
                )
            }
            SubmitOrderActivity.startActivity(this, submitList, false)
        }
    }

    private fun checkSeller() {
        listItem?.let {
            val checkYes = resources.getDrawable(R.drawable.gift_pack_icon_check)
            val checkNo = resources.getDrawable(R.drawable.gift_pack_icon_check_no)
            // A second press after select-all clears every selection, whatever the rows currently
            // show.
            if (checkFlag) {
                // 全选状态  点击全不选
                maps.clear()
                adapter?.setCurPos(maps)
                findViewById<TextView>(R.id.shop_car_tvCheckAll)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(checkNo, null, null, null)
                findViewById<TextView>(R.id.shop_car_tvCheckAll2)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(checkNo, null, null, null)
                checkFlag = false
                resetPrice()
            } else {
                // 全不选状态  点击全选
                maps.clear()
                it.forEach {
                    val itemId = it.id!!
                    checkStatus(itemId,it)
                }
                findViewById<TextView>(R.id.shop_car_tvCheckAll)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(checkYes, null, null, null)
                findViewById<TextView>(R.id.shop_car_tvCheckAll2)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(checkYes, null, null, null)
                // checkStatus already recomputed totals for each item; this final call leaves the
                // total for the full set.
                calculationAll()
                checkFlag = true
            }
        }
    }
    /**
     * 计算全部的金额
     */
    fun calculationAll() {
        // Sums price divided by 100 times quantity over the selected items. For example, price
        // 1990 with num 2 gives 19.9 × 2 = 39.8, shown as "¥39.8", and the button shows "结算(1)".
        if (!maps.isEmpty()) {
            var totalMonet:BigDecimal = BigDecimal(0)
            var num: Int
            var price: BigDecimal?
            LogUtils.log("选中的数量", maps.size.toString())
            maps.iterator().forEach {
                num = it.value.num
                // BigDecimal division by 100 always ends, so no rounding mode is needed.
                price = it.value.price?.divide(BigDecimal("100"))
                var price2:BigDecimal? = price!!.multiply(BigDecimal(num))
                totalMonet = totalMonet.add(price2)
            }
            findViewById<AppCompatTextView>(R.id.shop_car_total_money).text =
                "¥$totalMonet"
            findViewById<AppCompatTextView>(R.id.shop_car_total_num).text =
                "结算(" + maps.size + ")"
        } else {
            resetPrice()
        }
    }

    /**
     * Used whenever nothing should count toward the total; it does not touch maps.
     */
    fun resetPrice() {
        findViewById<AppCompatTextView>(R.id.shop_car_total_money)
            .text = "¥0"
        findViewById<AppCompatTextView>(R.id.shop_car_total_num)
            .text = "结算(0)"
    }

    /**
     * Replaces each selected value with the freshly loaded item of the same id, so totals reflect
     * server-side quantities. On an empty map it returns early and leaves the totals as they are.
     */
    fun checkMapModel() {
        if (maps.isEmpty()) {
            return
        }
        maps.iterator().forEach {
            val itemId = it.key
            listItem.forEach {
                if (it.id!! == itemId) {
                    maps[it.id!!] = it
                }
            }
        }
        calculationAll()
    }

    private fun checkStatus(
        itemId: String,
        it: ShopCarListItem
    ) {
        // Toggles membership: a second check of the same id unselects it.
        if (maps.containsKey(itemId)) {
            maps.remove(itemId)
        } else {
            maps.put(itemId, it)
        }
        // The select-all icons turn on once selections reach the list size. For example, 3 items
        // with 3 selected gives checked icons; with 2 selected they show unchecked.
        if (maps.size >= listItem.size) {
            findViewById<TextView>(R.id.shop_car_tvCheckAll)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.gift_pack_icon_check), null, null, null)
            findViewById<TextView>(R.id.shop_car_tvCheckAll2)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.gift_pack_icon_check), null, null, null)
        } else {
            findViewById<TextView>(R.id.shop_car_tvCheckAll)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.gift_pack_icon_check_no), null, null, null)
            findViewById<TextView>(R.id.shop_car_tvCheckAll2)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.gift_pack_icon_check_no), null, null, null)
        }
        // The adapter gets the current selection before totals are recomputed.
        adapter?.setCurPos(maps)
        calculationAll()
    }
}
