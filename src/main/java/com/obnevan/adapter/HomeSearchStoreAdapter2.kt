/*
 * Binds a sectioned list of StoreItem rows: the base class sends header rows to convertHeader and
 * store rows to convert. convert fills a store card with name, hours, distance, up to three tag
 * chips, an optional nested product list, a cover image and a five-star rating row. Because
 * holders are recycled, each dynamic area is cleared or replaced on every bind. Card taps and
 * nested product taps both go through the single listener stored by setOnItemClickListener.
 */
package com.obnevan.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.StoreItem
import com.obnevan.model.itemsItem
import com.obnevan.utils.LogUtils
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * mType set to 1 turns on the nested product list in each card; activityStatus picks the header
 * style for every header row.
 */
class HomeSearchStoreAdapter2(mList: MutableList<StoreItem>, mType: Int? = null, val activityStatus: Boolean) :
    BaseSectionQuickAdapter<StoreItem, BaseViewHolder>(R.layout.item_home_grid_more_header,R.layout.item_home_store,mList) {

    /**
     * Read only when a tap happens, so a listener set after binding still gets clicks; while it is
     * null, taps do nothing.
     */
    private var onItemClickListener: onClickItemListener? = null
    /**
     * Changing this affects only rows bound afterwards.
     */
    var mType=mType


    override fun convert(holder: BaseViewHolder, item: StoreItem) {
        val title = item.storeName
        val openHours = item.openHours
        val closeHours = item.closeHours
        val distance = item.distance
        val sort = item.runTypeDesc
        val imgUrl = item.titlePic
        val fraction = item.score
        holder.setText(R.id.itemHomeSore_tvTitle,title)
        // Open "08:00" with no close time gives "营业：08:00---"; a missing or empty open time gives
        // "营业：--" whatever the close time is.
        holder.setText(
            R.id.itemHomeSore_tvTime, "营业：" + (if (openHours != null && openHours != "") openHours + "-" + (if (closeHours != null && closeHours != "") closeHours  else "--") else "--")
        )
        holder.setText(R.id.itemHomeSore_tvDistance, "距离$distance")
        // Tags are cleared before adding because holders are recycled.
        holder.getView<LinearLayout>(R.id.itemHomeSore_llType).removeAllViews()
        if (sort != null){
            //标签展示
            val llTabs = holder.getView<LinearLayout>(R.id.itemHomeSore_llType)
            // Only the first three tags become chips; any more are dropped.
            if (sort.size>3){
                val list = sort.take(3)
                list.forEach { item ->
                    this.initTextView(item, llTabs)
                }
            }else{
                sort.forEach { item ->
                    this.initTextView(item, llTabs)
                }
            }
        }
        // For any other mType the nested RecyclerView is left as it is.
        if (mType==1){
            val list = item.items
            val recyclerView = holder.getView<RecyclerView>(R.id.itemHomeSore_rv)
            if (list!=null&&list.size>0){
                // A new adapter is made on each bind; its tap callback passes the tapped product
                // along with this store's id.
                val adapter = CarWashItemsAdapter(context, list)
                adapter.setOnItemClickListener(object : CarWashItemsAdapter.onClickItemListener {
                    override fun OnItemClickListener(lists: itemsItem) {
                        if (onItemClickListener != null) {
                            onItemClickListener?.OnitemProductListener(lists, item.id)
                        }
                    }
                })
                recyclerView.adapter = adapter
            }else{
                // An empty adapter replaces any list a recycled holder still shows from an earlier
                // store.
                recyclerView.adapter = CarWashItemsAdapter(context,  mutableListOf<itemsItem>())
            }

        }
        if (!imgUrl.isNullOrEmpty()) {
            Glide.with(context).load(imgUrl).into(holder.getView<ImageView>(R.id.itemHomeSore_ivBg))
        } else {
            // Clearing stops a pending load and removes the image a recycled holder still shows.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.itemHomeSore_ivBg))
        }
        //表情评分展示
       if (!fraction.isNullOrEmpty()){
           // "4.5" gives str1=4, str2=5, so four icon_star and one icon_star2; "3.0" or "3" gives
           // three icon_star and two icon_star_empty.
           val substr1:String = fraction.substringBefore(".")
           val substr2: String = fraction.substringAfter(".", "")
           val str1=if(substr1.isNotEmpty())substr1.toInt() else 0
           // Any fractional part above zero gives the half star, so "4.05" gives one just as "4.5"
           // does; a score that is not numeric throws NumberFormatException here.
           val str2=if(substr2.isNotEmpty()&&substr2.toInt()>0)substr2.toInt() else 0
           val ll = holder.getView<LinearLayout>(R.id.itemHomeSore_llScore)
           this.initImageView(str1, str2, ll)
       } else {
           holder.getView<LinearLayout>(R.id.itemHomeSore_llScore).removeAllViews()
       }
        holder.itemView.setOnClickListener {
            onItemClickListener?.OnItemClickListener(item)

        }

    }

    /**
     * string is the count of whole stars and substr the fractional digits. Five or more whole
     * stars always draw five full stars. Below five, the row draws the whole stars, then a half
     * star if substr is above zero, then empty stars up to five. A negative count gives an empty
     * range, so it adds no full stars.
     */
    private fun initImageView(string: Int, substr: Int, mIVFaceIcon: LinearLayout) {
        // Removes the stars left by an earlier bind of this recycled row.
        mIVFaceIcon.removeAllViewsInLayout()
        // 根据评分添加星星
        when {
            //评分大于等于5
            string >= 5 -> {
                for (i in 1..5) {
                    val animatorImageView = ImageView(context)
                    animatorImageView.setBackgroundResource(R.mipmap.icon_star)
                    mIVFaceIcon.addView(animatorImageView)
                    // The cast works only after addView, since addView gives the view LinearLayout
                    // params.
                    val paras = animatorImageView.layoutParams as LinearLayout.LayoutParams
                    paras.setMargins(0, 0, SmartUtil.dp2px(8.0f), 0)
                }
            }
            //评分小于5
            string < 5 -> {
                for (i in 1..string) {

                    val animatorImageViewS = ImageView(context)
                    animatorImageViewS.setBackgroundResource(R.mipmap.icon_star)
                    mIVFaceIcon.addView(animatorImageViewS)
                    val paras = animatorImageViewS.layoutParams as LinearLayout.LayoutParams
                    paras.setMargins(0, 0, SmartUtil.dp2px(8.0f), 0)
                }
                if (substr > 0){
                    val animatorImageViewS = ImageView(context)
                    animatorImageViewS.setBackgroundResource(R.mipmap.icon_star2)
                    mIVFaceIcon.addView(animatorImageViewS)
                    val paras = animatorImageViewS.layoutParams as LinearLayout.LayoutParams
                    paras.setMargins(0, 0, SmartUtil.dp2px(8.0f), 0)
                }
                LogUtils.log("子元素数量",mIVFaceIcon.childCount.toString())
                if(mIVFaceIcon.childCount<5){
                    // 用空星补足5个
                    for (i in 1..5-(mIVFaceIcon.childCount)) {
                        val animatorImageViewS = ImageView(context)
                        animatorImageViewS.setBackgroundResource(R.mipmap.icon_star_empty)
                        mIVFaceIcon.addView(animatorImageViewS)
                        val paras = animatorImageViewS.layoutParams as LinearLayout.LayoutParams
                        paras.setMargins(0, 0, SmartUtil.dp2px(8.0f), 0)
                    }
                }
            }
        }
    }

    /**
     * Adds one tag chip with 10sp red text, 5dp/2dp padding and a 5dp right margin. The margin is
     * set after addView, once the layout params exist.
     */
    private fun initTextView(string: String, llTabs: LinearLayout) {
        val textView = TextView(context)
        textView.text=string
        textView.textSize = 10f
        textView.setTextColor(context.resources.getColor(R.color.cFF3737))
        textView.setPadding(SmartUtil.dp2px(5.0f),SmartUtil.dp2px(2.0f),SmartUtil.dp2px(5.0f),SmartUtil.dp2px(2.0f))
        textView.setBackgroundResource(R.drawable.shape_ffc8c8_8)
        llTabs.addView(textView)
        val paras = textView.layoutParams as LinearLayout.LayoutParams
        paras.setMargins(0, 0, SmartUtil.dp2px(5.0f), 0)
    }

    /**
     * OnItemClickListener gets the whole store for a card tap. OnitemProductListener gets a nested
     * product and its store's id.
     */
    interface onClickItemListener {
        fun OnItemClickListener(model: StoreItem)
        fun OnitemProductListener(lists: itemsItem, id: String)
    }

    fun setOnItemClickListener(onItemClickListener: onClickItemListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun convertHeader(helper: BaseViewHolder, item: StoreItem) {
        // When activityStatus is true, the header shows the red background with its text hidden,
        // and businessStatus is never set. Otherwise the header text shows businessStatus.
        if (activityStatus){
            helper.getView<LinearLayout>(R.id.ll_parent).setBackgroundResource(R.mipmap.ic_home_grid_red_more)
            helper.setGone(R.id.header,true)
        }else{
            helper.setText(R.id.header, item.businessStatus)
        }
    }
}
