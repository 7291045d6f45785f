/*
 * Lazily creates one shared DeviceClient and hands the same instance out until release closes it.
 * Both methods are synchronized, so two threads cannot create two clients or use one that is half
 * released.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * 持有与记录仪通讯的唯一客户端。release 之后再取会得到一个新的客户端。
 */
public class ClientManager {
    private static DeviceClient sClient;

    private ClientManager() {
    }

    public static synchronized DeviceClient getClient() {
        if (sClient == null) {
            sClient = new DeviceClient();
        }
        return sClient;
    }

    public static synchronized void release() {
        if (sClient != null) {
            sClient.close();
            sClient = null;
        }
    }
}
