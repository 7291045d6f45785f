/* Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls. */
package cn.jpush.android.api;

/** A notification the user opened. */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** JSON text of the extras sent with the notification. */
    public String notificationExtras;
}
