/*
 * Shows one store service order and lets the user cancel it, pay for it or enlarge its QR code.
 * The order id from the launch intent goes to the view model, and the returned order is drawn by
 * initData and kept in model so the click handlers set up in addListener can read it later. Once
 * the order is drawn, a second request uses the order's storeId to fetch the store, and
 * showStoreInfo fills in the store name and address. Money fields are divided by 100 before
 * display. Cancelling sends RESULT_OK back to the caller and closes the screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.StoreDetail
import com.obnevan.model.StoreOrderDetailsModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.StoreServiceOrderDetailsViewModel
import com.obnevan.widget.SelectableRoundedImageView
import com.obnevan.widget.ShowBigQRCodeDialog
import java.math.BigDecimal
import uni.dcloud.io.uniplugin_dvrunning.util.QRCode

@Viewable(R.layout.activity_store_service_details)
class StoreServiceOrderDetailsActivity : BaseXActivity<StoreServiceOrderDetailsViewModel>(StoreServiceOrderDetailsViewModel::class.java) {
    companion object {
        const val DETAILSID = "details_id"

        /**
         * Starts the screen for a result, so the caller's onActivityResult receives requestCode
         * along with RESULT_OK after a successful cancel.
         */
        fun startActivity(activity: Activity, detailsId: String, requestCode: Int) {
            val intent = Intent(activity, StoreServiceOrderDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(DETAILSID, detailsId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

        /**
         * Does the same as the Activity overload, but takes the Intent's context from the fragment
         * and delivers the result to the fragment.
         */
        fun startActivity(activity: Fragment, detailsId: String, requestCode: Int) {
            val intent = Intent(activity.context, StoreServiceOrderDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(DETAILSID, detailsId)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }
    }

    /**
     * Stays null until the detail request succeeds. The cancel, pay, QR and item-click handlers
     * read the order from here rather than from a captured parameter.
     */
    private var model: StoreOrderDetailsModel? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        //设置标题
        val tvTitle = findViewById<TextView>(R.id.title_tvTitle)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "订单详情"
        // Without extras or a detailsId, no request is made and the views keep their layout
        // defaults.
        val bundle = intent.extras
        if (bundle != null) {
            //获取订单Id
            val detailsId: String? = bundle.getString(DETAILSID)
            //调用详情接口
            detailsId?.let {
                // On success the order goes to initData. On failure the error message is shown as
                // a short toast.
                viewModel.storeOrderDetail(it, { order -> initData(order) }, error = { message -> ToastUtil.showShort(message!!) })

            }
        }
    }

    private fun initData(it: StoreOrderDetailsModel?) {
        model = it
        // Only statuses 10, 20, 80 and 50 change the status texts and image. Any other value skips
        // every branch, but the shared fields below are still filled.
        if (it?.status == 10) {
            //未支付
            findViewById<TextView>(R.id.orderDetails_tvStatus1).text = "买家未付款"
            findViewById<TextView>(R.id.orderDetails_tvCompany).text = "等待付款"
            findViewById<TextView>(R.id.orderDetails_tvWaitStatus).text = "等待付款"
            // The bottom bar with the cancel and pay buttons is made visible only for an unpaid
            // order.
            findViewById<LinearLayout>(R.id.orderDetails_llBottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_tvCancle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_tvTure).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_tvTure).text = "去支付"
            // An unpaid order hides the use-code and coupon sections, since there is nothing to
            // redeem yet.
            findViewById<LinearLayout>(R.id.details_code_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.details_couppon_layout).visibility = View.GONE
            Glide.with(this).load(R.mipmap.img_order_no_pay).apply(RequestOptions().centerCrop())
                .into(findViewById<ImageView>(R.id.orderDetails_ivStatus))
        } else if (it?.status == 20) {
            //已支付
            findViewById<TextView>(R.id.orderDetails_tvStatus1).text = "买家已付款"
            findViewById<TextView>(R.id.orderDetails_tvCompany).text = "等待使用"
            Glide.with(this).load(R.mipmap.img_order_payed).apply(RequestOptions().centerCrop())
                .into(findViewById<ImageView>(R.id.orderDetails_ivStatus))
        } else if (it?.status == 80) {
            //已取消
            findViewById<TextView>(R.id.orderDetails_tvStatus1).text = "订单已取消"

            // An empty or null cancel reason becomes a blank line rather than the text "null".
            findViewById<TextView>(R.id.orderDetails_tvCompany).text =
                if (it.cancelReason.isNullOrEmpty()) "" else it.cancelReason

            Glide.with(this).load(R.mipmap.img_order_cancled).apply(RequestOptions().centerCrop())
                .into(findViewById<ImageView>(R.id.orderDetails_ivStatus))
            findViewById<LinearLayout>(R.id.details_code_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.details_couppon_layout).visibility = View.GONE
        } else if (it?.status == 50) {
            //已使用
            findViewById<TextView>(R.id.orderDetails_tvStatus1).text = "买家已使用"
            findViewById<TextView>(R.id.orderDetails_tvCompany).text = "订单完成"

            Glide.with(this).load(R.mipmap.img_order_used).apply(RequestOptions().centerCrop())
                .into(findViewById<ImageView>(R.id.orderDetails_ivStatus))
            findViewById<LinearLayout>(R.id.details_code_layout).visibility = View.GONE
            findViewById<TextView>(R.id.details_couppon_code)
                .setTextColor(resources.getColor(R.color.c878787))
            // Adds the strike-through flag to the coupon code's existing paint flags with a
            // bitwise OR, so earlier flags are kept and the code reads as already used.
            findViewById<TextView>(R.id.details_couppon_code).getPaint()
                .let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            // Shows the confirm time only for used orders, in the pay date row.
            findViewById<LinearLayout>(R.id.orderDetails_llPayDate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.orderDetails_tvPayDate).text = it.gmtConfirm
        }


        // The QR image is generated from useUrl only when that URL is non-empty; otherwise the
        // image view keeps its layout content.
        if (!it?.useUrl.isNullOrEmpty()) {
            //使用二维码
            findViewById<ImageView>(R.id.details_code_img).setImageBitmap(QRCode.createQRCode(it!!.useUrl))
        }

        findViewById<TextView>(R.id.details_couppon_code).text = it!!.orderCouponCode
        findViewById<TextView>(R.id.orderDetails_tvCreateDate).text = it?.gmtCreate
        findViewById<TextView>(R.id.orderDetails_tvOrderNum).text = it?.orderNo
        Glide.with(this).load(it?.img).apply(RequestOptions().centerCrop())
            .into(findViewById<SelectableRoundedImageView>(R.id.details_item_img))
        findViewById<TextView>(R.id.details_item_title).text = it?.serviceItems
        // Prefixes the quantity with X, so a sum of 2 is shown as "X2".
        findViewById<TextView>(R.id.details_item_num).text = """X${it?.sum}"""
        // For example, an originalPrice of 1999 gives 19.99, so the text is "¥19.99".
        findViewById<TextView>(R.id.details_item_price).text =
            """¥${it.originalPrice.divide(BigDecimal(100))}"""

        //价格信息
        findViewById<TextView>(R.id.orderDetails_tvPrice).text =
            if (it?.originalPrice == null) "¥0" else """¥${it.originalPrice.divide(BigDecimal(100))}"""
        // A missing coupon price shows "¥0". A value of 500 shows "- ¥ 5".
        findViewById<TextView>(R.id.orderDetails_tvQuan).text =
            if (it?.couponPrice == null) "¥0" else """- ¥ ${it.couponPrice.divide(BigDecimal(100))}"""
        // Unlike the other price fields, price is shown as it is, without dividing by 100.
        findViewById<TextView>(R.id.orderDetails_tvXingBi1).text = """- ¥ ${it?.price}"""
        findViewById<TextView>(R.id.orderDetails_tvShiPrice).text =
            if (it?.actualPrice == null) "¥0" else """¥${it.actualPrice.divide(BigDecimal(100))}"""
        //跳转服务详情
        findViewById<LinearLayout>(R.id.details_item_container).setOnClickListener {
            // Opens the service page using the ids from the stored order.
            StoreServiceDetailActivity.startActivity(model!!.serviceId,model!!.storeId,this)
        }

        //消费金抵扣
        if (it?.consumptionPrice.isNullOrEmpty()) {
            findViewById<TextView>(R.id.orderDetails_tvXFJ).text = ""
        } else {
            try {
                // consumptionPrice is a string. For example, "500" becomes "本次抵扣5元", and a
                // non-numeric value throws inside BigDecimal and falls through to the blank text
                // in the catch.
                findViewById<TextView>(R.id.orderDetails_tvXFJ).text =
                    "本次抵扣${BigDecimal(it.consumptionPrice).divide(BigDecimal(100))}元"
            } catch (e: Exception) {
                findViewById<TextView>(R.id.orderDetails_tvXFJ).text = ""
            }
        }
        // After this line, the store lookup runs. It depends on the storeId of the order just
        // drawn, so it cannot start earlier.
        findViewById<TextView>(R.id.orderDetails_tvDeadDate).text = it?.expireDate
        //调用获取店铺详情
        viewModel.getStoreInfo(it.storeId, "", "", "", { store ->
            showStoreInfo(store)
        }, error = { message -> ToastUtil.showShort(message!!) })

    }

    private fun showStoreInfo(store: StoreDetail?) {
        // Name and address are set from the store; a null store leaves both views empty.
        findViewById<TextView>(R.id.details_store_name).text = store?.storeName
        findViewById<TextView>(R.id.details_store_addr).text = store?.storeAddress
        findViewById<RelativeLayout>(R.id.details_store_layout).setOnClickListener {
            // Opens the store page with the store's id; the listener is set only after the store
            // lookup succeeds.
            StoreDetailActivity.startActivity(store?.id!!, this)
        }
    }

    /**
     * The listeners are attached up front, but each one reads model, which is filled only after
     * the detail response arrives.
     */
    override fun addListener() {
        //取消订单
        findViewById<TextView>(R.id.orderDetails_tvCancle).setOnClickListener {
            // On success, shows the server message, returns RESULT_OK so the calling list can
            // refresh, and closes this screen.
            viewModel.cancelStoreOrder(model!!.orderNo, { message ->
                ToastUtil.showShort(message!!)
                //刷新列表
                setResult(Activity.RESULT_OK)
                finish()
            })
        }

        //去支付
        findViewById<TextView>(R.id.orderDetails_tvTure).setOnClickListener {
            // Payment is offered only while the order is unpaid. The amount is passed as a yuan
            // string made by dividing actualPrice by 100.
            if (model?.status == 10) {
                PayActivity.startActivity(this, model?.orderNo!!, model?.actualPrice?.divide(
                    BigDecimal(100)
                ).toString(), "2")
            }
        }

        findViewById<ImageView>(R.id.details_code_img).setOnClickListener {
            val dialog: ShowBigQRCodeDialog
            // Reuses a dialog already registered under the class-name tag, so repeated taps do not
            // stack several QR dialogs.
            if (null != supportFragmentManager.findFragmentByTag(ShowBigQRCodeDialog::class.java.simpleName)) {
                dialog =
                    supportFragmentManager.findFragmentByTag(ShowBigQRCodeDialog::class.java.simpleName) as ShowBigQRCodeDialog
            } else {
                dialog = ShowBigQRCodeDialog(model!!.useUrl)
            }
            // The dialog is shown only if it is not already added, visible or being removed.
            // Without this check, show would add the same fragment twice.
            if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
                dialog.show(supportFragmentManager, ShowBigQRCodeDialog::class.java.simpleName)
            }
        }
    }
}
