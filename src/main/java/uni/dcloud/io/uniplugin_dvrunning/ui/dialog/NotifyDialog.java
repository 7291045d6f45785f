/*
 * Non-cancelable alert built from string resource ids, in one of two forms: two buttons (negative
 * and positive, each with its own listener) or one confirm button. Both public factories go
 * through the private newInstance, then add the button texts to the arguments and keep the
 * listeners in fields. onCreateDialog builds the AlertDialog from the arguments. In onShow it
 * replaces the button handlers, so a click calls the matching listener and falls back to dismiss
 * when no listener is set.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * 提示框：标题、内容，以及两个按钮（取消/确定）或一个确认按钮。按钮只通知监听者，关闭由监听者决定。
 */
public class NotifyDialog extends DialogFragment {
    private OnNegativeClickListener mNegativeListener;
    private OnPositiveClickListener mPositiveListener;
    private OnConfirmClickListener mConfirmListener;

    public interface OnNegativeClickListener {
        void onClick();
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnConfirmClickListener {
        void onClick();
    }

    public static NotifyDialog newInstance(int title, int msg, int negText, int posText,
                                           OnNegativeClickListener negative, OnPositiveClickListener positive) {
        // Only the texts go into the arguments bundle; the listeners are kept in fields.
        NotifyDialog dialog = newInstance(title, msg);
        dialog.getArguments().putInt("negative", negText);
        dialog.getArguments().putInt("positive", posText);
        dialog.mNegativeListener = negative;
        dialog.mPositiveListener = positive;
        return dialog;
    }

    public static NotifyDialog newInstance(int title, int msg, int confirmText, OnConfirmClickListener confirm) {
        NotifyDialog dialog = newInstance(title, msg);
        dialog.getArguments().putInt("positive", confirmText);
        dialog.mConfirmListener = confirm;
        return dialog;
    }

    private static NotifyDialog newInstance(int title, int msg) {
        NotifyDialog dialog = new NotifyDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", msg);
        dialog.setArguments(args);
        // With setCancelable(false), neither the back key nor a tap outside closes the dialog;
        // only the button handlers can.
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title"))
                .setMessage(args.getInt("message"));
        // getInt returns 0 for a missing key, so the one-button form never gets a negative button;
        // a value of 0 means no button.
        if (args.getInt("negative") != 0) {
            builder.setNegativeButton(args.getInt("negative"), null);
        }
        builder.setPositiveButton(args.getInt("positive"), null);
        final AlertDialog dialog = builder.create();
        // Buttons only report; the listeners dismiss the dialog themselves.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns null for a button that was never added, hence the check.
                if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                        if (mNegativeListener != null) {
                            mNegativeListener.onClick();
                        } else {
                            dismiss();
                        }
                    });
                }
                // The positive listener takes precedence over the confirm listener; the two-button
                // factory never sets the confirm listener, and the one-button factory never sets
                // the positive one.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick();
                    } else if (mConfirmListener != null) {
                        mConfirmListener.onClick();
                    } else {
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
