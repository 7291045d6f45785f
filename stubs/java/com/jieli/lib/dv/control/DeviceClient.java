/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Control connection to a dash-cam over TCP. The device's own protocol is not known here, so this
 * stand-in uses a plain framing of its own: one JSON object per line, UTF-8.
 * Requests: {"op":"PUT","topic":..,"param":{..}}. Messages from the device:
 * {"topic":..,"errno":int,"param":{..}}, passed to the notify listeners as NotifyInfo.
 * States (OnConnectStateListener, main thread): 0 connected, 1 disconnected by disconnect(),
 * -1 closed by close(), 3 connect failed, 4 connection lost.
 */
public class DeviceClient {
    private static final int STATE_CONNECTED = 0;
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CLOSED = -1;
    private static final int STATE_CONNECT_FAILED = 3;
    private static final int STATE_CONNECTION_LOST = 4;
    private static final int SEND_OK = 1;
    private static final int SEND_NOT_CONNECTED = -1;
    private static final int SEND_FAILED = -2;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnConnectStateListener> mStateListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotifyListener> mNotifyListeners = new CopyOnWriteArrayList<>();
    /** One sending thread at most, in order; it ends when idle. */
    private final ThreadPoolExecutor mSender = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Object mLock = new Object();
    private Socket mSocket;
    private boolean mConnecting;
    private volatile boolean mConnected;
    private volatile String mAddress;

    public DeviceClient() {
        mSender.allowCoreThreadTimeOut(true);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public String getAddress() {
        return mAddress;
    }

    /** Connects in the background; the result comes as state 0 or 3. */
    public void create(final String ip, final int port) {
        final Socket socket;
        synchronized (mLock) {
            if (mConnecting || mConnected) {
                return;
            }
            mConnecting = true;
            mAddress = ip;
            socket = new Socket();
            mSocket = socket;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                } catch (IOException e) {
                    if (drop(socket)) {
                        postState(STATE_CONNECT_FAILED);
                    }
                    return;
                }
                synchronized (mLock) {
                    if (mSocket != socket) {
                        closeQuietly(socket);
                        return;
                    }
                    mConnecting = false;
                    mConnected = true;
                }
                postState(STATE_CONNECTED);
                readMessages(socket);
            }
        }, "DeviceClient-" + ip).start();
    }

    public void disconnect() {
        if (drop(currentSocket())) {
            postState(STATE_DISCONNECTED);
        }
    }

    public void close() {
        if (drop(currentSocket())) {
            postState(STATE_CLOSED);
        }
    }

    public void registerConnectStateListener(OnConnectStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public void unregisterConnectStateListener(OnConnectStateListener listener) {
        mStateListeners.remove(listener);
    }

    public void registerNotifyListener(OnNotifyListener listener) {
        if (listener != null && !mNotifyListeners.contains(listener)) {
            mNotifyListeners.add(listener);
        }
    }

    public void unregisterNotifyListener(OnNotifyListener listener) {
        mNotifyListeners.remove(listener);
    }

    /** Asks the device to accept this app; the device answers with an APP_ACCESS message. */
    public void tryToAccessDevice(String appVersion, SendResponse response) {
        Map<String, String> param = new HashMap<>();
        param.put("ver", appVersion);
        send("APP_ACCESS", param, response);
    }

    /** Sets the device clock ("yyyy-MM-dd HH:mm:ss"-style text). */
    public void tryToSyncDevDate(String dateTime, SendResponse response) {
        Map<String, String> param = new HashMap<>();
        param.put("date", dateTime);
        send("DATE_TIME", param, response);
    }

    /** One keep-alive; the device answers with a CTP_KEEP_ALIVE message. */
    public void tryToKeepAlive(SendResponse response) {
        send("CTP_KEEP_ALIVE", new HashMap<String, String>(), response);
    }

    /**
     * Sends a command or a setting by its topic (e.g. VIDEO_CTRL, OPEN_RT_STREAM, VIDEO_MIC) with
     * its parameters; the device answers with a message of the same topic.
     */
    public void tryToPut(String topic, Map<String, String> param, SendResponse response) {
        send(topic, param == null ? new HashMap<String, String>() : param, response);
    }

    private void send(final String topic, final Map<String, String> param, final SendResponse response) {
        final Socket socket = currentSocket();
        if (!mConnected || socket == null) {
            postResponse(response, SEND_NOT_CONNECTED);
            return;
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                int code = SEND_OK;
                try {
                    JSONObject message = new JSONObject();
                    message.put("op", "PUT");
                    message.put("topic", topic);
                    message.put("param", new JSONObject(param));
                    OutputStream out = socket.getOutputStream();
                    out.write((message.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    code = SEND_FAILED;
                }
                postResponse(response, code);
            }
        });
    }

    private void readMessages(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                NotifyInfo info = parse(line);
                if (info != null) {
                    postNotify(info);
                }
            }
        } catch (IOException ignored) {
            // handled below: the connection is gone either way
        }
        if (drop(socket)) {
            postState(STATE_CONNECTION_LOST);
        }
    }

    private static NotifyInfo parse(String line) {
        try {
            JSONObject json = new JSONObject(line);
            Map<String, String> params = new HashMap<>();
            JSONObject param = json.optJSONObject("param");
            if (param != null) {
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, param.optString(key));
                }
            }
            return new NotifyInfo(json.optString("topic", null), json.optInt("errno", 0), params);
        } catch (Exception e) {
            return null;
        }
    }

    private Socket currentSocket() {
        synchronized (mLock) {
            return mSocket;
        }
    }

    /** Closes the socket if it is still the current one; true when a connection was dropped. */
    private boolean drop(Socket socket) {
        synchronized (mLock) {
            if (socket == null || mSocket != socket) {
                return false;
            }
            mSocket = null;
            mConnecting = false;
            mConnected = false;
        }
        closeQuietly(socket);
        return true;
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void postState(final int state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectStateListener listener : mStateListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    private void postNotify(final NotifyInfo info) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnNotifyListener listener : mNotifyListeners) {
                    listener.onNotify(info);
                }
            }
        });
    }

    private void postResponse(final SendResponse response, final int code) {
        if (response == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }
}
