/*
 * A full-screen dialog that reads the car and the pending-receipt count from the arguments written
 * by newInstance. bind fills each field, with fallback text for missing values, and wires the
 * buttons. Each button either dismisses the dialog or opens a page and then dismisses.
 */
package com.obnevan.widget

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.activity.CarInfoDetailActivity
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.model.CarListItems

/**
 * “我的”页点爱车后弹出的车辆信息：品牌车型、车牌、设备号、认证状态。toGoods 是待收货订单数，
 * 大于 0 时提示并可去订单列表查看。“查看详情”打开 CarInfoDetailActivity（车辆没有 id 时不显示）。
 */
class CarInfoDialog : FullScreenDialog(R.layout.dialog_car_info, cancelable = true) {

    override fun bind(view: View) {
        // The item may be null, because newInstance accepts null; every field then shows its
        // fallback.
        val item = arguments?.getSerializable(KEY_ITEM) as CarListItems?
        val toGoods = arguments?.getInt(KEY_TO_GOODS) ?: 0

        // Joins the non-empty parts among brand, series and model with spaces, for example "A B"
        // when model is empty.
        val brand = listOf(item?.brand, item?.series, item?.model).filter { !it.isNullOrEmpty() }.joinToString(" ")
        view.findViewById<TextView>(R.id.car_info_brand).text = if (brand.isEmpty()) "--" else brand
        view.findViewById<TextView>(R.id.car_info_plate).text =
            if (item?.plateNo.isNullOrEmpty()) getString(R.string.dialog_car_info_no_plate) else item?.plateNo
        // deviceSn is preferred; sn is used only when deviceSn is null or empty.
        val device = if (!item?.deviceSn.isNullOrEmpty()) item?.deviceSn else item?.sn
        view.findViewById<TextView>(R.id.car_info_device).text =
            if (device.isNullOrEmpty()) getString(R.string.dialog_car_info_no_device) else device
        // Only the exact string "1" counts as authenticated; any other value, or null, shows the
        // other text.
        view.findViewById<TextView>(R.id.car_info_auth).text = getString(
            if (item?.isAuthentication == "1") R.string.dialog_car_info_authed else R.string.dialog_car_info_not_authed
        )

        // When toGoods is 0 or less, this row keeps the visibility the layout gives it and has no
        // click handler.
        if (toGoods > 0) {
            view.findViewById<View>(R.id.car_info_to_goods_layout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.car_info_to_goods).text = getString(R.string.dialog_car_info_to_goods, toGoods)
            view.findViewById<TextView>(R.id.car_info_look_order).setOnClickListener {
                startActivity(Intent(requireContext(), MallAllOrderActivity::class.java))
                dismiss()
            }
        }

        val detail = view.findViewById<TextView>(R.id.car_info_detail)
        val carId = item?.id
        // The id is passed as a string, so any id type works through toString().
        if (carId == null) {
            detail.visibility = View.GONE
        } else {
            detail.setOnClickListener {
                CarInfoDetailActivity.startActivity(carId.toString(), requireActivity())
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.car_info_close).setOnClickListener { dismiss() }
        // Tapping the root view also closes the dialog.
        view.findViewById<View>(R.id.car_info_root).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_ITEM = "item"
        private const val KEY_TO_GOODS = "to_goods"

        /**
         * Values live in the arguments bundle, so they survive recreation of the fragment.
         * putSerializable requires item to be Serializable.
         */
        fun newInstance(item: CarListItems?, toGoods: Int): CarInfoDialog {
            return CarInfoDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ITEM, item)
                    putInt(KEY_TO_GOODS, toGoods)
                }
            }
        }
    }
}
