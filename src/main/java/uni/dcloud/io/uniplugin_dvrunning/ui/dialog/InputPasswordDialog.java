/*
 * Dialog fragment that asks for the password of the Wi-Fi network named in its arguments.
 * newInstance stores the SSID in the arguments bundle, and onCreateDialog shows it. The confirm
 * button is wired in onShow, so a password that is too short shows an inline error instead of
 * closing the dialog. A valid entry goes to the OnInputCompletionListener together with the SSID;
 * closing the dialog afterwards is up to the caller.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import uni.dcloud.io.uniplugin_dvrunning.R;

/**
 * 输入记录仪 Wi-Fi 密码。A WPA password has at least 8 characters; a shorter one is not handed on.
 */
public class InputPasswordDialog extends DialogFragment {
    private static final int MIN_PASSWORD_LENGTH = 8;
    private OnInputCompletionListener mListener;

    public interface OnInputCompletionListener {
        void onCompletion(String ssid, String pwd);
    }

    public static InputPasswordDialog newInstance(String ssid) {
        InputPasswordDialog dialog = new InputPasswordDialog();
        Bundle args = new Bundle();
        args.putString("ssid", ssid);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnInputCompletionListener(OnInputCompletionListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without arguments, so create it
        // through newInstance.
        final String ssid = requireArguments().getString("ssid");
        View view = getLayoutInflater().inflate(R.layout.dialog_dv_input_password, null);
        ((TextView) view.findViewById(R.id.dv_pwd_tv_ssid)).setText(ssid);
        final EditText pwdEdit = view.findViewById(R.id.dv_pwd_et_password);
        final TextView errorText = view.findViewById(R.id.dv_pwd_tv_error);
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dv_input_password)
                .setView(view)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_confirm, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Setting the click listener after the dialog is shown bypasses AlertDialog's
                // automatic dismiss, so the dialog stays open on an error; the cancel button keeps
                // its default behaviour and closes the dialog.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    String pwd = pwdEdit.getText().toString();
                    // Example: "abc1234" (7 characters) shows the error, while "abc12345" (8
                    // characters) is passed on.
                    if (TextUtils.isEmpty(pwd) || pwd.length() < MIN_PASSWORD_LENGTH) {
                        errorText.setText(R.string.dv_password_too_short);
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The dialog is not dismissed here; with no listener set, a valid entry does
                    // nothing.
                    if (mListener != null) {
                        mListener.onCompletion(ssid, pwd);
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
