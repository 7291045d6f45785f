/*
 * Shows car insurance records in a RecyclerView, one card per record. updateAll fills the
 * adapter's own list, and onBindViewHolder copies the record at each position into the five text
 * views that the holder has already looked up.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CarInsurance

/**
 * 保险Adapter
 */
class CarInsuranceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mData = mutableListOf<CarInsurance>()

    /**
     * A null argument is ignored and keeps the current rows. Any non-null list, even an empty one,
     * replaces all rows and triggers a full refresh.
     */
    fun updateAll(newData: List<CarInsurance>?) {
        newData?.let {
            mData.clear()
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.car_insurance_item, parent, false)
        return CarInsuranceViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CarInsuranceViewHolder) {
            val carInsurance = mData[position]
            // Maps the type code to a label: "1" gives 交强险, "2" gives 商业险, and any other code,
            // including null, clears the text.
            holder.tvInsurance.text = when (carInsurance.insureType) {
                "1" -> "交强险"
                "2" -> "商业险"
                else -> ""
            }
            holder.tvCompanyNameValue.text = carInsurance.insureCom
            holder.tvEndDateValue.text = carInsurance.gmtExpire
            holder.tvOwnerNameValue.text = carInsurance.name
            holder.tvIdCardValue.text = carInsurance.idCard
        }
    }

    /**
     * Looks up the five text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class CarInsuranceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvInsurance: AppCompatTextView = itemView.findViewById(R.id.car_info_detail_tv_insurance)
        val tvCompanyNameValue: AppCompatTextView = itemView.findViewById(R.id.car_info_detail_tv_company_name_value)
        val tvEndDateValue: AppCompatTextView = itemView.findViewById(R.id.car_info_detail_tv_end_date_value)
        val tvOwnerNameValue: AppCompatTextView = itemView.findViewById(R.id.car_info_detail_tv_owner_name_value)
        val tvIdCardValue: AppCompatTextView = itemView.findViewById(R.id.car_info_detail_tv_id_card_value)
    }
}
