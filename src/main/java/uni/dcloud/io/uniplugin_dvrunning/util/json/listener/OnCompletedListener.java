/*
 * Generic single-method callback that delivers one result value of type T.
 */
package uni.dcloud.io.uniplugin_dvrunning.util.json.listener;

/**
 * 转换完成的接口
 */

public interface OnCompletedListener<T> {
    void onCompleted(T data);
}
