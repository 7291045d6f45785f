package uni.dcloud.io.uniplugin_dvrunning.util;

/**
 * 记录仪模块的常量。
 */
public interface IConstant {
    /** 记录仪 Wi-Fi 热点名称里带的前缀：名称含有它的网络才是记录仪 */
    String WIFI_PREFIX = "DVRUNNING";
}
