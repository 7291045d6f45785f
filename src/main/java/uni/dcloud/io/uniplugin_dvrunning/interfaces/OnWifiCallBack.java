package uni.dcloud.io.uniplugin_dvrunning.interfaces;

import android.net.wifi.WifiInfo;

/**
 * Wi-Fi 连接结果（WifiHelper 发出）。
 * onError codes: 61171 joining failed (wrong password), 61172 Wi-Fi disabled, 61173 the network changed.
 */
public interface OnWifiCallBack {
    void onConnected(WifiInfo wifiInfo);

    void onError(int code);
}
