/*
 * Lets the user edit their nickname. The field is filled from the sticky "user_id" event, and a
 * text watcher switches the save button between a grey unclickable style and a coloured clickable
 * one. Saving sends the logged-in user's id and the field text to the view model's modifyUserInfo.
 * The callback passed with that call shows a toast and closes the screen.
 */
package com.obnevan.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.UpdataNameViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 修改呢称
 */
@Viewable(layout = R.layout.activity_updata_name)
class UpdataNameActivity : BaseXActivity<UpdataNameViewModel>(UpdataNameViewModel::class.java) {

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).text = resources.getString(R.string.update_nickname)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE

        // Sticky observation also delivers the last value posted on this key before the activity
        // subscribed. Each non-null value replaces the field text.
        LiveEventBus.get("user_id", String::class.java)
            .observeSticky(this) {
                it?.let {
                    findViewById<AppCompatEditText>(R.id.updata_name).setText(it)
                }

            }
    }

    override fun addListener() {
        findViewById<AppCompatEditText>(R.id.updata_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(p0: Editable?) {
                // Trimming makes whitespace-only input count as empty. For example, "  " trims to
                // "" and greys out the button.
                if (p0.toString().trim().isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.updata_name_save).setBackgroundResource(R.drawable.shape_mine_bg_gray_r20)
                    findViewById<AppCompatTextView>(R.id.updata_name_save).isClickable = false
                    findViewById<AppCompatTextView>(R.id.updata_name_save).setTextColor(resources.getColor(R.color.color_gray_cc))

                } else {
                    findViewById<AppCompatTextView>(R.id.updata_name_save).setBackgroundResource(R.drawable.shape_mine_bg_4b4fff_20)
                    findViewById<AppCompatTextView>(R.id.updata_name_save).isClickable = true
                    findViewById<AppCompatTextView>(R.id.updata_name_save).setTextColor(resources.getColor(R.color.text_color_white))
                }
            }
        })
        findViewById<AppCompatTextView>(R.id.updata_name_save).setOnClickListener {
            // This needs LoginInfo.get() to return an object with a non-null id, or the !! throws.
            // The text is sent untrimmed, so surrounding spaces are kept. The toast and finish run
            // only when the view model invokes the callback.
            viewModel.modifyUserInfo(LoginInfo.get()?.id!!, findViewById<AppCompatEditText>(R.id.updata_name).text.toString()) {
                ToastUtil.showShort("修改成功")
                finish()
            }

        }
        // The watcher only reacts to later edits, so this sets the starting clickability from the
        // current text. It does not change the button's background or text colour.
        findViewById<AppCompatTextView>(R.id.updata_name_save).isClickable = findViewById<AppCompatEditText>(R.id.updata_name).text.toString().trim().isNotEmpty()
    }
}
