/* Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls. */
package cn.jpush.android.api;

/** Result of an alias operation, handed to JPushMessageReceiver.onAliasOperatorResult. */
public class JPushMessage {
    private final int errorCode;

    public JPushMessage(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 0 means the operation succeeded. */
    public int getErrorCode() {
        return errorCode;
    }
}
