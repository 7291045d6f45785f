/*
 * Thread that, on each loop, sleeps one period, counts a miss and sends a keep-alive through
 * ClientManager; resetTimeoutCount is what keeps the count from reaching the limit. The fields are
 * volatile so that values set from other threads are seen by the loop.
 */
package uni.dcloud.io.uniplugin_dvrunning.task;

import android.content.Context;
import android.content.Intent;

import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;
import uni.dcloud.io.uniplugin_dvrunning.util.IActions;

/**
 * 心跳：每个周期向设备发一次 CTP_KEEP_ALIVE，设备回复时计数清零（resetTimeoutCount）。
 * When maxMisses periods pass without a reply, the connection counts as lost:
 * ACTION_CONNECTION_TIMEOUT is broadcast and the task ends.
 */
public class HeartbeatTask extends Thread {
    private static final String tag = HeartbeatTask.class.getSimpleName();
    private final Context mContext;
    private volatile boolean isRunning = true;
    private volatile int mPeriod = 1000;
    private volatile int mMaxMisses = 6;
    private volatile int mTimeoutCount;

    public HeartbeatTask(Context context) {
        super("HeartbeatTask");
        mContext = context.getApplicationContext();
    }

    /**
     * Both values are clamped to at least 1, and the miss count restarts so the new window is
     * counted from zero.
     */
    public void setPeriodAndTimeout(int period, int maxMisses) {
        mPeriod = Math.max(1, period);
        mMaxMisses = Math.max(1, maxMisses);
        mTimeoutCount = 0;
    }

    public void resetTimeoutCount() {
        mTimeoutCount = 0;
    }

    public boolean isHeartbeatTaskRunning() {
        // False before start() as well as after stopRunning or a timeout.
        return isRunning && isAlive();
    }

    public void stopRunning() {
        isRunning = false;
        // interrupt makes a pending or later sleep throw at once, so the loop ends without waiting
        // out the period; the flag check after the sleep keeps it from sending one more
        // keep-alive.
        interrupt();
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                Thread.sleep(mPeriod);
            } catch (InterruptedException e) {
                break;
            }
            if (!isRunning) {
                break;
            }
            // Example with period 1000 and maxMisses 6: without a reset, the seventh wake raises
            // the count to 7, so the timeout fires about seven seconds after the last reset. A
            // keep-alive is sent only once this check passes.
            if (++mTimeoutCount > mMaxMisses) {
                Dbug.e(tag, "No keep-alive from the device in " + mMaxMisses + " periods");
                isRunning = false;
                mContext.sendBroadcast(new Intent(IActions.ACTION_CONNECTION_TIMEOUT));
                break;
            }
            ClientManager.getClient().tryToKeepAlive(null);
        }
    }
}
