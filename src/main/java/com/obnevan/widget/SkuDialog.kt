/*
 * Shows a bottom dialog where the user picks one Sku variant of a product and a quantity, then
 * passes that choice to a listener. The constructor inflates the layout. setData must be called
 * afterwards with a non-empty list to fill the price, stock and image views, install the variant
 * grid and attach the click handlers. The selected variant is kept in the sku field, and the
 * quantity is kept as text in tvNums. Buy, cart, plus and detach all read both. Buy and cart
 * notify the listener and then close the dialog. When the window detaches, closeDialog reports the
 * final state if a listener is set.
 */
package com.obnevan.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.adapter.ItemSkuAdapter
import com.obnevan.model.Sku
import com.obnevan.utils.ToastUtil
import com.google.android.flexbox.FlexboxLayoutManager

import java.math.BigDecimal

class SkuDialog : Dialog {
    constructor(context: Context) : this(context, R.style.CommonBottomDialogStyle)
    /**
     * initView runs here so that view exists before setData looks up its children.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mContext = context
        initView()
    }

    /**
     * Assigned in the secondary constructor before initView runs, and later used for Glide and the
     * adapter.
     */
    var mContext: Context
    /**
     * The renamed generated setter avoids a JVM signature clash with the explicit setMItemListener
     * below.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    /**
     * Root of dialog_sku. Every child lookup in setData and onDetachedFromWindow searches this
     * view.
     */
    private var view: View? = null
    private fun initView() {
        view = View.inflate(context, R.layout.dialog_sku, null)
        window!!.setContentView(view)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Selected variant. It stays null until setData runs with a non-empty list.
     */
    private var sku: Sku? = null
    fun setData(titleImg: String, list: MutableList<Sku>) {
        val rvGoodsInfo = view?.findViewById<RecyclerView>(R.id.popGoodsInfo_RV)
        val ivGoods = view?.findViewById<ImageView>(R.id.popGoodsInfo_ivGoods)
        val ivJia = view?.findViewById<ImageView>(R.id.popGoodsInfo_ivJia)
        val ivJian = view?.findViewById<ImageView>(R.id.popGoodsInfo_ivJian)
        val tvPrice = view?.findViewById<TextView>(R.id.popGoodsInfo_tvSprice)
        val tvStock = view?.findViewById<TextView>(R.id.popGoodsInfo_tvStock)
        val viewTop = view?.findViewById<View>(R.id.popGoodsInfo_viewTop)
        val tvNums = view?.findViewById<TextView>(R.id.popGoodsInfo_tvSelectNum)
        val tvShoppCar = view?.findViewById<TextView>(R.id.popGoodsInfo_tvShoppCar)
        val tvBuy = view?.findViewById<TextView>(R.id.popGoodsInfo_tvBuy)
        // With an empty list nothing is wired: the buttons get no listeners and sku stays null.
        if (list.size > 0 && null != view) {
            // 表示单行内容可以根据文字长度自适应
            val layoutManager = FlexboxLayoutManager(mContext)
            if (null != rvGoodsInfo) {
                rvGoodsInfo.layoutManager = layoutManager
            }
            // The first entry is the default selection, matching setCurPos(0) below.
            sku = list[0]
            val stock = sku!!.stock
            // Prices are stored in hundredths and shown divided by 100, e.g. 1999 becomes 19.99.
            val sprice = sku!!.price.divide(BigDecimal("100"))
            tvPrice?.text = "¥" + sprice
            tvStock?.text = "库存" + stock + "件"
            // A stock of zero or less forces the count to 0, so buy and cart show the no-stock
            // toast. Otherwise the layout's initial count stays.
            if (stock <= 0) {
                tvNums?.text = "0"
            }
            // The variant's own image is used if present; otherwise the product image titleImg is
            // shown with the same rounded transform.
            if (sku?.img.isNullOrEmpty()) {
                Glide.with(mContext!!).load(titleImg)
                        .apply(RequestOptions().transform(GlideRoundTransform(context, 5)))
                        .into(ivGoods!!)
            } else {
                Glide.with(mContext!!).load(sku?.img)
                        .apply(RequestOptions().transform(GlideRoundTransform(context, 5)))
                        .into(ivGoods!!)
            }
            val adapter = ItemSkuAdapter(mContext, list)
            adapter.setMItemListener(object : ItemSkuAdapter.onClickItemListener {
                override fun OnItemListener(sku: Sku, pos: Int) {
                    // The chosen Sku replaces the field read by buy, cart, plus and
                    // onDetachedFromWindow. The current count in tvNums is lowered to its stock.
                    this@SkuDialog.sku = sku
                    // Tells the adapter which position to highlight.
                    adapter.setCurPos(pos)
                    val sprice = sku.price.divide(BigDecimal("100"))
                    tvPrice?.text = "¥" + sprice
                    tvStock?.text = "库存" + sku.stock + "件"
                    // Example: count 5 and new stock 3 gives 3; new stock -2 gives 0. Non-numeric
                    // text leaves the count as it is.
                    val curNum = tvNums?.text?.toString()?.trim()?.toIntOrNull()
                    if (curNum != null && curNum > sku.stock) {
                        tvNums?.text = maxOf(sku.stock, 0).toString()
                    }
                    if (!sku.img.isNullOrEmpty()) {
                        Glide.with(mContext!!).load(sku.img)
                                .apply(RequestOptions().transform(GlideRoundTransform(context, 5)))
                                .into(ivGoods!!)
                    } else {
                        Glide.with(mContext!!).load(titleImg)
                                .apply(RequestOptions().transform(GlideRoundTransform(context, 5)))
                                .into(ivGoods!!)
                    }
                }
            })
            if (null != rvGoodsInfo) {
                rvGoodsInfo.adapter = adapter
            }
            // Highlights the first entry so the grid agrees with sku = list[0].
            adapter.setCurPos(0)
            if (null != viewTop) {
                // Tapping the area above the panel closes the dialog.
                viewTop.setOnClickListener { closePop() }
            }
            if (null != tvBuy) {
                tvBuy.setOnClickListener {
                    val tvNumsStr = tvNums?.text?.toString()?.trim()
                    // An empty count ignores the click.
                    if (tvNumsStr.isNullOrEmpty()) {
                        return@setOnClickListener
                    }
                    val num = tvNumsStr.toInt()
                    // A count of 0 shows the no-stock toast instead of buying.
                    if (num > 0) {
                        val spuId = sku?.id
                        // Without a listener the click does nothing and the dialog stays open.
                        if (null != mItemListener) {
                            // A missing or empty id shows a toast asking the user to pick a
                            // variant.
                            if (spuId.isNullOrEmpty()) {
                                ToastUtil.showShort("请选择商品规格")
                                return@setOnClickListener
                            }
                            // The quantity is passed as the raw text. The price is passed
                            // undivided, unlike closeDialog, which divides it by 100.
                            mItemListener?.buyListener(tvNumsStr, spuId, sku?.img, sku?.title, sku?.price)
                            closePop()
                        }
                    } else {
                        ToastUtil.showShort("已经没有库存了")
                    }
                }
            }
            if (null != tvShoppCar) {
                // Applies the same checks as buy but passes only the quantity and the id.
                tvShoppCar.setOnClickListener {
                    val tvNumsStr = tvNums?.text?.toString()?.trim()
                    if (tvNumsStr.isNullOrEmpty()) {
                        return@setOnClickListener
                    }
                    val num = tvNumsStr.toInt()
                    if (num > 0) {
                        val spuId = sku?.id
                        if (null != mItemListener) {
                            if (spuId.isNullOrEmpty()) {
                                ToastUtil.showShort("请选择商品规格")
                                return@setOnClickListener
                            }
                            mItemListener?.addShoppCarListener(tvNumsStr, spuId)
                            closePop()
                        }
                    } else {
                        ToastUtil.showShort("已经没有库存了")
                    }
                }
            }
            if (null != ivJian) {
                ivJian.setOnClickListener {
                    val tvNumsStr = tvNums?.text?.toString()?.trim()!!
                    if (tvNumsStr.isEmpty()) {
                        return@setOnClickListener
                    }
                    val num = tvNumsStr.toInt()
                    // The lower bound is 1: at 1 the count stays and a toast shows.
                    if (num > 1) {
                        tvNums?.text = (num - 1).toString()
                    } else {
                        ToastUtil.showShort("已经没有库存了")
                    }
                }
            }
            if (null != ivJia) {
                ivJia.setOnClickListener {
                    val tvNumsStr = tvNums?.text?.toString()?.trim()!!
                    if (tvNumsStr.isEmpty()) {
                        return@setOnClickListener
                    }
                    val num = tvNumsStr.toInt()
                    // The upper bound is the selected variant's stock. Example: with stock 3, a
                    // count of 2 becomes 3, and a count of 3 shows a toast.
                    if (num < sku!!.stock) {
                        tvNums?.text = (num + 1).toString()
                    } else {
                        ToastUtil.showShort("已经没有库存了")
                    }
                }
            }


        }
    }

    private fun closePop() {
        // Dismisses only while showing, so a second call does nothing.
        when {
            this.isShowing -> {
                this.dismiss()
            }
        }
    }

    /**
     * Runs whenever the window detaches, whether closed by buy, cart, the top area or an outside
     * touch. It reports the count and the selected title along with the price divided by 100 as
     * text.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (null != mItemListener) {
            val tvNums = view?.findViewById<TextView>(R.id.popGoodsInfo_tvSelectNum)
            val tvNumsStr = tvNums?.text.toString().trim()
            mItemListener?.closeDialog(tvNumsStr, sku?.title?:"", sku?.price?.divide(BigDecimal("100")).toString())
        }
    }

    /**
     * Every quantity is passed as the text of the count view.
     */
    interface onClickItemListener {
        fun buyListener(quantity: String, spuId: String, skuImg: String?, skuTitle: String?, price: BigDecimal?)
        fun addShoppCarListener(quantity: String, spuId: String)
        fun closeDialog(quantity: String, title: String, price: String)
    }
}
