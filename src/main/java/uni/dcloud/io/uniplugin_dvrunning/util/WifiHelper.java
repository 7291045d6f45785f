/*
 * Wraps the system WifiManager behind one shared instance: it reads the joined network's name and
 * the device address, switches Wi-Fi on, asks the system to join a network, and relays Wi-Fi
 * broadcasts to every registered OnWifiCallBack. connectWifi only starts a join, and its outcome
 * reaches callers later through mReceiver, as onConnected or as one of the error codes.
 * registerOnWifiCallback registers the receiver whenever it is not already registered.
 * unregisterOnWifiCallback unregisters it only once the callback list is empty, so every
 * registration needs a matching unregister before the receiver stops.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;


import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnWifiCallBack;

/**
 * 连接记录仪热点、查询当前 Wi-Fi，并把系统的 Wi-Fi 广播转成 OnWifiCallBack：
 * joined a network → onConnected; authentication failed → onError(61171); Wi-Fi turned off →
 * onError(61172); the active network changed → onError(61173).
 */
@SuppressWarnings("deprecation")
public class WifiHelper {
    /**
     * Setting (system property) with the device's address, used instead of the Wi-Fi gateway,
     * e.g. 127.0.0.1 for the dash-cam stand-in.
     */
    public static final String DEVICE_ADDRESS_PROPERTY = "obnevan.dashcam";
    public static final int ERR_AUTHENTICATING = 61171;
    public static final int ERR_WIFI_DISABLED = 61172;
    public static final int ERR_NETWORK_CHANGED = 61173;

    /**
     * Shared instance; getInstance replaces it whenever its stored context is not the caller's
     * application context.
     */
    private static WifiHelper sInstance;
    private final Context mContext;
    private final WifiManager mWifiManager;
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and a callback may register or
     * unregister from inside onConnected or onError without disturbing the loop.
     */
    private final List<OnWifiCallBack> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * True while mReceiver is registered with mContext; it stops registerReceiver from running
     * twice and unregisterReceiver from running when nothing is registered.
     */
    private boolean isRegistered;

    private WifiHelper(Context context) {
        // Keeps the application context when there is one, so the receiver registration is not
        // tied to the lifetime of an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiHelper getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new WifiHelper(context);
        }
        return sInstance;
    }

    /** Quotes and the unknown-SSID marker removed; "" for none. */
    public static String formatSSID(String ssid) {
        // An empty name and the system's unknown-SSID marker both come back as "", so callers test
        // only for the empty string.
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0); for example "\"Cam01\"" becomes Cam01.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getCurrentConnectedSsid() {
        if (mWifiManager == null) {
            return "";
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? "" : formatSSID(info.getSSID());
    }

    public boolean isWifiOpen() {
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    public void openWifi() {
        // Only asks when Wi-Fi is off; the switch happens asynchronously, so Wi-Fi may still be
        // turning on when this returns.
        if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public int getWifiState() {
        return mWifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : mWifiManager.getWifiState();
    }

    /** Asks the system to join ssid, with a WPA password, or as an open network when pwd is empty. */
    public void connectWifi(Context context, String ssid, String pwd) {
        if (mWifiManager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        openWifi();
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes the SSID and passphrase wrapped in double quotes; formatSSID
        // removes such quotes when names are read back.
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        // addNetwork gives -1 when the system refuses the configuration; in that case nothing
        // further happens and no callback hears of it.
        int networkId = mWifiManager.addNetwork(config);
        if (networkId != -1) {
            // Disconnecting, then enabling the new network with disableOthers true and
            // reconnecting, moves the system onto it rather than leaving it on the current
            // network; success later arrives as onConnected, and a refused password as
            // ERR_AUTHENTICATING.
            mWifiManager.disconnect();
            mWifiManager.enableNetwork(networkId, true);
            mWifiManager.reconnect();
        }
    }

    /** The device's address: the setting when given, else the gateway of the joined Wi-Fi ("" without one). */
    public String getGateWay(Context context) {
        String address = System.getProperty(DEVICE_ADDRESS_PROPERTY);
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        DhcpInfo dhcpInfo = mWifiManager == null ? null : mWifiManager.getDhcpInfo();
        // A zero gateway means the DHCP information holds none, for example while no Wi-Fi network
        // is joined, and gives "".
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return "";
        }
        int ip = dhcpInfo.gateway;
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    public void registerOnWifiCallback(OnWifiCallBack callBack) {
        // A null or already listed callback is not added, but the receiver is still registered
        // even when callBack is null.
        if (callBack != null && !mCallbacks.contains(callBack)) {
            mCallbacks.add(callBack);
        }
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mReceiver, filter);
            isRegistered = true;
        }
    }

    public void unregisterOnWifiCallback(OnWifiCallBack callBack) {
        mCallbacks.remove(callBack);
        // The receiver stays registered while any callback remains in the list.
        if (mCallbacks.isEmpty() && isRegistered) {
            mContext.unregisterReceiver(mReceiver);
            isRegistered = false;
        }
    }

    private void onError(int code) {
        for (OnWifiCallBack callBack : mCallbacks) {
            callBack.onError(code);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only a connected state is reported; the callback gets the manager's current
                // connection info rather than anything carried in the intent.
                if (networkInfo != null && networkInfo.isConnected()) {
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        for (OnWifiCallBack callBack : mCallbacks) {
                            callBack.onConnected(wifiInfo);
                        }
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                // Only the fully disabled state counts; the disabling state and the other states
                // are ignored.
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    onError(ERR_WIFI_DISABLED);
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // The -1 default means the broadcast carried no error; an error is reported only
                // when authentication failed and the supplicant has dropped to DISCONNECTED, as
                // happens after a wrong password.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (error == WifiManager.ERROR_AUTHENTICATING && state == SupplicantState.DISCONNECTED) {
                    onError(ERR_AUTHENTICATING);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Every connectivity broadcast becomes ERR_NETWORK_CHANGED, whichever network it
                // describes and whether it connected or lost it, including broadcasts caused by a
                // join that connectWifi started.
                onError(ERR_NETWORK_CHANGED);
            }
        }
    };
}
