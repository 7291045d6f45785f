/*
 * Opens the device's live stream on resume and closes it on pause, choosing the topics by the
 * stored camera type. When the device replies to the open request, the notify listener points the
 * player at the local SDP URL. The device-record button asks for the opposite of the recording
 * state the device last reported. VIDEO_CTRL, VIDEO_FINISH and SD_STATUS notifies redraw the
 * status texts. Local recording runs a LocalRecorder thread that owns a UDP socket and an output
 * file until stopRecording closes both; pausing the fragment ends it.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnClickStateListener;
import uni.dcloud.io.uniplugin_dvrunning.ui.dialog.NotifyDialog;
import uni.dcloud.io.uniplugin_dvrunning.ui.widget.media.IjkVideoView;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.ToastUtil;

/**
 * 实时预览和录像：打开设备的实时流（前视或后视，按当前镜头），CommunicationService 随后在本机提供它的
 * SDP 描述（127.0.0.1:6789），播放器从那里拉流。设备录像由 VIDEO_CTRL 开关；本地录制把收到的视频 RTP
 * 包（端口 6666）的负载写进手机上的文件。
 */
public class VideoFragment extends BaseFragment {
    /**
     * The player reads the stream description here, and only after the open request has succeeded.
     */
    static final String LIVE_SDP_URL = "http://127.0.0.1:6789/";
    private static final int RTP_VIDEO_PORT = 6666;
    /**
     * The fixed RTP header length; the bytes past it in each packet are written as payload.
     */
    private static final int RTP_HEADER_LENGTH = 12;

    /** True while the live stream is being recorded on the phone. */
    public boolean isRecordPrepared;
    private IjkVideoView mVideoView;
    private TextView mStateText;
    private TextView mSdcardText;
    private TextView mRecordText;
    private Button mRecordButton;
    private Button mLocalRecordButton;
    private LocalRecorder mLocalRecorder;
    private NotifyDialog mStopRecordingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dv_video, container, false);
        mVideoView = view.findViewById(R.id.dv_video_view);
        mStateText = view.findViewById(R.id.dv_video_tv_state);
        mSdcardText = view.findViewById(R.id.dv_video_tv_sdcard);
        mRecordText = view.findViewById(R.id.dv_video_tv_record);
        mRecordButton = view.findViewById(R.id.dv_video_btn_record);
        mLocalRecordButton = view.findViewById(R.id.dv_video_btn_local_record);
        mRecordButton.setOnClickListener(v -> {
            // Reads the state the device last reported, so a state of 1 sends status 0 and any
            // other state sends 1.
            boolean recording = mApplication.getDeviceSettingInfo().getRecordState() == 1;
            Map<String, String> param = new HashMap<>();
            param.put("status", recording ? "0" : "1");
            ClientManager.getClient().tryToPut("VIDEO_CTRL", param, null);
        });
        mLocalRecordButton.setOnClickListener(v -> {
            if (isRecordPrepared) {
                stopLocalRecording();
            } else {
                startLocalRecording();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the open request so that its reply cannot be missed.
        ClientManager.getClient().registerNotifyListener(mOnNotifyListener);
        mStateText.setText(R.string.dv_live_waiting);
        Map<String, String> param = new HashMap<>();
        param.put("w", "1280");
        param.put("h", "720");
        param.put("fps", "30");
        // A camera type of 2 selects the PULL topics and any other value selects the plain ones.
        // Both ask for 1280x720 at 30 fps.
        ClientManager.getClient().tryToPut(isRearCamera() ? "OPEN_PULL_RT_STREAM" : "OPEN_RT_STREAM", param, null);
        // Sets the texts from the stored state; later notifies update them.
        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientManager.getClient().unregisterNotifyListener(mOnNotifyListener);
        // Local recording stops first, so its socket and file are closed while the fragment is
        // still attached.
        if (isRecordPrepared) {
            stopLocalRecording();
        }
        mVideoView.stopPlayback();
        // The close topic is chosen from the camera type at the time of the pause.
        ClientManager.getClient().tryToPut(isRearCamera() ? "CLOSE_PULL_RT_STREAM" : "CLOSE_RT_STREAM", null, null);
    }

    private boolean isRearCamera() {
        return mApplication.getDeviceSettingInfo().getCameraType() == 2;
    }

    private void refreshState() {
        mSdcardText.setText(mApplication.isSdcardExist() ? R.string.sdcard_online : R.string.sdcard_offline);
        boolean recording = mApplication.getDeviceSettingInfo().getRecordState() == 1;
        mRecordText.setText(recording ? R.string.dv_recording : R.string.dv_not_recording);
        mRecordButton.setText(recording ? R.string.dv_stop_record : R.string.dv_start_record);
        mLocalRecordButton.setText(isRecordPrepared ? R.string.dv_stop_local_record : R.string.dv_start_local_record);
    }

    private final OnNotifyListener mOnNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            if (data == null || data.getTopic() == null || !isAdded()) {
                return;
            }
            switch (data.getTopic()) {
                case "OPEN_RT_STREAM":
                case "OPEN_PULL_RT_STREAM":
                    // A non-zero error type means the stream did not open: the player is not
                    // started and the text says so.
                    if (data.getErrorType() != 0) {
                        mStateText.setText(R.string.dv_live_failed);
                        break;
                    }
                    // Shows the width, height and frame rate from the device's reply params rather
                    // than the values requested.
                    mStateText.setText(getString(R.string.dv_live_playing, data.getParams().get("w"),
                            data.getParams().get("h"), data.getParams().get("fps")));
                    mVideoView.setVideoPath(LIVE_SDP_URL);
                    mVideoView.start();
                    break;
                case "VIDEO_CTRL":
                case "VIDEO_FINISH":
                case "SD_STATUS":
                    refreshState();
                    break;
                default:
                    break;
            }
        }
    };

    private void startLocalRecording() {
        // Files go to a "record" folder in the app's external files directory; LocalRecorder
        // creates the folder if it is missing.
        File dir = new File(requireContext().getExternalFilesDir(null), "record");
        // The name is LIVE_, eight date digits, an underscore, six time digits and .rtp. Locale.US
        // keeps the digits ASCII.
        String name = "LIVE_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".rtp";
        try {
            mLocalRecorder = new LocalRecorder(new File(dir, name));
        } catch (IOException e) {
            // If creating the folder, binding the port or opening the file fails, isRecordPrepared
            // stays false, so the button still offers to start.
            ToastUtil.showToastShort(getString(R.string.dv_local_record_failed));
            return;
        }
        mLocalRecorder.start();
        // Set only after the thread has started, so the button switches to stop only then.
        isRecordPrepared = true;
        refreshState();
    }

    /** Ends the local recording and says where it was saved. */
    public void stopLocalRecording() {
        // There is nothing to stop, but the flag is still cleared so the button and the callers
        // agree.
        if (mLocalRecorder == null) {
            isRecordPrepared = false;
            return;
        }
        LocalRecorder recorder = mLocalRecorder;
        // Cleared before stopping, so a second call finds null and returns early.
        mLocalRecorder = null;
        recorder.stopRecording();
        isRecordPrepared = false;
        // This public method can run while the fragment is detached; refreshState touches the
        // views, so it is skipped then.
        if (isAdded()) {
            refreshState();
        }
        // Gets the string through the application object because the fragment may no longer have a
        // context.
        ToastUtil.showToastLong(mApplication.getApp().getString(R.string.dv_local_record_saved, recorder.mFile.getName()));
    }

    /** Asks whether to stop the local recording; the listener hears the answer. */
    public void showStopLocalRecordingDialog(final OnClickStateListener listener) {
        // The dialog is kept in a field so each button can dismiss it before telling the listener;
        // with a null listener, a button only closes the dialog.
        mStopRecordingDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.dv_stop_local_record_ask,
                R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        mStopRecordingDialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }, new NotifyDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        mStopRecordingDialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        mStopRecordingDialog.show(getParentFragmentManager(), "stop_local_recording");
    }

    /** Writes the payload of each video RTP packet the device sends to the phone into a file. */
    private static class LocalRecorder extends Thread {
        private final File mFile;
        private final DatagramSocket mSocket;
        private final OutputStream mOut;

        LocalRecorder(File file) throws IOException {
            super("LocalRecorder");
            File parent = file.getParentFile();
            // The parent is null only for a bare file name. Failing to create the folder becomes
            // an IOException, which startLocalRecording handles like the other failures.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            mFile = file;
            try {
                // Binds UDP port 6666 on all local interfaces; a SocketException here, such as the
                // port already being in use, is passed on as an IOException.
                mSocket = new DatagramSocket(RTP_VIDEO_PORT, InetAddress.getByName("0.0.0.0"));
            } catch (SocketException e) {
                throw new IOException(e);
            }
            try {
                mOut = new FileOutputStream(file);
            } catch (IOException e) {
                // The socket is already bound, so it is closed here to free the port when the file
                // cannot be opened.
                mSocket.close();
                throw e;
            }
        }

        @Override
        public void run() {
            // 64 KB holds any UDP datagram.
            byte[] buffer = new byte[64 * 1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                while (true) {
                    // Blocks until a packet arrives. When stopRecording closes the socket, this
                    // call throws, which ends the loop.
                    mSocket.receive(packet);
                    // Packets no longer than the header carry no payload and are skipped. Example:
                    // a 1412-byte packet writes 1400 bytes, starting at offset 12.
                    if (packet.getLength() > RTP_HEADER_LENGTH) {
                        mOut.write(buffer, RTP_HEADER_LENGTH, packet.getLength() - RTP_HEADER_LENGTH);
                    }
                }
            } catch (IOException ignored) {
                // the socket was closed: recording stopped
            }
        }

        void stopRecording() {
            // Closing the socket first unblocks receive so that run can end.
            mSocket.close();
            try {
                // Waits up to one second for run to leave its loop before the stream is closed.
                join(1000);
            } catch (InterruptedException ignored) {
            }
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
        }
    }
}
