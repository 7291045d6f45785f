/*
 * Shows one saved car from a MyCarModelItem passed in the arguments under "MYCARDATA": its plate,
 * brand, verification icon and default-car label, plus a delete button only when the item allows
 * deletion. initView reads the item into mModel and binds the views. Cars that are not verified or
 * not the default are routed to helpers that attach click handlers. addListener wires a delete
 * confirmation dialog. These handlers read mModel when clicked, and the set-default and delete
 * requests go to MyCarViewModel.
 */
package com.obnevan.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obnevan.R
import com.obnevan.activity.AuthenticationPersonActivity
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.MyCarModelItem
import com.obnevan.viewmodel.MyCarViewModel

@Viewable(R.layout.item_my_car)
class MyCarFragment : BaseFragment<MyCarViewModel>(MyCarViewModel::class.java) {

    /**
     * Holds the bound item so that click handlers created in initView and addListener can read its
     * id later.
     */
    var mModel : MyCarModelItem? = null

    override fun initView() {
        mModel = arguments?.getSerializable("MYCARDATA") as MyCarModelItem
        val plateNo: String? = mModel!!.plateNo //车牌号
        val model: String? = mModel!!.model //车型
        val isAuth: String? = mModel!!.isAuth //0未认证，1已认证
        val brand: String? = mModel!!.brand //车品牌
        val acquiesceIn: String? = mModel!!.acquiesceIn //是否默认 0 否 1是
        val canDel: Boolean = mModel!!.canDel //是否能删除

        // The divider view and the delete icon both follow canDel, so the delete entry is shown or
        // hidden as a whole.
        if (canDel) {
            requireView().findViewById<View>(R.id.itemMyCar_viewDelete).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.itemMyCar_ivDelete).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.itemMyCar_viewDelete).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.itemMyCar_ivDelete).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.itemMyCar_tvCarNum).text = plateNo
        requireView().findViewById<TextView>(R.id.itemMyCar_tvCarName).text =
            if (brand.isNullOrEmpty()) "--" else brand

        // Only "1" counts as verified; "0", null or any other value gets the unverified icon and a
        // click that opens verification.
        when (isAuth) {
            "1" -> { //已认证
                requireView().findViewById<ImageView>(R.id.itemMyCar_ivStatus)
                    .setImageResource(R.mipmap.icon_my_car_status1)
            }
            "0" -> { //未认证
                NoAuthCar()
            }
            else -> { //未认证
                NoAuthCar()
            }
        }

        // Follows the same pattern: only "1" shows the fixed default label, and every other value,
        // null included, turns the label into a set-default action.
        when (acquiesceIn) {
            "1" -> { //默认车辆
                requireView().findViewById<TextView>(R.id.itemMyCar_tvStatus).text = "默认车辆"
                requireView().findViewById<TextView>(R.id.itemMyCar_tvStatus)
                    .setTextColor(resources.getColor(R.color.c333333))
            }
            "0" -> { //设为默认
                setings()
            }
            else -> { //设为默认
                setings()
            }
        }
    }

    private fun NoAuthCar(){
        requireView().findViewById<ImageView>(R.id.itemMyCar_ivStatus)
            .setImageResource(R.mipmap.icon_my_car_status2)
        requireView().findViewById<ImageView>(R.id.itemMyCar_ivStatus).setOnClickListener {
            // Opens person verification for this car's id with request code 107, reading mModel at
            // click time.
            AuthenticationPersonActivity.startActivity(requireActivity(), AuthenticationPersonActivity.AuthType1, 107,mModel?.id,"0")
        }
    }

    private fun setings(){
        requireView().findViewById<TextView>(R.id.itemMyCar_tvStatus).text = "设为默认"
        requireView().findViewById<TextView>(R.id.itemMyCar_tvStatus)
            .setTextColor(resources.getColor(R.color.c5388FC))
        requireView().findViewById<TextView>(R.id.itemMyCar_tvStatus).setOnClickListener {
            val vehicleId = mModel?.id
            // A null or empty id sends no set-default request.
            if (!vehicleId.isNullOrEmpty()) {
                viewModel.setDefault(vehicleId)
            }
        }
    }

    override fun addListener() {
        requireView().findViewById<ImageView>(R.id.itemMyCar_ivDelete).setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage("确定删除？")
            builder.setNegativeButton("我在想想", null)
            // Deletion runs only after the user confirms; the negative button has no listener and
            // just closes the dialog.
            builder.setPositiveButton("删除") { _, _ ->
                if (mModel != null) {
                    // Yields the car's id, or "" when the id is null or empty, so delCar always
                    // receives a non-null string.
                    viewModel.delCar(mModel?.id?.takeIf { it.isNullOrEmpty() }?.let { "" } ?: mModel?.id ?: "")
                }
            }
            builder.show()
        }
    }
}
