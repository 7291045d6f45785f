/* Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls. */
package cn.jpush.android.api;

/** Result of an alias operation, handed to JPushMessageReceiver.onAliasOperatorResult. */
public class JPushMessage {
    private final int errorCode;
    private final int sequence;

    public JPushMessage(int errorCode, int sequence) {
        this.errorCode = errorCode;
        this.sequence = sequence;
    }

    /** 0 means the operation succeeded. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The sequence number that the app passed to the operation. */
    public int getSequence() {
        return sequence;
    }
}
