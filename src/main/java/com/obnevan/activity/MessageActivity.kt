/*
 * Message center page that sets the status bar colour from cFFFFF and shows the title from the
 * message_center string; it registers no listeners.
 */
package com.obnevan.activity

import android.view.View
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MessageViewModel
import kotlinx.android.synthetic.main.activity_message.*

/**
 * @Description:消息中心
 */

@Viewable(layout = R.layout.activity_message)
class MessageActivity : BaseXActivity<MessageViewModel>
(MessageViewModel::class.java) {

    override fun initView() {
        //修改状态栏颜色
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.text = "" + resources.getString(R.string.message_center)
        title_tvTitle.visibility = View.VISIBLE

    }

    override fun addListener() {
    }
}
