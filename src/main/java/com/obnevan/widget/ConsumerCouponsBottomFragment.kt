/*
 * A bottom sheet that lists the coupons passed in through its arguments, lets the user pick one,
 * and returns the pick when confirm is tapped. The companion get packs the list into a bundle as a
 * parcelable array. initView runs from onCreateView, unpacks that array, builds the adapter and
 * wires the item and confirm listeners. choosedCoupons holds the latest pick and goes to the
 * callback when confirm is tapped; it is null if nothing was picked.
 */
package com.obnevan.widget

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.ConsumerCouponAdapter
import com.obnevan.model.ConsumerCouponsModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ConsumerCouponsBottomFragment : BottomSheetDialogFragment() {
    var contentView: View? = null
    var coupons: List<ConsumerCouponsModel>? = null
    var choosedCoupons: ConsumerCouponsModel? = null
    var mAdapter: ConsumerCouponAdapter? = null
    var confirm: TextView? = null
    var mRv: RecyclerView? = null

    /**
     * Renames the property's generated JVM setter so that it does not share a signature with the
     * explicit setCallback(CallBack?) below.
     */
    @set:JvmName("assignCallback")

    var callback: CallBack? = null

    fun setCallback(listener: CallBack?) { callback = listener }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.layout_pick_consumor_coupons, container, false)
        initView()
        return contentView
    }

    private fun initView() {
        // Expects the arguments to hold an array under KEY, as get provides; the list must be set
        // before the adapter below is built from coupons.
        arguments?.let { it ->
            val parcelableArray: Array<Parcelable>? = it.getParcelableArray(KEY)
            coupons = parcelableArray?.toMutableList() as MutableList<ConsumerCouponsModel>
        }

        confirm = contentView?.findViewById(R.id.tv_confirm)

        mRv = contentView?.findViewById(R.id.rv_coupons)
        mRv?.apply {
            layoutManager = LinearLayoutManager(this@ConsumerCouponsBottomFragment.context)
            mAdapter = ConsumerCouponAdapter(this@ConsumerCouponsBottomFragment.context!!, coupons!!)
            adapter = mAdapter
        }

        // The pick is taken from this fragment's own list by position rather than from the item
        // passed in, and the adapter is told which entry to mark.
        mAdapter?.setMItemListener(object : ConsumerCouponAdapter.OnClickItemListener {
            override fun onItemListener(position: Int, lists: ConsumerCouponsModel) {
                coupons?.let {
                    choosedCoupons = it[position]
                    mAdapter?.setPosition(it[position])
                }

            }
        })

        // Sends whatever was last picked, null if the user never tapped an item, and closes the
        // sheet in either case.
        confirm?.setOnClickListener {
            callback?.getDate(choosedCoupons)
            dismiss()
        }

    }

    /**
     * Same effect as setCallback above, but it takes only a non-null listener.
     */
    fun setCallBack(callBack: CallBack) {
        this.callback = callBack
    }

    interface CallBack {
        fun getDate(data: ConsumerCouponsModel?)
    }

    companion object {
        /**
         * 用来获取bundle信息
         */
        private const val KEY: String = "key_arg"

        /**
         * 创建Fragment实例并传递参数
         */
        fun get(arg: List<ConsumerCouponsModel>): ConsumerCouponsBottomFragment {
            // The list is stored as an array, so every element must be Parcelable for the bundle
            // to hold it.
            val bundle = Bundle().apply {
                putParcelableArray(KEY, arg.toTypedArray())
            }
            val fragment = ConsumerCouponsBottomFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
