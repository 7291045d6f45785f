/*
 * Shows a placeholder screen: it tints the status bar with the cFFFFF colour, makes the shared
 * title visible and fills it with the coming_soon string. It registers no listeners.
 */
package com.obnevan.activity

import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MainFirstFragmentViewModel

@Viewable(layout = R.layout.activity_empty)
class EmptyActivity : BaseXActivity<MainFirstFragmentViewModel>(MainFirstFragmentViewModel::class.java) {
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "" + resources.getString(R.string.coming_soon)
    }

    override fun addListener() {
    }
}
