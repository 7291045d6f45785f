/*
 * Callbacks for Wi-Fi Direct changes: an int state, a list of peer devices, connection info, and
 * the details of a single device.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.List;

/**
 * Wi-Fi Direct 状态回调（WifiP2pHelper 发出）。
 */
public interface IWifiDirectListener {
    void onCallP2pStateChanged(int state);

    void onCallP2pPeersChanged(List<WifiP2pDevice> devicesList);

    void onCallP2pConnectionChanged(WifiP2pInfo p2pInfo);

    void onCallP2pDeviceChanged(WifiP2pDevice device);
}
