/*
 * Callback with one method for each outcome of a confirm-or-cancel choice.
 */
package uni.dcloud.io.uniplugin_dvrunning.interfaces;

/**
 * 确认框的结果。
 */
public interface OnClickStateListener {
    void onConfirm();

    void onCancel();
}
