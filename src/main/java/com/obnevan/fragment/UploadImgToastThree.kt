/*
 * Callback that shows the given message as a short toast.
 */
package com.obnevan.fragment

import com.obnevan.utils.ToastUtil

object UploadImgToastThree : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtil.showShort(msg)
    }
}
