/*
 * Static helpers for screen metrics and dp conversion, resolution levels, device file URLs,
 * per-device keys and cache paths, app language, and reading and writing bytes from files or HTTP.
 * The stream-based methods share closeQuietly, so an error on close never replaces their result.
 * Failures are logged and returned as false or null instead of being thrown. Methods that need the
 * app context get it from MainApplication and return null without it.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceDesc;
import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;

/**
 * 通用工具：屏幕尺寸、单位换算、文件读写、设备相关的路径和键名。
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /** A null context (e.g. a detached fragment) falls back to the system resources. */
    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int getScreenWidth(Context context) {
        return resources(context).getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return resources(context).getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5f before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * resources(context).getDisplayMetrics().density + 0.5f);
    }

    /**
     * 分辨率转档位：0 = VGA (up to 480 lines), 1 = 720P, 2 = 1080P and above.
     */
    public static int adjustRtsResolution(int width, int height) {
        // The shorter side is used, so orientation does not matter: 1280x720 gives 720, which is
        // level 1, and 1920x1080 gives 1080, which is level 2.
        int lines = Math.min(width, height);
        if (lines <= 480) {
            return 0;
        } else if (lines <= 720) {
            return 1;
        }
        return 2;
    }

    /** Writes the bytes to path, creating parent folders. */
    public static boolean bytesToFile(byte[] bytes, String path) {
        if (bytes == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // getParentFile is null for a bare file name, which is then written in the current
        // directory; a failed mkdirs stops the write.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream replaces any existing file content.
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "bytesToFile: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** e.g. ("192.168.1.1", 8080, "/DCIM/1.JPG") gives "http://192.168.1.1:8080/DCIM/1.JPG". */
    public static String formatUrl(String ip, int port, String path) {
        // A null path becomes "/", so the result is the bare host URL; ip is used as given.
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return "http://" + ip + ":" + port + p;
    }

    /** Key of the per-device "open the rear camera first" flag. */
    public static String getAutoRearCameraKey(String uuid) {
        // A null uuid gives the bare prefix, so every such device shares one key.
        return "auto_rear_camera_" + (uuid == null ? "" : uuid);
    }

    /**
     * Local thumbnail path of a device file: app cache dir + "/thumb/" + the device path with its
     * separators replaced, ending in ".jpg". Null without a device path or app context.
     */
    public static String getCacheThumbPath(FileInfo info) {
        MainApplication application = MainApplication.getApplication();
        if (info == null || TextUtils.isEmpty(info.getPath()) || application == null || application.getApp() == null) {
            return null;
        }
        // Slashes, backslashes and colons all become underscores, and then the extension is cut:
        // "/DCIM/1/VID_0001.MOV" becomes "_DCIM_1_VID_0001", which gives
        // ".../thumb/_DCIM_1_VID_0001.jpg".
        String name = info.getPath().replaceAll("[/\\\\:]", "_");
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot is its first character.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // Only builds the path; the thumb folder is not created here.
        File dir = new File(application.getApp().getCacheDir(), "thumb");
        return new File(dir, name + ".jpg").getAbsolutePath();
    }

    /**
     * 按设备上报的语言编号切换应用语言：0 简体中文、1 English、2 繁體中文，其他编号用系统语言。
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String code) {
        if (context == null) {
            return;
        }
        Locale locale;
        if ("0".equals(code)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("1".equals(code)) {
            locale = Locale.ENGLISH;
        } else if ("2".equals(code)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = Locale.getDefault();
        }
        Resources res = context.getApplicationContext().getResources();
        // Works on a copy, so the configuration object returned by Resources is not changed in
        // place.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // Updates the application context's resources; the deprecated call is why the warning is
        // suppressed.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** The description text is JSON: {"firmware_version":"...","product_type":"..."}. Null if not parsable. */
    public static DeviceDesc parseDeviceDescTxt(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return null;
        }
        try {
            // Gson's syntax errors extend JsonParseException, so malformed text lands in the catch
            // below.
            return new Gson().fromJson(txt.trim(), DeviceDesc.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "parseDeviceDescTxt: " + e.getMessage());
            return null;
        }
    }

    /** Whole file as UTF-8 text, or null when it cannot be read. */
    public static String readTxtFile(String path) {
        if (!checkFileExist(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until end of stream, so the whole file is held in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readTxtFile: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** The body of a GET of url, or null on any failure or a status other than 200. */
    public static byte[] httpGet(String url) {
        // Must run off the main thread: Android throws NetworkOnMainThreadException there, and
        // only IOException is caught here.
        java.net.HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // 5 s to connect and 10 s per read, after which SocketTimeoutException, an
            // IOException, gives null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Any other status, including other 2xx codes, gives null without reading a body.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "httpGet " + url + ": " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Swallows close errors so they cannot replace the value a caller already returned.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
