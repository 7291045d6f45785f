package uni.dcloud.io.uniplugin_dvrunning.util;

/**
 * 模块内广播的 action。
 */
public interface IActions {
    /** 设备是否允许接入，extra "allow_access" */
    String ACTION_DEV_ACCESS = "com.jieli.dv.running2_dev_access";
    /** 心跳超时，连接已失效 */
    String ACTION_CONNECTION_TIMEOUT = "com.jieli.dv.running2_connection_timeout";
    /** 设备的 SD 卡已格式化 */
    String ACTION_FORMAT_SDCARD = "com.jieli.dv.running2_format_sdcard";
}
