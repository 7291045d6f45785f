/*
 * Binds the same banner image rows through BaseSectionQuickAdapter, using headerLayoutId for
 * section header rows.
 */
package com.obnevan.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obnevan.R
import com.obnevan.model.BannerListModelItem

class HomeQuanYiAdapter2(
    headerLayoutId: Int,
    data: MutableList<BannerListModelItem>
) :
    BaseSectionQuickAdapter<BannerListModelItem, BaseViewHolder>(
        headerLayoutId,
        R.layout.item_home_quan_yi,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: BannerListModelItem) {
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.quanYi_iv))
    }

    /**
     * Intentionally binds nothing, so header rows keep the layout exactly as it was inflated.
     */
    override fun convertHeader(helper: BaseViewHolder, item: BannerListModelItem) {
    }
}
