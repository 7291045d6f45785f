package uni.dcloud.io.uniplugin_dvrunning.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceDesc;
import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceSettingInfo;
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper;

/**
 * 行车记录仪模块的全局对象。不是 android.app.Application：宿主应用在自己的 onCreate 里调用
 * {@link #onCreate(Context)}，这里只保存应用上下文、版本信息和当前设备会话的状态。
 * onCreate 不访问设备，也不启动任何连接。
 */
public class MainApplication {
    private static MainApplication sInstance;

    private Context mApp;
    private String mAppVersionName = "";
    private int mAppVersion;

    /** Settings reported by the connected device (filled by CommunicationService). */
    private final DeviceSettingInfo mDeviceSettingInfo = new DeviceSettingInfo();
    private String mUUID;
    private DeviceDesc mDeviceDesc;
    private boolean isSdcardExist;
    /** No firmware upgrade flow exists in this app, so the device description is always fetched. */
    private boolean isUpgrading;
    /** 0 = the reconnect cycle also looks for the device among Wi-Fi Direct peers. */
    private final int mSearchMode = 0;
    /** The device is the group owner of a Wi-Fi Direct group, so its address is the owner address. */
    private final boolean isWifiDirectGO = true;

    public MainApplication() {
    }

    public void onCreate(Context app) {
        Context context = app.getApplicationContext();
        mApp = context != null ? context : app;
        sInstance = this;
        try {
            PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
            if (info.versionName != null) {
                mAppVersionName = info.versionName;
            }
            mAppVersion = (int) PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static MainApplication getApplication() {
        return sInstance;
    }

    public Context getApp() {
        return mApp;
    }

    /** Never null: "" when the version name could not be read. */
    public String getAppVersionName() {
        return mAppVersionName;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public DeviceSettingInfo getDeviceSettingInfo() {
        return mDeviceSettingInfo;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setDeviceDesc(DeviceDesc deviceDesc) {
        mDeviceDesc = deviceDesc;
    }

    public boolean isSdcardExist() {
        return isSdcardExist;
    }

    public void setSdcardExist(boolean exist) {
        isSdcardExist = exist;
    }

    public int getSearchMode() {
        return mSearchMode;
    }

    public boolean isWifiDirectGO() {
        return isWifiDirectGO;
    }

    /**
     * 离开设备的 Wi-Fi 热点，让系统回到已保存的普通网络。
     * Only acts while the phone is joined to the SSID saved as "current_wifi_ssid" (the device network
     * being connected), so another network the user is on is never touched. On Android 10+ the
     * platform ignores these calls; the device network is then released by whoever requested it.
     */
    @SuppressWarnings("deprecation")
    public void switchWifi() {
        if (mApp == null) {
            return;
        }
        String deviceSsid = PreferencesHelper.getSharedPreferences(mApp).getString("current_wifi_ssid", null);
        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        if (TextUtils.isEmpty(deviceSsid) || wifiManager == null || !wifiManager.isWifiEnabled()) {
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return;
        }
        String ssid = info.getSSID().replace("\"", "");
        if (!deviceSsid.equals(ssid)) {
            return;
        }
        if (info.getNetworkId() != -1) {
            wifiManager.disableNetwork(info.getNetworkId());
        }
        wifiManager.disconnect();
    }
}
