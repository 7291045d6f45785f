package uni.dcloud.io.uniplugin_dvrunning.util;

/**
 * 模块内广播的 action。
 */
public interface IActions {
    /** 心跳超时，连接已失效 */
    String ACTION_CONNECTION_TIMEOUT = "com.jieli.dv.running2_connection_timeout";
}
