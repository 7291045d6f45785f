/*
 * A DialogFragment that shows a message in an inflated layout. The message can be set before or
 * after the dialog exists, and a listener hears when the user cancels the dialog.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import uni.dcloud.io.uniplugin_dvrunning.R;

/**
 * 等待框：转圈和一句说明。
 */
public class WaitingDialog extends DialogFragment {
    private String mContent;
    private OnWaitingDialog mOnWaitingDialog;

    public interface OnWaitingDialog {
        void onCancelDialog();
    }

    /**
     * Keeps the text so that onCreateDialog can apply it later. Once the dialog exists, it also
     * writes the text straight into the shown TextView.
     */
    public void setNotifyContent(String content) {
        mContent = content;
        if (getDialog() != null) {
            ((TextView) getDialog().findViewById(R.id.dv_waiting_tv_content)).setText(content);
        }
    }

    public void setOnWaitingDialog(OnWaitingDialog listener) {
        mOnWaitingDialog = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_dv_waiting, null);
        ((TextView) view.findViewById(R.id.dv_waiting_tv_content)).setText(mContent);
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key or a touch outside it. It
     * does not run when dismiss() is called from code, so the listener only hears cancels.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnWaitingDialog != null) {
            mOnWaitingDialog.onCancelDialog();
        }
    }

    /**
     * False before the dialog is created and after it is gone.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
