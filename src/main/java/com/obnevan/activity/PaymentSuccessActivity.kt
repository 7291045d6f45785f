/*
 * Shows a payment-success screen with a two-column grid of recommended goods and routes every exit
 * to MainActivity with a target_page extra. initView builds the adapter and starts
 * PaymentSuccessViewModel.refreshLike. addListener observes likeGoodLiveData, so each emitted list
 * replaces the grid's items.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.GussYouLikeAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.RecommendByTypeList
import com.obnevan.viewmodel.PaymentSuccessViewModel

@Viewable(layout = R.layout.activity_payment_success)
class PaymentSuccessActivity : BaseXActivity<PaymentSuccessViewModel>(PaymentSuccessViewModel::class.java) {
    private var mAdapter: GussYouLikeAdapter? = null
    override fun initView() {
        mAdapter = GussYouLikeAdapter().apply { this.mItemListener = object : GussYouLikeAdapter.onClickItemListener {
            override fun Other1ItemListener(good: RecommendByTypeList) {
                // Tapping an item opens its goods detail page; spuId is force-unwrapped, so every
                // item is expected to carry one.
                GoodsDetailsActivity.startActivity(this@PaymentSuccessActivity, good.spuId!!)
            }
            } }
        findViewById<RecyclerView>(R.id.pay_success_recycler).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.pay_success_recycler).adapter = mAdapter
        viewModel.refreshLike()
    }

    override fun addListener() {
        // Observed with this activity as owner, so updates arrive only while it is started and
        // stop once it is destroyed.
        viewModel.likeGoodLiveData.observe(this, {
            mAdapter?.updateAllLike(it)
        })
        findViewById<AppCompatImageView>(R.id.pay_success_back).setOnClickListener { back() }
        findViewById<AppCompatTextView>(R.id.pay_success_to_mall).setOnClickListener { back() }
        findViewById<AppCompatTextView>(R.id.pay_success_to_order).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("target_page", "order_manager")
            startActivity(intent.putExtras(bundle))
        }
    }

    /**
     * The system back key, the back icon and the to-mall button all open MainActivity's mall page;
     * none of them calls finish on this activity.
     */
    override fun onBackPressed() {
        back()
    }

    private fun back() {
        val intent = Intent(this, MainActivity::class.java)
        val bundle = Bundle()
        // "mall" selects the shopping page, while the to-order button sends "order_manager"
        // instead.
        bundle.putString("target_page", "mall")
        startActivity(intent.putExtras(bundle))
    }
}
