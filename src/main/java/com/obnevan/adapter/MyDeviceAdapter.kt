/*
 * Binds a list of devices to rows of the item_my_device layout and picks which views each row
 * shows from the device's model string. Recorder models show the camera icon, a fixed name and a
 * serial-number label. Monitor models C01 and C02 instead look up their serial number in the
 * separate isLine list to choose status text, background and warning icon. Every row then gets its
 * number and plate, and a click goes to mItemListener: model A01 calls startFlash and every other
 * model calls OnItemListener with the whole item.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.DeviceInLineModel
import com.obnevan.model.DeviceListModelItem

/**
 * mList sets the row count and content; isLine is read only for C01/C02 rows, matched to a row by
 * sn.
 */
class MyDeviceAdapter(var context: Context, var mList: List<DeviceListModelItem>, var isLine: List<DeviceInLineModel>) :
    RecyclerView.Adapter<MyDeviceAdapter.MyDeviceHolder>() {

    //自定义的监听
    var mItemListener: onClickItemListener? = null

    /**
     * All seven views are looked up once in init, so the lateinit fields are set by the time any
     * bind runs.
     */
    class MyDeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //设备在线状态
        lateinit var tvStatus: TextView

        //摄像头
        lateinit var ivCamera: ImageView

        //设备在线异常报警
        lateinit var ivWarning: ImageView

        //设备名称
        lateinit var tvDeviceName: TextView

        //车牌号
        lateinit var tvCarNum: TextView

        //序列号文字提示
        lateinit var tvNumTip: TextView

        //序列号，设备编号
        lateinit var tvNum: TextView

        init {
            tvStatus = itemView.findViewById(R.id.itemMyDevice_tvDeviceStatus)
            ivCamera = itemView.findViewById(R.id.itemMyDevice_ivCamera)
            ivWarning = itemView.findViewById(R.id.itemMyDevice_ivWarning)
            tvDeviceName = itemView.findViewById(R.id.itemMyDevice_tvDeviceName)
            tvCarNum = itemView.findViewById(R.id.itemMyDevice_tvCarNum)
            tvNumTip = itemView.findViewById(R.id.itemMyDevice_tvNumTip)
            tvNum = itemView.findViewById(R.id.itemMyDevice_tvNum)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyDeviceHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_device, parent, false)
        return MyDeviceHolder(view)
    }

    /**
     * An empty list gives 0, so no rows are shown.
     */
    override fun getItemCount(): Int {
        return if (mList.size > 0) {
            mList.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: MyDeviceHolder, position: Int) {
        //多类型布局。根据model判断布局
        val item = mList[position]
        val model: String = item.model
        val platesNo: String? = item.plateNo
        val sn: String? = item.sn
        // For a model not listed in either branch, no branch runs: the status, camera, warning,
        // name and tip views are not set here, and only the number, plate and click handler below
        // are assigned.
        when (model) {
            "A01", "A77", "M10", "A66", "A78" -> {
                //行车记录仪，
                //隐藏在线的状态，显示摄像头，设备名称"行车记录仪"，序列号提示
                holder.tvStatus.visibility = View.GONE
                holder.ivWarning.visibility = View.GONE
                holder.ivCamera.visibility = View.VISIBLE
                holder.tvDeviceName.text = ("行车记录仪")
                holder.tvNumTip.text = "  序列号"

            }
            "C01", "C02" -> {
                //监控，隐藏摄像头显示，显示在线状态。
                //状态设置
                holder.tvStatus.visibility = View.VISIBLE
                holder.ivCamera.visibility = View.GONE
                holder.tvDeviceName.text = "我的设备"
                holder.tvNumTip.text = "设备编号"

                //根据设备序列号设置在线状态
                val activeInfoList = isLine.filter { sn == it.sn }
                if (activeInfoList.isNotEmpty() && activeInfoList.size>0) {
                    val line = activeInfoList[0].isLine
                    // Codes 0, 3 and 9 show offline in grey, 4 shows a red warning with the
                    // warning icon, 1 and 2 show online, and any other value is treated as
                    // invalid.
                    if (line == 0 || line == 3 || line == 9) {
                        holder.ivWarning.visibility = View.GONE
                        holder.tvStatus.setBackgroundResource(R.drawable.shape_888888_5)
                        holder.tvStatus.text = "设备离线"
                    } else if (line == 4) {
                        //预警
                        holder.tvStatus.setBackgroundResource(R.drawable.shape_ff5047_5)
                        holder.ivWarning.visibility = View.VISIBLE
                        holder.tvStatus.text = "设备预警"
                    } else if (line == 1 || line == 2) {
                        holder.ivWarning.visibility = View.GONE
                        holder.tvStatus.setBackgroundResource(R.drawable.shape_4b4fff_5)
                        holder.tvStatus.text = "设备在线"
                    } else {
                        //未知状态，按无效处理
                        holder.ivWarning.visibility = View.GONE
                        holder.tvStatus.setBackgroundResource(R.drawable.shape_888888_5)
                        holder.tvStatus.text = "设备无效"
                    }
                } else {
                    //无效
                    holder.ivWarning.visibility = View.GONE
                    holder.tvStatus.setBackgroundResource(R.drawable.shape_888888_5)
                    holder.tvStatus.text = "设备无效"
                }
            }
        }

        //设置设备编号
        holder.tvNum.text = sn


        //设置车牌号
        holder.tvCarNum.text = platesNo

        //点击事件
        holder.itemView.setOnClickListener {
            // mItemListener is read when the click happens, not at bind time, so setting it later
            // also affects rows that are already bound.
            if (mItemListener == null) return@setOnClickListener

            // Only A01 goes to startFlash. The other recorder models and both monitor models go to
            // OnItemListener.
            when (model) {
                "A01" -> {
                    mItemListener?.startFlash(model)
                }
                else -> {
                    mItemListener?.OnItemListener(item)
                }
            }
        }
    }

    //自定义的接口回调
    interface onClickItemListener {
        //点击设备条目
        fun OnItemListener(model: DeviceListModelItem)

        //启动flash
        fun startFlash(modelType: String)

    }
}
