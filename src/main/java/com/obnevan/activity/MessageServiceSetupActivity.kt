/*
 * Push message settings page with a single switch whose state is held in openFlag, seeded from
 * BindAliasUtils.instance.openStatus() when the view is created. Turning the switch on calls
 * viewModel.openMessage straight away, while turning it off first asks for confirmation in a
 * NoticeCloseDialog and calls closeMessage only if the user confirms. The switch is drawn through
 * background drawables, so the drawable and openFlag are updated together on each change.
 */
package com.obnevan.activity

import android.view.View
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BindAliasUtils
import com.obnevan.viewmodel.MessageServiceSetupViewModel
import com.obnevan.widget.NoticeCloseDialog
import kotlinx.android.synthetic.main.activity_message_service_setup.*

/**
 * @Description:消息推送服务设置页
 */
@Viewable(layout = R.layout.activity_message_service_setup)
class MessageServiceSetupActivity : BaseXActivity<MessageServiceSetupViewModel>(MessageServiceSetupViewModel::class.java) {

    var openFlag: Boolean = false

    override fun initView() {
        title_tvTitle.text = "消息通知"
        title_tvTitle.visibility = View.VISIBLE
        if (BindAliasUtils.instance.openStatus()) {
            openFlag = true
            message_service_setup_sb.setBackgroundResource(R.drawable.check_select)
        } else {
            message_service_setup_sb.setBackgroundResource(R.drawable.check_unselect)
            openFlag = false
        }

        // openFlag, not the drawable, decides which branch runs, so the two must stay in step.
        message_service_setup_sb.setOnClickListener {
            if (openFlag) {
                val dialog = NoticeCloseDialog()
                    dialog.setMOnMenuClickListener(object : NoticeCloseDialog.OnMenuClickListener {
                        override fun ensure() {
                            viewModel.closeMessage()
                            message_service_setup_sb.setBackgroundResource(R.drawable.check_unselect)
                            openFlag = false
                        }

                        override fun refuse() {
                            // Declining leaves the service open and the switch drawn as it was.
                            openFlag = true
                        }

                    })
                if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
                    dialog.show(supportFragmentManager, "NoticeOpenDialog")
                }
            } else {
                viewModel.openMessage()
                message_service_setup_sb.setBackgroundResource(R.drawable.check_select)
                openFlag = true
            }
        }


    }

    override fun addListener() {
    }

}
