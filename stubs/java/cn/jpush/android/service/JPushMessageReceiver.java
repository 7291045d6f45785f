/* Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Base receiver for push events. JPushInterface sends it explicit broadcasts (see
 * JPushInterface.ACTION_EVENT) and this class turns them into the callbacks below.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_EVENT.equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(JPushInterface.EXTRA_EVENT);
        if (JPushInterface.EVENT_REGISTER.equals(event)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.EVENT_ALIAS.equals(event)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0),
                    intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0)));
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    /** Default handling of an opened notification: bring the app to the front. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
