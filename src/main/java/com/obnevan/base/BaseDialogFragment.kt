/*
 * Redoes DialogFragment's dialog wiring by hand after its own onActivityCreated runs: the
 * fragment's view becomes the dialog content, the host activity becomes its owner, and any saved
 * dialog state is restored.
 */
package com.obnevan.base

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Suspend showsDialog so the base class skips its own dialog setup; it is done below instead.
        val oldShowsDialog = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        // The flag is put back at once so the fragment still counts as showing a dialog
        // afterwards.
        showsDialog = oldShowsDialog
        view?.run {
            // A view that already has a parent cannot be set as dialog content, so a view placed
            // in a container is an error.
            if (parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog?.setContentView(this)
        }
        activity?.run {
            dialog?.setOwnerActivity(this)
        }
        if (savedInstanceState != null) {
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }
}
