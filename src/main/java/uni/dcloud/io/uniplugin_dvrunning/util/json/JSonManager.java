package uni.dcloud.io.uniplugin_dvrunning.util.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;
import uni.dcloud.io.uniplugin_dvrunning.util.HandlerUtil;
import uni.dcloud.io.uniplugin_dvrunning.util.json.listener.OnCompletedListener;

/**
 * 设备文件列表：设备的 JSON 文件列表解析成 FileInfo，保存在这里供各界面查找。
 * The list is a JSON array of objects with the FileInfo fields (path, type, duration, startTime,
 * createTime, cameraType).
 */
public class JSonManager {
    private static final String tag = JSonManager.class.getSimpleName();
    private static final Gson sGson = new Gson();
    private static JSonManager sInstance;
    private List<FileInfo> mInfoList = new ArrayList<>();

    private JSonManager() {
    }

    public static synchronized JSonManager getInstance() {
        if (sInstance == null) {
            sInstance = new JSonManager();
        }
        return sInstance;
    }

    /** The kept list itself (newest first as the device lists it). */
    public synchronized List<FileInfo> getInfoList() {
        return mInfoList;
    }

    /** The kept file with this device path, or null. */
    public synchronized FileInfo findFileInfo(String devicePath) {
        if (TextUtils.isEmpty(devicePath)) {
            return null;
        }
        for (FileInfo info : mInfoList) {
            if (devicePath.equals(info.getPath())) {
                return info;
            }
        }
        return null;
    }

    /** One file's description, or null when it is not one. */
    public static FileInfo parseFileInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            FileInfo info = sGson.fromJson(json, FileInfo.class);
            return info == null || TextUtils.isEmpty(info.getPath()) ? null : info;
        } catch (JsonParseException e) {
            Dbug.e(tag, "parseFileInfo: " + e.getMessage());
            return null;
        }
    }

    /** Keeps the list as the device's file list and gives it back as JSON. */
    public static String convertJson(List<FileInfo> list) {
        JSonManager manager = getInstance();
        synchronized (manager) {
            manager.mInfoList = list == null ? new ArrayList<FileInfo>() : list;
        }
        return sGson.toJson(manager.mInfoList);
    }

    /**
     * Parses the device's file list off the main thread and keeps it; the listener hears the list
     * (null when the text is no list) on the main thread.
     */
    public void parseJSonData(final String json, final OnCompletedListener<List<FileInfo>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileInfo> list = null;
                try {
                    list = sGson.fromJson(json, new TypeToken<List<FileInfo>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    Dbug.e(tag, "parseJSonData: " + e.getMessage());
                }
                if (list != null) {
                    List<FileInfo> kept = new ArrayList<>();
                    for (FileInfo info : list) {
                        if (info != null && !TextUtils.isEmpty(info.getPath())) {
                            kept.add(info);
                        }
                    }
                    convertJson(kept);
                    list = kept;
                }
                final List<FileInfo> result = list;
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompleted(result);
                        }
                    }
                });
            }
        }, "JSonManager").start();
    }
}
