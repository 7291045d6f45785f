package uni.dcloud.io.uniplugin_dvrunning.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。
 */
public class TimeFormate {
    private TimeFormate() {
    }

    /** e.g. 2026-12-17 09:30:00, the form the device clock is set with */
    public static String formatYMD_HMS(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** A length in seconds as mm:ss, or H:mm:ss from an hour on; e.g. 75 gives 01:15. */
    public static String getTimeFormatValue(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
