/*
 * Holds one scanned recorder hotspot's SSID and security type, both fixed at construction.
 * toString returns just the SSID, so anything showing the bean as text shows that name.
 */
package uni.dcloud.io.uniplugin_dvrunning.bean;

/**
 * 扫描到的一台记录仪：它的热点名称和加密方式（如 "WPA2-PSK"，开放网络为空）。
 */
public class DeviceBean {
    private String wifiSSID;
    private String wifiType;

    public DeviceBean(String wifiSSID, String wifiType) {
        this.wifiSSID = wifiSSID;
        this.wifiType = wifiType;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public String getWifiType() {
        return wifiType;
    }

    @Override
    public String toString() {
        return wifiSSID;
    }
}
