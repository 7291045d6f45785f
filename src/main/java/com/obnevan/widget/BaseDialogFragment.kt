package com.obnevan.widget

import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {
    /**
     * showsDialog is false during super so the base class skips its own dialog setup, then
     * restored and the same steps are done here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val wasShowingDialog = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = wasShowingDialog
        if (view != null) {
            // The view becomes the dialog's content, so it must sit in no other container. The
            // fragment library may already have put it into the dialog; then it stays there.
            val inDialog = view!!.rootView == dialog?.window?.decorView
            if (view!!.parent != null && !inDialog) throw IllegalStateException("DialogFragment can not be attached to a container view")
            if (dialog != null && !inDialog) dialog!!.setContentView(requireView())
        }
        val activity = activity
        if (activity != null) {
            if (dialog != null) dialog!!.setOwnerActivity(activity)
        }
        if (savedInstanceState != null) {
            // The key under which DialogFragment saves the dialog's state.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                if (dialog != null) dialog!!.onRestoreInstanceState(dialogState)
            }
        }
    }
}
