/*
 * Runs as an Android started service that connects to or disconnects from the device on command
 * and copies the device's notifications into the application's shared device-setting state.
 * onCreate registers a notification listener and a connection-state listener on the shared client,
 * onStartCommand acts on the command extra, and release removes both listeners and stops every
 * helper it owns. Each notification is handled by topic: error replies broadcast a denial or drop
 * the rear view, setting topics parse one parameter and store it, and the access, keep-alive and
 * stream topics drive a heartbeat task, a thumbnail clearing task, a device description fetch and
 * a local SDP server. Stream and playback parameters are also written to preferences under a front
 * or rear name picked by the topic. Task fields go back to null when stopped, so a later
 * notification can create them again.
 */
package uni.dcloud.io.uniplugin_dvrunning.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceDesc;
import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.task.ClearThumbTask;
import uni.dcloud.io.uniplugin_dvrunning.task.DeviceDescription;
import uni.dcloud.io.uniplugin_dvrunning.task.HeartbeatTask;
import uni.dcloud.io.uniplugin_dvrunning.task.SDPServer;
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;
import uni.dcloud.io.uniplugin_dvrunning.util.IActions;
import uni.dcloud.io.uniplugin_dvrunning.util.IConstant;
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper;
import uni.dcloud.io.uniplugin_dvrunning.util.TimeFormate;
import uni.dcloud.io.uniplugin_dvrunning.util.ToastUtil;
import uni.dcloud.io.uniplugin_dvrunning.util.json.JSonManager;

/**
 * Keeps the connection to the device and handles its notifications.
 */
public class CommunicationService extends Service implements IConstant, IActions {
    /**
     * Log tag used by every log call in this service; it is the simple class name.
     */
    private static final String tag = CommunicationService.class.getSimpleName();

    /**
     * Created on the first KEEP_ALIVE_INTERVAL notification and kept until release or one of the
     * listed connection states clears it; null means no heartbeat is running, and CTP_KEEP_ALIVE
     * then has nothing to reset.
     */
    private HeartbeatTask mHeartbeatTask = null;
    /**
     * Started on APP_ACCESS only when null; its finish callback sets this field back to null, so
     * each later access can start a new one.
     */
    private ClearThumbTask clearThumbTask;
    /**
     * Application object that holds the device setting info, UUID and SD card flag; assigned in
     * onCreate and read by almost every notification branch.
     */
    private MainApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs onCreate before the first onStartCommand, so both listeners are in place
        // before this service asks the client to connect.
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        ClientManager.getClient().registerConnectStateListener(connectStateListener);
        mApplication = MainApplication.getApplication();
    }

    /**
     * @param intent carries the service command: 1 connects, 2 disconnects
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent; there is then
        // no command to act on, and the service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        // A missing extra gives -1, which falls to the default branch and does nothing.
        int cmd = intent.getIntExtra("service_command", -1);
        Dbug.i(tag, "onStartCommand==========cmd=" + cmd);
        switch (cmd) {
            case 1:
                String ip = intent.getStringExtra("connect_ip");
                if (TextUtils.isEmpty(ip)) {
                    ip = "192.168.1.1";
                }
                // A repeated command 1 does not call create again while the client reports a live
                // connection.
                if (!ClientManager.getClient().isConnected()) {
                    ClientManager.getClient().create(ip, 3333);
                }
                break;
            case 2:
                // Only the connection is closed here; the listeners stay registered until release
                // removes them.
                ClientManager.getClient().disconnect();
                break;
            default:
                break;
        }
        // Every path returns START_STICKY, so the system is asked to recreate the service after
        // killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Resources are released before the framework's own teardown runs.
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through start commands.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task releases and stops the service; onDestroy then calls release
        // again, and because each task field is null-checked and cleared, no task or server is
        // stopped twice.
        release();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Listeners are removed before the tasks are stopped, so no later notification can recreate a
     * task that this method has just cleared.
     */
    private void release() {
        Dbug.e(tag, "======= (( release )) =====");
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        ClientManager.getClient().unregisterConnectStateListener(connectStateListener);
        if (clearThumbTask != null) {
            // The field is cleared after stopping so APP_ACCESS can start a fresh clearing task
            // next time.
            clearThumbTask.stopClear();
            clearThumbTask = null;
        }
        if (mHeartbeatTask != null) {
            mHeartbeatTask.stopRunning();
            mHeartbeatTask = null;
        }
        // Also drops any running SDP server, so a new stream notification after restart builds a
        // new one.
        stopSdpServer();
    }

    /**
     * 处理设备通知返回消息
     */
    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        // Ignores null data and empty topics; a nonzero error type goes to the error branch, which
        // returns before the topic switch. Numeric settings store a value only when the string is
        // non-empty and all digits. The empty check is needed because TextUtils.isDigitsOnly
        // returns true for an empty string, and Integer.valueOf would throw on it. Flag settings
        // treat exactly "1" as on and any other value, absent included, as off.
        @Override
        public void onNotify(NotifyInfo data) {
            if (data == null) {
                return;
            }
            // Keep-alive notifications are left out of the warning log; every other notification
            // is logged in full before handling.
            if (!"CTP_KEEP_ALIVE".equals(data.getTopic())) {
                Dbug.w(tag, "Device Notify=" + data);
            }
            String topic = data.getTopic();
            if (TextUtils.isEmpty(topic)) {
                return;
            }
            // Only APP_ACCESS and CLOSE_PULL_RT_STREAM get extra handling on error; any other
            // topic with an error is logged and dropped without touching settings.
            if (data.getErrorType() != 0) {
                Dbug.e(tag, "Topic " + data.getTopic() + ", error msg: " + Code.getCodeDescription(data.getErrorType()));
                if ("APP_ACCESS".equals(topic)) {
                    // Same action as the success broadcast sent for APP_ACCESS, told apart by
                    // allow_access being false here and true there.
                    Intent intent = new Intent("com.jieli.dv.running2_dev_access");
                    intent.putExtra("allow_access", false);
                    sendBroadcast(intent);
                } else if ("CLOSE_PULL_RT_STREAM".equals(topic)) {
                    // A failed close of the rear stream marks the rear view as absent.
                    mApplication.getDeviceSettingInfo().setExistRearView(false);
                    // For error code 15 the camera type is read before it is set to 1; if it was
                    // 2, a preference keyed by the device UUID is set to true first. Setting the
                    // type before the check would keep it from ever seeing 2.
                    if (15 == data.getErrorType()) {
                        if (mApplication.getDeviceSettingInfo().getCameraType() == 2) {
                            PreferencesHelper.putBooleanValue(getApplicationContext(),
                                    AppUtils.getAutoRearCameraKey(mApplication.getUUID()), true);
                        }
                        mApplication.getDeviceSettingInfo().setCameraType(1);
                    }
                }
                return;
            }
            switch (topic) {
                case "AUTO_SHUTDOWN": {
                    // Example: aff "2" stores 2; "a2", an empty string or no value leaves the
                    // previous setting unchanged.
                    String aff = (String) data.getParams().get("aff");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        Integer autoShutDownMode = Integer.valueOf(aff);
                        mApplication.getDeviceSettingInfo().setAutoShutdown(autoShutDownMode);
                    }
                    break;
                }
                case "UUID": {
                    // The UUID stored here is later used to build the per-device preference key in
                    // the CLOSE_PULL_RT_STREAM error branch.
                    String uuid = (String) data.getParams().get("uuid");
                    if (!TextUtils.isEmpty(uuid)) {
                        Dbug.i(tag, "device uuid :" + uuid);
                        MainApplication.getApplication().setUUID(uuid);
                    }
                    break;
                }
                case "PHOTO_SHARPNESS": {
                    String acu = (String) data.getParams().get("acu");
                    if (!TextUtils.isEmpty(acu) && TextUtils.isDigitsOnly(acu)) {
                        Integer index = Integer.valueOf(acu);
                        mApplication.getDeviceSettingInfo().setPhotoSharpness(index);
                    }
                    break;
                }
                case "ANTI_TREMOR": {
                    String sok = (String) data.getParams().get("sok");
                    // Any value other than exactly "1", including a missing key, turns the flag
                    // off.
                    boolean isSupported = "1".equals(sok);
                    mApplication.getDeviceSettingInfo().setAntiTremor(isSupported);
                    break;
                }
                case "VIDEO_WDR": {
                    String wdr = (String) data.getParams().get("wdr");
                    mApplication.getDeviceSettingInfo().setVideoWdr("1".equals(wdr));
                    break;
                }
                case "VIDEO_DATE": {
                    String dat = (String) data.getParams().get("dat");
                    boolean isOnOff = "1".equals(dat);
                    mApplication.getDeviceSettingInfo().setVideoDate(isOnOff);
                    break;
                }
                case "VIDEO_PAR_CAR": {
                    // Reads the key "par" into a variable named dat; "1" turns the parking setting
                    // on.
                    String dat = (String) data.getParams().get("par");
                    boolean isOnOff = "1".equals(dat);
                    mApplication.getDeviceSettingInfo().setVideoParCar(isOnOff);
                    break;
                }
                case "VIDEO_MIC": {
                    String mic = (String) data.getParams().get("mic");
                    boolean isOnOff = "1".equals(mic);
                    mApplication.getDeviceSettingInfo().setVideoMic(isOnOff);
                    break;
                }
                case "VIDEO_INV": {
                    String gap = (String) data.getParams().get("gap");
                    if (!TextUtils.isEmpty(gap) && TextUtils.isDigitsOnly(gap)) {
                        Integer index = Integer.valueOf(gap);
                        mApplication.getDeviceSettingInfo().setVideoInv(index);
                    }
                    break;
                }
                case "VIDEO_EXP": {
                    String exp = (String) data.getParams().get("exp");
                    if (!TextUtils.isEmpty(exp) && TextUtils.isDigitsOnly(exp)) {
                        Integer index = Integer.valueOf(exp);
                        mApplication.getDeviceSettingInfo().setVideoExp(index);
                    }
                    break;
                }
                case "TV_MODE": {
                    String tvm = (String) data.getParams().get("tvm");
                    if (!TextUtils.isEmpty(tvm) && TextUtils.isDigitsOnly(tvm)) {
                        Integer index = Integer.valueOf(tvm);
                        mApplication.getDeviceSettingInfo().setTvMode(index);
                    }
                    break;
                }
                case "BAT_STATUS": {
                    String lev = (String) data.getParams().get("level");
                    if (!TextUtils.isEmpty(lev) && TextUtils.isDigitsOnly(lev)) {
                        Integer index = Integer.valueOf(lev);
                        mApplication.getDeviceSettingInfo().setBatStatus(index);
                    }
                    break;
                }
                case "RT_TALK_CTL":
                    // Unlike most branches, this one checks that params exist and does nothing
                    // when they don't.
                    if (data.getParams() != null) {
                        String status = (String) data.getParams().get("status");
                        boolean isOn = "1".equals(status);
                        mApplication.getDeviceSettingInfo().setRTVoice(isOn);
                    }
                    break;
                case "SELF_TIMER": {
                    String phm = (String) data.getParams().get("phm");
                    if (!TextUtils.isEmpty(phm) && TextUtils.isDigitsOnly(phm)) {
                        Integer index = Integer.valueOf(phm);
                        mApplication.getDeviceSettingInfo().setSelfTime(index);
                    }
                    break;
                }
                case "BURST_SHOT": {
                    String cyt = (String) data.getParams().get("cyt");
                    boolean isOnOff = "1".equals(cyt);
                    mApplication.getDeviceSettingInfo().setBurstShot(isOnOff);
                    break;
                }
                case "VIDEO_LOOP": {
                    String cyc = (String) data.getParams().get("cyc");
                    if (!TextUtils.isEmpty(cyc) && TextUtils.isDigitsOnly(cyc)) {
                        Integer mode = Integer.valueOf(cyc);
                        mApplication.getDeviceSettingInfo().setVideoLoop(mode);
                    }
                    break;
                }
                case "GRA_SEN": {
                    String gra = (String) data.getParams().get("gra");
                    if (!TextUtils.isEmpty(gra) && TextUtils.isDigitsOnly(gra)) {
                        Integer mode = Integer.valueOf(gra);
                        mApplication.getDeviceSettingInfo().setGravitySensor(mode);
                    }
                    break;
                }
                case "SCREEN_PRO": {
                    String pro = (String) data.getParams().get("pro");
                    if (!TextUtils.isEmpty(pro) && TextUtils.isDigitsOnly(pro)) {
                        Integer mode = Integer.valueOf(pro);
                        mApplication.getDeviceSettingInfo().setScreenOn(mode);
                    }
                    break;
                }
                case "MOVE_CHECK": {
                    String mot = (String) data.getParams().get("mot");
                    boolean isOnOff = "1".equals(mot);
                    mApplication.getDeviceSettingInfo().setMoveCheck(isOnOff);
                    break;
                }
                case "TF_CAP":
                    if (data.getParams() != null) {
                        String left = (String) data.getParams().get("left");
                        String total = (String) data.getParams().get("total");
                        // Both values default to 0 and are stored even when parsing fails. The
                        // left value is parsed first, so left "100" with total "abc" stores left
                        // 100 and total 0; a missing left stores 0 for both.
                        int leftStorage = 0, totalStorage = 0;
                        try {
                            leftStorage = Integer.valueOf(left);
                            totalStorage = Integer.valueOf(total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mApplication.getDeviceSettingInfo().setLeftStorage(leftStorage);
                        mApplication.getDeviceSettingInfo().setTotalStorage(totalStorage);
                    }
                    break;
                case "PHOTO_DATE": {
                    String dat = (String) data.getParams().get("dat");
                    boolean isOnOff = "1".equals(dat);
                    mApplication.getDeviceSettingInfo().setPhotoDate(isOnOff);
                    break;
                }
                case "PHOTO_RESO": {
                    String res = (String) data.getParams().get("res");
                    if (!TextUtils.isEmpty(res) && TextUtils.isDigitsOnly(res)) {
                        Integer index = Integer.valueOf(res);
                        mApplication.getDeviceSettingInfo().setPhotoReso(index);
                    }
                    break;
                }
                case "KEY_VOICE": {
                    String kvo = (String) data.getParams().get("kvo");
                    boolean isOnOff = "1".equals(kvo);
                    mApplication.getDeviceSettingInfo().setKeyVoice(isOnOff);
                    break;
                }
                case "BOARD_VOICE": {
                    String bvo = (String) data.getParams().get("bvo");
                    boolean isOnOff = "1".equals(bvo);
                    mApplication.getDeviceSettingInfo().setOpenBootSound(isOnOff);
                    break;
                }
                case "PHOTO_QUALITY": {
                    String qua = (String) data.getParams().get("qua");
                    if (!TextUtils.isEmpty(qua) && TextUtils.isDigitsOnly(qua)) {
                        Integer index = Integer.valueOf(qua);
                        mApplication.getDeviceSettingInfo().setPhotoQualityIndex(index);
                    }
                    break;
                }
                case "PHOTO_EXP": {
                    String exp = (String) data.getParams().get("exp");
                    if (!TextUtils.isEmpty(exp) && TextUtils.isDigitsOnly(exp)) {
                        Integer index = Integer.valueOf(exp);
                        mApplication.getDeviceSettingInfo().setPhotoExp(index);
                    }
                    break;
                }
                case "PHOTO_ISO": {
                    String iso = (String) data.getParams().get("iso");
                    if (!TextUtils.isEmpty(iso) && TextUtils.isDigitsOnly(iso)) {
                        Integer index = Integer.valueOf(iso);
                        mApplication.getDeviceSettingInfo().setPhotoIso(index);
                    }
                    break;
                }
                case "FORMAT": {
                    // Only broadcasts the format event; no parameters are read.
                    Intent intent = new Intent("com.jieli.dv.running2_format_sdcard");
                    sendBroadcast(intent);
                    break;
                }
                case "LIGHT_FRE": {
                    String fre = (String) data.getParams().get("fre");
                    if (!TextUtils.isEmpty(fre) && TextUtils.isDigitsOnly(fre)) {
                        Integer frequce = Integer.valueOf(fre);
                        mApplication.getDeviceSettingInfo().setLightFrequece(frequce);
                    }
                    break;
                }
                case "LANGUAGE": {
                    // The device's language index comes in under the key "lag" and is compared
                    // with the stored language_code, which defaults to "-1". Example: stored "0"
                    // and received "1" changes the app language, broadcasts the change and then
                    // stores "1"; a second "1" only logs.
                    String lan = (String) data.getParams().get("lag");
                    if (!TextUtils.isEmpty(lan) && TextUtils.isDigitsOnly(lan)) {
                        String preIndex = PreferencesHelper.getSharedPreferences(getApplicationContext())
                                .getString("language_code", "-1");
                        if (!lan.equals(preIndex)) {
                            AppUtils.changeAppLanguage(getApplicationContext(), lan);
                            sendBroadcast(new Intent("com.jieli.dv.running2_language_change"));
                            PreferencesHelper.putStringValue(getApplicationContext(), "language_code", lan);
                        } else {
                            Dbug.w(tag, "lan=" + lan + ", preIndex=" + preIndex);
                        }
                    } else {
                        Dbug.w(tag, "lan=" + lan);
                    }
                    break;
                }
                case "VIDEO_CTRL": {
                    String status = (String) data.getParams().get("status");
                    // "1" sets record state 1 and any other non-empty status sets 2; an empty or
                    // absent status leaves the state unchanged.
                    if (!TextUtils.isEmpty(status)) {
                        if ("1".equals(status)) {
                            mApplication.getDeviceSettingInfo().setRecordState(1);
                        } else {
                            mApplication.getDeviceSettingInfo().setRecordState(2);
                        }
                    }
                    break;
                }
                case "VIDEO_FINISH": {
                    String status = (String) data.getParams().get("status");
                    String desc = (String) data.getParams().get("desc");
                    if (!TextUtils.isEmpty(status)) {
                        if ("1".equals(status)) {
                            mApplication.getDeviceSettingInfo().setRecordState(1);
                        } else {
                            mApplication.getDeviceSettingInfo().setRecordState(2);
                        }
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        // The regex "\\\\" matches one backslash, so every backslash is removed
                        // before parsing; an escaped quote \" becomes a plain quote.
                        desc = desc.replaceAll("\\\\", "");
                        Dbug.w(tag, "-VIDEO_FINISH- desc = " + desc);
                        FileInfo info = JSonManager.parseFileInfo(desc);
                        if (info != null) {
                            List<FileInfo> infoList = JSonManager.getInstance().getInfoList();
                            // When no list is cached yet, a new one is built to hold this file.
                            if (infoList == null) {
                                infoList = new ArrayList<>();
                            }
                            // Only keep the file when it belongs to the camera currently in use
                            int desktopCameraType = ("1".equals(info.getCameraType()) ? 2 : 1);
                            int localCameraType = mApplication.getDeviceSettingInfo().getCameraType();
                            if (desktopCameraType == localCameraType) {
                                infoList.add(0, info);
                                JSonManager.convertJson(infoList);
                            }
                        }
                    } else {
                        Dbug.e(tag, "CMD:VIDEO_FINISH:desc is null");
                    }
                    break;
                }
                case "CTP_KEEP_ALIVE":
                    // Resets the heartbeat's timeout count; before KEEP_ALIVE_INTERVAL has created
                    // the task this notification does nothing.
                    if (mHeartbeatTask != null) {
                        mHeartbeatTask.resetTimeoutCount();
                    }
                    break;
                case "SD_STATUS": {
                    Dbug.i(tag, "TF Card state:" + (String) data.getParams().get("online"));
                    String message = null;
                    // Exactly "1" means the card is present; any other value, absent included,
                    // marks it missing, and a long toast is shown in both cases.
                    if ("1".equals(data.getParams().get("online"))) {
                        MainApplication.getApplication().setSdcardExist(true);
                        message = getString(R.string.sdcard_online);
                    } else {
                        MainApplication.getApplication().setSdcardExist(false);
                        message = getString(R.string.sdcard_offline);
                    }
                    ToastUtil.showToastLong(message);
                    break;
                }
                case "APP_ACCESS": {
                    // Sends the phone's current time to the device; errorId 1 counts as success
                    // and any other value is only logged. The access broadcast below is sent
                    // without waiting for this reply.
                    String datetime = TimeFormate.formatYMD_HMS(Calendar.getInstance().getTime());
                    ClientManager.getClient().tryToSyncDevDate(datetime, new SendResponse() {
                        @Override
                        public void onResponse(Integer errorId) {
                            if (errorId != 1) {
                                Dbug.e(tag, "Send failed");
                            }
                        }
                    });
                    Intent intent = new Intent("com.jieli.dv.running2_dev_access");
                    intent.putExtra("allow_access", true);
                    sendBroadcast(intent);
                    // Only one clearing task runs at a time; its finish callback frees the field
                    // for the next access.
                    if (clearThumbTask == null) {
                        clearThumbTask = new ClearThumbTask();
                        clearThumbTask.setOnClearThumbTaskListener(new ClearThumbTask.OnClearThumbTaskListener() {
                            @Override
                            public void onFinish() {
                                clearThumbTask = null;
                            }
                        });
                        clearThumbTask.start();
                    }
                    // The device description is not fetched while an upgrade is in progress.
                    if (!MainApplication.getApplication().isUpgrading()) {
                        handleDeviceDescription();
                    }
                    // Stops any SDP server left from before access was granted, so the next OPEN
                    // stream notification starts a new one with fresh parameters.
                    stopSdpServer();
                    break;
                }
                case "VIDEO_PARAM":
                case "PULL_VIDEO_PARAM":
                    // Both topics share one branch; VIDEO_PARAM caches under front_view_info and
                    // PULL_VIDEO_PARAM under rear_view_info.
                    if (data.getTopic().equals("VIDEO_PARAM")) {
                        cachePlaybackVideoParam(data, "front_view_info");
                    } else {
                        cachePlaybackVideoParam(data, "rear_view_info");
                    }
                    break;

                /********************************前视rtvideo开启关闭命令 start******************************************/
                case "OPEN_RT_STREAM":
                    // Camera type 1 goes with the front preferences and is set before the server
                    // starts.
                    mApplication.getDeviceSettingInfo().setCameraType(1);
                    startSdpServer(data, "front_view_info");
                    break;
                /********************************前视rtvideo开启关闭命令 end*******************************************/

                /********************************后视rtvideo开启关闭命令 start******************************************/
                case "OPEN_PULL_RT_STREAM":
                    // Camera type 2 goes with the rear preferences, matching the 2 that
                    // CLOSE_PULL_RT_STREAM checks on error.
                    mApplication.getDeviceSettingInfo().setCameraType(2);
                    startSdpServer(data, "rear_view_info");
                    break;

                case "PULL_VIDEO_STATUS":
                    if (data.getParams() != null) {
                        Dbug.w(tag, " >>>> data : " + data.toString());
                        String status = (String) data.getParams().get("status");
                        // Status "1" marks the rear view present; any other value marks it absent.
                        boolean isRun = "1".equals(status);
                        mApplication.getDeviceSettingInfo().setExistRearView(isRun);
                    }
                    break;

                /********************************后视rtvideo开启关闭命令 end******************************************/

                case "KEEP_ALIVE_INTERVAL": {
                    String timeStr = (String) data.getParams().get("timeout");
                    // The task is created and started once; later intervals only change its
                    // timing. The first argument is timeout / 6 in integer division and the second
                    // is 6, so a timeout of 30 gives 5 and 6, and 20 gives 3 and 6.
                    int timeout = Integer.parseInt(timeStr);
                    if (mHeartbeatTask == null) {
                        mHeartbeatTask = new HeartbeatTask(CommunicationService.this);
                        mHeartbeatTask.start();
                    }
                    Dbug.i(tag, "Timeout interval:" + timeout);
                    mHeartbeatTask.setPeriodAndTimeout(timeout / 6, 6);
                    break;
                }
                case "DOUBLE_VIDEO": {
                    // Reads the key "two"; "1" turns double video on.
                    String val = (String) data.getParams().get("two");
                    boolean isOnOff = "1".equals(val);
                    mApplication.getDeviceSettingInfo().setDoubleVideo(isOnOff);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * For states -1, 1, 3 and 4 the heartbeat is stopped if running and the field cleared; other
     * states leave it as is. The next KEEP_ALIVE_INTERVAL creates a new task.
     */
    private OnConnectStateListener connectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            if ((state == -1)
                    || state == 1
                    || state == 3
                    || state == 4) {
                if (mHeartbeatTask != null) {
                    Dbug.e(tag, "stop mHeartbeatTask");
                    if (mHeartbeatTask.isHeartbeatTaskRunning()) {
                        mHeartbeatTask.stopRunning();
                    }
                    mHeartbeatTask = null;
                }
            }
        }
    };

    /**
     * Single live SDP server; non-null means one was started and not yet stopped by stopSdpServer.
     */
    private SDPServer mLiveServer;

    /**
     * Reads rate, fps and format with defaults 8000, 30 and -1, writing only the values that parse
     * to the named preferences. The server is built only when none exists, so a second open
     * notification updates preferences but not a running server. Example: fps "25" and no rate
     * start a server at 25 fps and 8000 sample rate, and only live_v_fps=25 is stored.
     */
    private void startSdpServer(NotifyInfo data, String preferencesName) {
        if (data.getParams() == null) {
            Dbug.e(tag, "cachePlaybackVideoParam is null");
            return;
        }
        String format = (String) data.getParams().get("format");
        String fps = (String) data.getParams().get("fps");
        String rate = (String) data.getParams().get("rate");
        int fmt = -1, fps_val = 30, rate_val = 8000;
        if (!TextUtils.isEmpty(rate) && TextUtils.isDigitsOnly(rate)) {
            rate_val = Integer.valueOf(rate);
            PreferencesHelper.putIntValue(preferencesName, "live_a_sample", rate_val);
        }
        if (!TextUtils.isEmpty(fps) && TextUtils.isDigitsOnly(fps)) {
            fps_val = Integer.valueOf(fps);
            PreferencesHelper.putIntValue(preferencesName, "live_v_fps", fps_val);
        }
        if (!TextUtils.isEmpty(format) && TextUtils.isDigitsOnly(format)) {
            fmt = Integer.valueOf(format);
            PreferencesHelper.putIntValue(preferencesName, "live_v_format", fmt);
        }
        if (mLiveServer == null) {
            // Fixed local ports: 6789 for the SDP server, 6666 for video RTP and 1234 for audio
            // RTP; every setting is applied before start.
            mLiveServer = new SDPServer(6789, fmt);
            mLiveServer.setFrameRate(fps_val);
            mLiveServer.setSampleRate(rate_val);
            Dbug.i(tag, "format " + fmt + ", frameRate=" + fps_val + ", sampleRate=" + rate_val);
            mLiveServer.setRtpVideoPort(6666);
            mLiveServer.setRtpAudioPort(1234);
            mLiveServer.start();
        }
    }

    /**
     * Can be called repeatedly; after the first call the field is null and later calls do nothing.
     */
    private void stopSdpServer() {
        if (mLiveServer != null) {
            mLiveServer.stopRunning();
            mLiveServer = null;
        }
    }

    /**
     * Width and height are used only when both are non-empty digit strings; the level derived from
     * them is stored as both the record level and the live level. Front or rear setters are chosen
     * by the topic, not by preferencesName, though both callers pair VIDEO_PARAM with
     * front_view_info. Format, fps and rate each go to the setting info and to preferences under
     * the same key in both branches; only the setter differs.
     */
    private void cachePlaybackVideoParam(NotifyInfo data, String preferencesName) {
        if (data.getParams() == null) {
            Dbug.e(tag, "cachePlaybackVideoParam is null");
            return;
        }
        String vW = (String) data.getParams().get("w");
        String vH = (String) data.getParams().get("h");
        String format = (String) data.getParams().get("format");
        String fps = (String) data.getParams().get("fps");
        String rate = (String) data.getParams().get("rate");
        int devLevel = 0;
        if (!TextUtils.isEmpty(vW) && TextUtils.isDigitsOnly(vW) && !TextUtils.isEmpty(vH) && TextUtils.isDigitsOnly(vH)) {
            int vW_int = Integer.valueOf(vW);
            int vH_int = Integer.valueOf(vH);
            PreferencesHelper.putIntValue(preferencesName, "playback_v_width", vW_int);
            PreferencesHelper.putIntValue(preferencesName, "playback_a_height", vH_int);
            // Example: w "1280" and h "720" store both numbers and pass them to
            // adjustRtsResolution, whose result becomes the level.
            devLevel = AppUtils.adjustRtsResolution(vW_int, vH_int);
            if ("VIDEO_PARAM".equals(data.getTopic())) {
                mApplication.getDeviceSettingInfo().setFrontRecordLevel(devLevel);
                mApplication.getDeviceSettingInfo().setFrontLevel(devLevel);
            } else {
                mApplication.getDeviceSettingInfo().setRearRecordLevel(devLevel);
                mApplication.getDeviceSettingInfo().setRearLevel(devLevel);
            }
        }
        if (!TextUtils.isEmpty(format) && TextUtils.isDigitsOnly(format)) {
            // The default 1 is used only when the digit string does not fit an int and
            // Integer.valueOf throws.
            int mFormat = 1;
            try {
                mFormat = Integer.valueOf(format);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ("VIDEO_PARAM".equals(data.getTopic())) {
                mApplication.getDeviceSettingInfo().setFrontFormat(mFormat);
                PreferencesHelper.putIntValue(preferencesName, "playback_v_format", mFormat);
            } else {
                mApplication.getDeviceSettingInfo().setRearFormat(mFormat);
                PreferencesHelper.putIntValue(preferencesName, "playback_v_format", mFormat);
            }
        }
        if (!TextUtils.isEmpty(fps) && TextUtils.isDigitsOnly(fps)) {
            // As with format, the default 30 applies only when the digit string overflows an int.
            int fps_int = 30;
            try {
                fps_int = Integer.valueOf(fps);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ("VIDEO_PARAM".equals(data.getTopic())) {
                mApplication.getDeviceSettingInfo().setFrontRate(fps_int);
                PreferencesHelper.putIntValue(preferencesName, "playback_v_fps", fps_int);
            } else {
                mApplication.getDeviceSettingInfo().setRearRate(fps_int);
                PreferencesHelper.putIntValue(preferencesName, "playback_v_fps", fps_int);
            }
        }
        if (!TextUtils.isEmpty(rate) && TextUtils.isDigitsOnly(rate)) {
            // The default 8000 likewise covers only a digit string too large for an int.
            int rate_int = 8000;
            try {
                rate_int = Integer.valueOf(rate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ("VIDEO_PARAM".equals(data.getTopic())) {
                mApplication.getDeviceSettingInfo().setFrontSampleRate(rate_int);
                PreferencesHelper.putIntValue(preferencesName, "playback_a_sample", rate_int);
            } else {
                mApplication.getDeviceSettingInfo().setRearSampleRate(rate_int);
                PreferencesHelper.putIntValue(preferencesName, "playback_a_sample", rate_int);
            }
        }
    }

    /**
     * Starts an asynchronous description fetch; on success the returned string is passed to
     * readTxtFile and the text is parsed. The description is stored on the application only when
     * the text is non-empty and both firmware version and product type are present; otherwise the
     * problem is logged and any earlier description is kept. A failure is only logged.
     */
    private void handleDeviceDescription() {
        DeviceDescription description = new DeviceDescription();
        description.start();
        description.setOnResultCallback(new DeviceDescription.OnResultCallback() {
            @Override
            public void onFailure(String errorMsg) {
                Dbug.e(tag, "handleDeviceDescription: fail to get desc txt");
            }

            @Override
            public void onResponse(String result) {
                String txt = AppUtils.readTxtFile(result);
                if (TextUtils.isEmpty(txt)) {
                    Dbug.e(tag, "Device descTxt is empty!");
                    return;
                }
                DeviceDesc desc = AppUtils.parseDeviceDescTxt(txt);
                if (desc == null || TextUtils.isEmpty(desc.getFirmware_version())) {
                    Dbug.e(tag, "DeviceDesc is null or Firmware_version is empty !");
                    return;
                }
                if (TextUtils.isEmpty(desc.getProduct_type())) {
                    Dbug.e(tag, "Product type is empty!");
                    return;
                }
                MainApplication.getApplication().setDeviceDesc(desc);
            }
        });
    }
}
