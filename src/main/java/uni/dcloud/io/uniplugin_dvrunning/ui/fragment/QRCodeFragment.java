/*
 * Builds a Wi-Fi join QR code from an SSID and a password typed on the screen, then shows it as an
 * image when the create button is pressed. The SSID field is prefilled with the network the phone
 * is connected to.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.util.QRCode;
import uni.dcloud.io.uniplugin_dvrunning.util.WifiHelper;

/**
 * 扫码配网：把手机所在网络的名称和密码做成 Wi-Fi 二维码，让记录仪扫描后加入这个网络（随后在局域网里连接它）。
 */
public class QRCodeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dv_qr_code, container, false);
        final EditText ssidEdit = view.findViewById(R.id.dv_qr_et_ssid);
        final EditText pwdEdit = view.findViewById(R.id.dv_qr_et_password);
        final ImageView qrImage = view.findViewById(R.id.dv_qr_iv_code);
        ssidEdit.setText(WifiHelper.getInstance(requireContext()).getCurrentConnectedSsid());
        view.findViewById(R.id.dv_qr_btn_create).setOnClickListener(v -> {
            // Only the SSID is trimmed; the password is used exactly as typed, so leading or
            // trailing spaces stay part of it.
            String ssid = ssidEdit.getText().toString().trim();
            if (TextUtils.isEmpty(ssid)) {
                ssidEdit.setError(getString(R.string.dv_input_wifi_name));
                return;
            }
            String pwd = pwdEdit.getText().toString();
            // Example: SSID "Cam;1" with password "abc" gives WIFI:T:WPA;S:Cam\;1;P:abc;; while an
            // empty password gives T:nopass and an empty P field.
            String content = "WIFI:T:" + (TextUtils.isEmpty(pwd) ? "nopass" : "WPA") + ";S:" + escape(ssid)
                    + ";P:" + escape(pwd) + ";;";
            qrImage.setImageBitmap(QRCode.createQRCode(content));
            qrImage.setVisibility(View.VISIBLE);
        });
        return view;
    }

    /** The Wi-Fi QR form escapes \ ; , : and ". */
    private static String escape(String text) {
        // The replacement puts one backslash before each matched character, so a:b"c becomes
        // a\:b\"c.
        return text.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
