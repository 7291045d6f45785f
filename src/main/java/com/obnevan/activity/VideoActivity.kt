/*
 * Lists membership products of one of two kinds, and switches between video and audio through the
 * button on the right of the title bar. The view model's isPressed LiveData drives the switch:
 * true loads type "1" into the video cache, false loads type "2" into the audio cache. getData
 * fetches each kind only while its cache is empty. It then copies the cache into avList, the list
 * given to the adapter, so switching back does not fetch again. initView must run before the
 * observer fires, because getData uses avInfoAdapter.
 */
package com.obnevan.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.AVInfoAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.model.AVProductModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.AvModel

class VideoActivity : BaseXActivity<AvModel>(AvModel::class.java) {
    companion object {
        const val TAG = "VideoActivity"
    }

    private lateinit var avInfoAdapter: AVInfoAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout through data binding; the returned binding is not kept, and the
        // views are read with findViewById.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_av)
    }

    override fun initView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.c5388FC), 0)
        findViewById<TextView>(R.id.title_tvRight_white).visibility = View.VISIBLE
        // getDimension already returns pixels, so the size is given in pixels and is not scaled
        // twice.
        findViewById<TextView>(R.id.title_tvRight_white).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                R.dimen.text_size_14sp
            )
        )
        findViewById<RecyclerView>(R.id.rv_av).setAnimation(null)
        avInfoAdapter = AVInfoAdapter(avList)
        findViewById<RecyclerView>(R.id.rv_av).adapter = avInfoAdapter

    }
    /**
     * avList is what the adapter shows; audioList and videoList cache each kind separately.
     */
    private val avList = mutableListOf<AVProductModel>()
    private val audioList = mutableListOf<AVProductModel>()
    private val videoList = mutableListOf<AVProductModel>()

    override fun addListener() {
        // Runs on each change of isPressed, and also for a value that is already set when
        // observing starts; the title and the button label are always swapped.
        viewModel.isPressed.observe(this@VideoActivity) {
            if (it) {
                findViewById<TextView>(R.id.title_tvTitle_white).text = "视频会员"
                findViewById<TextView>(R.id.title_tvRight_white).text = "音频会员"
                getData("1", videoList)
            } else {
                findViewById<TextView>(R.id.title_tvTitle_white).text = "音频会员"
                findViewById<TextView>(R.id.title_tvRight_white).text = "视频会员"
                getData("2", audioList)
            }
        }
        findViewById<TextView>(R.id.title_tvRight_white).setOnClickListener {
            // The !! needs isPressed to hold a value before the first tap.
            viewModel.isPressed.value = !viewModel.isPressed.value!!
        }

    }


    private fun getData(state: String, list: MutableList<AVProductModel>) {
        // A non-empty cache is shown at once, without a request.
        if (list.size > 0) {
            findViewById<CardView>(R.id.cv_null).setVisibility(View.GONE)
            avList.clear()
            avList.addAll(list)
            avInfoAdapter.setData(avList)
        } else viewModel.getAVProducts(
            state,
            {
                if (it.isNotEmpty()) {
                    it.forEach {
                        // Sorts each item's products by their sort field, smallest first, before
                        // they are cached.
                        it.productList = it.productList.sortedBy { valueList -> valueList.sort }
                    }
                    findViewById<CardView>(R.id.cv_null).setVisibility(View.GONE)
                    list.addAll(it)
                    avList.clear()
                    avList.addAll(list)
                    avInfoAdapter.setData(avList)
                } else {
                    // An empty result shows the placeholder card and leaves the cache empty, so
                    // the next switch to this kind asks again.
                    findViewById<CardView>(R.id.cv_null).setVisibility(View.VISIBLE)
                    list.clear()
                    avList.clear()
                    avInfoAdapter.setData(avList)
                }
            }
        )
    }
}
