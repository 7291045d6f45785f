/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Receives video cover frames from the device over TCP. The device's frame format is not known
 * here, so this stand-in reads a plain framing of its own: a header line
 * {"path":..,"width":int,"height":int,"length":int} followed by `length` bytes of frame data.
 * Listeners are called on the receiving thread. When the stream ends or cannot be opened,
 * OnCompletedListener is called, unless close() or release() ended it.
 */
public class VideoThumbnail {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private volatile OnFrameListener mFrameListener;
    private volatile OnCompletedListener mCompletedListener;
    private Socket mSocket;

    public void create(final int port, final String address) {
        close();
        final Socket socket = new Socket();
        synchronized (this) {
            mSocket = socket;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    String header;
                    while ((header = readLine(in)) != null) {
                        if (header.isEmpty()) {
                            continue;
                        }
                        JSONObject json = new JSONObject(header);
                        byte[] frame = new byte[Math.max(0, json.optInt("length", 0))];
                        in.readFully(frame);
                        OnFrameListener listener = mFrameListener;
                        if (listener != null && isCurrent(socket)) {
                            listener.onFrame(frame, new PictureInfo(json.optString("path", null),
                                    json.optInt("width", 0), json.optInt("height", 0)));
                        }
                    }
                } catch (Exception ignored) {
                    // the stream ended or could not be read; reported as completed below
                }
                boolean current;
                synchronized (VideoThumbnail.this) {
                    current = mSocket == socket;
                    if (current) {
                        mSocket = null;
                    }
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                OnCompletedListener listener = mCompletedListener;
                if (current && listener != null) {
                    listener.onCompleted();
                }
            }
        }, "VideoThumbnail").start();
    }

    public void setOnFrameListener(OnFrameListener listener) {
        mFrameListener = listener;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        mCompletedListener = listener;
    }

    /** Stops the current stream without reporting completion. */
    public void close() {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void release() {
        close();
        mFrameListener = null;
        mCompletedListener = null;
    }

    private synchronized boolean isCurrent(Socket socket) {
        return mSocket == socket;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8.name()).trim();
    }
}
