/*
 * Shows one card order fetched by id, then lets the user cancel it or pay for it. initView reads
 * the id and an optional category from the launch extras and asks the view model for the order,
 * which arrives in initData. initData keeps the order in model and fills in the status, prices,
 * main goods item and a list of giveaway items. The cancel and pay handlers in addListener work on
 * that stored model, so they depend on the order having loaded. Prices arrive in hundredths and
 * are divided by 100 before they are shown or paid.
 */
package com.obnevan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.DetailsGoodsAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.GetOrderDetailModel
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.CardOrderDetailsViewModel
import com.obnevan.widget.SelectableRoundedImageView
import java.math.BigDecimal

@Viewable(R.layout.activity_card_order)
class CardOrderDetailsActivity :
    BaseXActivity<CardOrderDetailsViewModel>(CardOrderDetailsViewModel::class.java) {

    companion object {
        const val CARD_DETAILSID = "card_details_id"
        const val CARD_CATEGORYID = "card_details_categoryid"

        /**
         * This launcher is for callers that have no category, so categoryId stays empty and paying
         * always takes the carWashSpreeService branch.
         */
        fun startActivity(activity: Activity, detailsId: String, requestCode: Int) {
            val intent = Intent(activity, CardOrderDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CARD_DETAILSID, detailsId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

        /**
         * Launches through the fragment so the result comes back to that fragment, and also passes
         * the category id that decides the payment service.
         */
        fun startActivity(activity: Fragment, detailsId: String,categoryId:String, requestCode: Int) {
            val intent = Intent(activity.context, CardOrderDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CARD_DETAILSID, detailsId)
            bundle.putString(CARD_CATEGORYID, categoryId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
    }

    private var adapter: DetailsGoodsAdapter? = null
    private var model: GetOrderDetailModel? = null
    var categoryId: String = ""

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).apply {
            visibility = View.VISIBLE
            text = "订单详情"
        }

        intent.extras?.getString(CARD_CATEGORYID)?.let {
            categoryId = it
        }

        // The order is requested only when a detail id was passed; on success initData is called,
        // and on failure the message is shown as a toast.
        intent.extras?.getString(CARD_DETAILSID)?.let {
            viewModel.getCardOrderDetail(it, ::initData, { msg ->
                ToastUtil.showShort(msg!!)
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData(model: GetOrderDetailModel?) {
        this.model = model

        // These three status checks are independent, so a status other than 10, 20 or 80 leaves
        // the status texts, icon and bottom bar as the layout defines them. Only status 10 reveals
        // the bottom bar with the cancel and pay buttons.
        if (model?.status == 10) {
            findViewById<TextView>(R.id.card_order_details_tvStatus1).text = "买家未付款"
            findViewById<TextView>(R.id.card_order_details_tvStatus2).text = "等待付款"
            findViewById<LinearLayout>(R.id.card_order_details_bottom_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.card_order_details_cancle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.card_order_details_toPay).visibility = View.VISIBLE
            Glide.with(this)
                .load(R.mipmap.icon_store_tobe_pay).into(findViewById<ImageView>(R.id.card_order_details_ivStatus))
        }

        if (model?.status == 20) {
            findViewById<TextView>(R.id.card_order_details_tvStatus1).text = "买家已付款"
            findViewById<TextView>(R.id.card_order_details_tvStatus2).text = "等待使用"
            Glide.with(this)
                .load(R.mipmap.icon_store_yishiyong).into(findViewById<ImageView>(R.id.card_order_details_ivStatus))
        }

        if (model?.status == 80) {
            findViewById<TextView>(R.id.card_order_details_tvStatus1).text = "订单已取消"
            // For a cancelled order the second status line shows the order's cancelReason instead
            // of fixed text.
            findViewById<TextView>(R.id.card_order_details_tvStatus2).text = model?.cancelReason
            Glide.with(this)
                .load(R.mipmap.icon_store_quxiao).into(findViewById<ImageView>(R.id.card_order_details_ivStatus))
        }

        // Amounts are in hundredths, so a totalPrice of 1250 becomes 12.5 before it is passed to
        // toPrice. Dividing by 100 always gives an exact decimal, so calling divide without a
        // rounding mode does not throw here.
        findViewById<TextView>(R.id.card_order_details_price).text = "¥" + (model?.totalPrice?.divide(BigDecimal(100))).toPrice()
        findViewById<TextView>(R.id.card_order_details_true_price).text ="¥" + (model?.actualPrice?.divide(BigDecimal(100))).toPrice()
        findViewById<TextView>(R.id.card_order_details_coupon).text = "¥" + (model?.discountedPrice?.divide(BigDecimal(100))).toPrice()
        findViewById<TextView>(R.id.card_order_details_type).text = model?.paymentMethod
        findViewById<TextView>(R.id.card_order_details_order_num).text = model?.orderNo
        findViewById<TextView>(R.id.card_order_details_create_date).text = model?.gmtCreate

        // The goods row is filled only when both the order and its orderGoodsDTO exist; if the
        // image URL is missing, only the image load is skipped.
        model?.let {orderModel->
            orderModel.orderGoodsDTO?.let{goodsModel->
                goodsModel.img?.let {  img->
                    Glide.with(this)
                        .load(img).into(findViewById<SelectableRoundedImageView>(R.id.details_item_img))
                }
                findViewById<TextView>(R.id.details_item_title).text = goodsModel.title
                findViewById<TextView>(R.id.details_item_num).text = "x" + goodsModel.sum
                findViewById<TextView>(R.id.details_item_price).text = "¥" + goodsModel.price?.divide(BigDecimal(100)).toPrice()
            }
        }

        // The giveaway items go into a new adapter as a mutable copy of giveawayDTOList, and that
        // adapter is also kept in the adapter field.
        findViewById<RecyclerView>(R.id.card_order_details_recycler).apply {
            layoutManager = LinearLayoutManager(this@CardOrderDetailsActivity)
            adapter = DetailsGoodsAdapter().apply {
                setData(model?.orderGoodsDTO?.giveawayDTOList?.toMutableList())
            }.also {
                this@CardOrderDetailsActivity.adapter = it
            }
        }
    }

    override fun addListener() {
        findViewById<TextView>(R.id.card_order_details_cancle).setOnClickListener {
            // The click is ignored until the order has loaded; after a successful cancel the
            // activity returns RESULT_OK to whoever started it for a result and then closes.
            model?.let {
                viewModel?.cancelCardOrder(it.orderId!!) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        findViewById<TextView>(R.id.card_order_details_toPay).setOnClickListener {
            // Category "7" pays under the odbService tag and any other category under
            // carWashSpreeService. The amount is actualPrice over 100 as a string, so 3000 is sent
            // as "30".
            if(!categoryId.isNullOrEmpty() && categoryId == "7"){
                PayNewActivity.startActivity(this, model?.orderId!!,(model?.actualPrice)?.divide(BigDecimal(100)).toString(),"odbService")
            }else{
                PayNewActivity.startActivity(this, model?.orderId!!,(model?.actualPrice)?.divide(BigDecimal(100)).toString(),"carWashSpreeService")
            }
        }
    }


}
