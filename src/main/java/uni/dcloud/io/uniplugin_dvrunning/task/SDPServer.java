/*
 * Local HTTP endpoint that serves an SDP description, so a player on the same phone can receive
 * the device's RTP video and audio. run binds a ServerSocket to loopback, and for each connection
 * writes an HTTP/1.0 200 response with the SDP body, then closes it without reading the request.
 * The setters supply the ports and rates that describe() writes into the text; call them before
 * start() so every reply carries them. stopRunning closes the socket to break the thread out of
 * accept.
 */
package uni.dcloud.io.uniplugin_dvrunning.task;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;

/**
 * 本机的 SDP 描述服务：播放器从 http://127.0.0.1:port/ 取得描述后，到 RTP 端口接收设备推来的实时流。
 * format: 0 = JPEG (payload 26), otherwise H.264 (payload 96). Audio is 16-bit PCM at the sample rate.
 */
public class SDPServer extends Thread {
    private static final String tag = SDPServer.class.getSimpleName();
    private final int mPort;
    private final int mFormat;
    private int mFrameRate = 30;
    private int mSampleRate = 8000;
    private int mRtpVideoPort;
    private int mRtpAudioPort;
    private volatile boolean isRunning = true;
    private ServerSocket mServerSocket;

    public SDPServer(int port, int format) {
        super("SDPServer");
        mPort = port;
        mFormat = format;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setRtpVideoPort(int port) {
        mRtpVideoPort = port;
    }

    public void setRtpAudioPort(int port) {
        mRtpAudioPort = port;
    }

    /**
     * Lines end in CRLF. Example with format 0, video port 5000 and audio port 5002: "m=video 5000
     * RTP/AVP 26" with JPEG/90000, then "m=audio 5002 RTP/AVP 97" with L16 at the sample rate on
     * one channel. A port that was never set appears as 0.
     */
    String describe() {
        boolean jpeg = mFormat == 0;
        return "v=0\r\n"
                + "o=- 0 0 IN IP4 127.0.0.1\r\n"
                + "s=DV live\r\n"
                + "c=IN IP4 127.0.0.1\r\n"
                + "t=0 0\r\n"
                + String.format(Locale.US, "m=video %d RTP/AVP %d\r\n", mRtpVideoPort, jpeg ? 26 : 96)
                + (jpeg ? "a=rtpmap:26 JPEG/90000\r\n" : "a=rtpmap:96 H264/90000\r\n")
                + String.format(Locale.US, "a=framerate:%d\r\n", mFrameRate)
                + String.format(Locale.US, "m=audio %d RTP/AVP 97\r\n", mRtpAudioPort)
                + String.format(Locale.US, "a=rtpmap:97 L16/%d/1\r\n", mSampleRate);
    }

    @Override
    public void run() {
        try {
            // This lock pairs with stopRunning: if the stop came first, no socket is opened;
            // otherwise stopRunning sees the socket and closes it.
            synchronized (this) {
                if (!isRunning) {
                    return;
                }
                mServerSocket = new ServerSocket(mPort, 4, InetAddress.getByName("127.0.0.1"));
            }
            while (isRunning) {
                // try-with-resources closes each client socket after its single reply, which ends
                // the HTTP/1.0 exchange; Content-Length is the UTF-8 byte count of the body.
                try (Socket socket = mServerSocket.accept()) {
                    byte[] body = describe().getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/sdp\r\nContent-Length: "
                            + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                } catch (IOException e) {
                    // A closed server socket means the server is stopping, so the exception is
                    // rethrown to leave the loop; any other failure affects only that one client.
                    if (mServerSocket.isClosed()) {
                        throw e;
                    }
                    Dbug.e(tag, "SDP client failed: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            // After stopRunning, the exception from the closed socket is expected and is not
            // logged; only unexpected stops are.
            if (isRunning) {
                Dbug.e(tag, "SDP server stopped: " + e.getMessage());
            }
        } finally {
            if (mServerSocket != null) {
                try {
                    mServerSocket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void stopRunning() {
        ServerSocket serverSocket;
        synchronized (this) {
            // The flag is cleared and the socket is read under the same lock that guards its
            // creation, so a stop cannot fall between the check in run and the bind.
            isRunning = false;
            serverSocket = mServerSocket;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
