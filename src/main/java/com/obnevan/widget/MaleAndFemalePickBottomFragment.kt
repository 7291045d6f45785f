/*
 * Presents a bottom sheet with male, female and cancel choices, and reports the picked one through
 * a callback. Instances come from get, which stores a string under a fixed argument key that the
 * shown code never reads back. The style and the non-cancelable state are set in onCreate, before
 * the dialog exists, and the views are wired in onCreateView.
 */
package com.obnevan.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MaleAndFemalePickBottomFragment : BottomSheetDialogFragment() {
    var contentView: View? = null
    var male: AppCompatTextView? = null
    var female: AppCompatTextView? = null
    var cancle: AppCompatTextView? = null
    /**
     * Set through setCallBack or assigned directly. Choices made while it is null are dropped.
     */
    var callback: CallBack? = null

    companion object {
        private const val KEY = "key_arg"
        fun get(arg: String): MaleAndFemalePickBottomFragment {
            val bundle = Bundle()
            bundle.putString(KEY, arg)
            val fragment = MaleAndFemalePickBottomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.layout_male_female_pick_view, container, false)
        initView()
        return contentView
    }

    private fun initView() {
        cancle = contentView?.findViewById(R.id.tv_cancel)
        female = contentView?.findViewById(R.id.tv_female)
        male = contentView?.findViewById(R.id.tv_male)
        // The sheet stays open after a pick. Only cancel dismisses it here, because back press and
        // outside taps are disabled in onCreate.
        male?.setOnClickListener {
            callback?.getDate("男")
        }
        cancle?.setOnClickListener {
            dismiss()
        }
        female?.setOnClickListener {
            callback?.getDate("女")
        }
    }

    fun setCallBack(callBack: CallBack) {
        callback = callBack
    }

    interface CallBack {
        fun getDate(data: String)
        fun clear()
    }
}
