/*
 * Takes a device IP address typed by the user, remembers it in shared preferences under
 * KEY_STA_IP, and asks DVHomeActivity to connect to it. The field starts with the last saved
 * address, or is empty if none was saved.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper;

/**
 * 局域网（STA 模式）里的记录仪：记录仪和手机连在同一网络时，按它的 IP 地址连接。上次的地址会记住。
 */
public class StaDeviceListFragment extends BaseFragment {
    private static final String KEY_STA_IP = "sta_device_ip";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dv_sta_device_list, container, false);
        final EditText ipEdit = view.findViewById(R.id.dv_sta_et_ip);
        ipEdit.setText(PreferencesHelper.getSharedPreferences(requireContext()).getString(KEY_STA_IP, ""));
        view.findViewById(R.id.dv_sta_btn_connect).setOnClickListener(v -> {
            String ip = ipEdit.getText().toString().trim();
            // Only emptiness is checked; any other text is saved and passed on as the address.
            if (TextUtils.isEmpty(ip)) {
                ipEdit.setError(getString(R.string.dv_input_device_ip));
                return;
            }
            // Saved before connecting, so the address is kept even if the activity is gone or the
            // connection fails.
            PreferencesHelper.putStringValue(requireContext(), KEY_STA_IP, ip);
            if (getHomeActivity() != null) {
                getHomeActivity().connectDevice(ip);
            }
        });
        return view;
    }
}
