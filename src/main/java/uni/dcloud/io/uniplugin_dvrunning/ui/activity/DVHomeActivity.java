/*
 * Runs the device home screen: a bottom bar switches the one container between the device list or
 * live video, the file browser and settings, while a connect flow joins a device's Wi-Fi network
 * and then opens the control link. tryToConnectDevice saves the SSID and its password in
 * preferences and starts the Wi-Fi connect; onConnected turns the gateway address into the device
 * IP for connectDevice, which has the main-looper handler start CommunicationService.
 * deviceConnectStateListener then requests access, and the "dev_access" broadcast opens the video
 * view. Failed links run a bounded retry through handler messages that share isReConnectDev,
 * reConnectNum and the saved "current_wifi_ssid" with the Wi-Fi Direct callbacks.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.utils.Constants;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.net.InetAddress;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseActivity;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceBean;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnClickStateListener;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnWifiCallBack;
import uni.dcloud.io.uniplugin_dvrunning.service.CommunicationService;
import uni.dcloud.io.uniplugin_dvrunning.task.DeviceMediaListTask;
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.ui.dialog.InputPasswordDialog;
import uni.dcloud.io.uniplugin_dvrunning.ui.dialog.NotifyDialog;
import uni.dcloud.io.uniplugin_dvrunning.ui.dialog.WaitingDialog;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.DeviceListFragment;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.QRCodeFragment;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.SettingFragment;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.StaDeviceListFragment;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.VideoFragment;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.browse.BrowseFileFragment;
import uni.dcloud.io.uniplugin_dvrunning.util.ActivityManager;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;
import uni.dcloud.io.uniplugin_dvrunning.util.IActions;
import uni.dcloud.io.uniplugin_dvrunning.util.IWifiDirectListener;
import uni.dcloud.io.uniplugin_dvrunning.util.PlaybackManager;
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper;
import uni.dcloud.io.uniplugin_dvrunning.util.ThumbLoader;
import uni.dcloud.io.uniplugin_dvrunning.util.ThumbnailManager;
import uni.dcloud.io.uniplugin_dvrunning.util.ToastUtil;
import uni.dcloud.io.uniplugin_dvrunning.util.WifiHelper;
import uni.dcloud.io.uniplugin_dvrunning.util.WifiP2pHelper;

public class DVHomeActivity extends BaseActivity implements OnWifiCallBack {

    private static final int TIME_INTERVAL = 2000;
    String tag = getClass().getSimpleName();
    private BottomBar mBottomBar;
    private long mBackPressedTimes;
    private ActivityManager mActivityManager;
    private DeviceMediaListTask mDeviceMediaListTask;
    /**
     * Set true only by the reconnection message once a saved SSID exists, and cleared on
     * connection state 0, on joining a device SSID and on the stop message; while true, peer
     * changes, group formation and joins to a non-device network keep the retry loop going.
     */
    private boolean isReConnectDev = false;
    /**
     * Counts reconnection messages handled while Wi-Fi is on. Values 1 and 2 each start an attempt
     * and 3 stops the loop, so one cycle makes at most two attempts; onConnected and the stop
     * message reset it to 0.
     */
    private int reConnectNum;
    private InputPasswordDialog mInputPasswordDialog;
    private WaitingDialog waitingDialog;
    private NotifyDialog reconnectionDialog;
    private WifiP2pHelper mWifiP2pHelper;
    private NotifyDialog openWifiDialog;
    private NotifyDialog mAskWiFiSettingDialog;
    /**
     * Counts onError(WifiHelper.ERR_AUTHENTICATING) hits for a device SSID. At 2 the Wi-Fi settings prompt opens and the
     * count returns to 0; connection state 0 also resets it.
     */
    private int mPwdErrorCount;
    /**
     * Working fragment for a tab switch; the stop-recording dialog callbacks read it again later,
     * when they run.
     */
    private Fragment mFragment;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, CommunicationService.class);
        startService(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dbug.i(tag, "main activity running....");

        mActivityManager = ActivityManager.getInstance();
        mDeviceMediaListTask = DeviceMediaListTask.getInstance();
        setContentView(R.layout.activity_dv_home);
        // WifiP2p
        mWifiP2pHelper = WifiP2pHelper.getInstance(mApplication.getApp());
        if (mWifiP2pHelper != null) {
            mWifiP2pHelper.registerBroadcastReceiver(mIWifiDirectListener);
        }

        initUI();

        // Later tab switches replace this fragment; a device found by tag is reused rather than
        // rebuilt.
        changeFragment(R.id.container, new DeviceListFragment(), DeviceListFragment.class.getSimpleName());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jieli.dv.running2_sdk_upgrade_success");
        intentFilter.addAction("com.jieli.dv.running2_dev_access");
        intentFilter.addAction("com.jieli.dv.running2_account_change");
        intentFilter.addAction("com.jieli.dv.running2_language_change");
        intentFilter.addAction(IActions.ACTION_CONNECTION_TIMEOUT);
        // From Android 13 (TIRAMISU) a runtime receiver must declare its export state;
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach it. It is registered on
        // the application context, and onDestroy unregisters it on that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(mainReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(mainReceiver, intentFilter);
        }
    }

    /**
     * Called from onCreate, onNewIntent and the language-change broadcast, so every call reloads
     * the tab items and registers this activity with the Wi-Fi helper again.
     */
    private void initUI() {
        mBottomBar = (BottomBar) findViewById(R.id.bottombar);
        mBottomBar.setItems(R.xml.bottombar_tabs_menu);
        mWifiHelper.registerOnWifiCallback(this);
        mBottomBar.setOnTabSelectListener(onTabSelectListener);
        // The top-left return image closes this screen.
        ImageView mSettingTitleLeftIv = (ImageView) findViewById(R.id.video_top_return);
        mSettingTitleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof QRCodeFragment || fragment instanceof StaDeviceListFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling it makes showAskWiFiSettingDialog build a fresh dialog the next time two
        // authentication errors occur.
        if (mAskWiFiSettingDialog != null && mAskWiFiSettingDialog.isShowing()) {
            mAskWiFiSettingDialog.dismiss();
            mAskWiFiSettingDialog = null;
        }
        // Nulling the field matters: onError's ERR_AUTHENTICATING branch and onConnected both treat a non-null
        // dialog as input still in progress.
        if (mInputPasswordDialog != null) {
            if (mInputPasswordDialog.isShowing()) {
                mInputPasswordDialog.dismiss();
            }
            mInputPasswordDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mWifiP2pHelper != null) {
            mWifiP2pHelper.release();
            mWifiP2pHelper = null;
        }
        mApplication.switchWifi();
        Intent intent = new Intent(this, CommunicationService.class);
        stopService(intent);
        releaseUI();
        // Deletes the stored password of the current SSID, so the next connect to that device asks
        // for it again unless the network is open.
        removeDeviceWifiMsg();
        getApplicationContext().unregisterReceiver(mainReceiver);
        mWifiHelper.unregisterOnWifiCallback(this);
        ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
        ClientManager.release();
        ThumbnailManager.release(); //释放缩略图导出
        ThumbLoader.getInstance().release();
        if (mDeviceMediaListTask != null) {
            mDeviceMediaListTask.quit();
        }
        PlaybackManager.release(); //释放播放对象管理
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initUI();
    }

    /**
     * Closes the reconnection and waiting dialogs so that neither outlives the activity.
     */
    private void releaseUI() {
        dismissReconnectionDialog();
        dismissWaitingDialog();
        System.gc();
    }

    /**
     * 尝试连接设备的WiFi
     */
    public void tryToConnectDevice(final DeviceBean deviceBean) {
        if (deviceBean == null) return;
        String curWifiName = WifiHelper.getInstance(getApplicationContext()).getCurrentConnectedSsid();
        //检查是否连接过
        boolean isConnected = false;
        // An IP of 0 means no address has been assigned yet, so a matching SSID alone does not
        // count as connected.
        if (!TextUtils.isEmpty(deviceBean.getWifiSSID()) && deviceBean.getWifiSSID().equals(curWifiName)) {
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                WifiInfo info = manager.getConnectionInfo();
                if (info != null && info.getIpAddress() != 0) {
                    Dbug.w(tag, "Has connected!");
                    isConnected = true;
                    // Saving the SSID here matters: the reconnection message, the peer callback,
                    // onError and removeDeviceWifiMsg all read this key.
                    PreferencesHelper.putStringValue(getApplicationContext(), "current_wifi_ssid", deviceBean.getWifiSSID());
                    onConnected(info);
                }
            }
        }

        if (!isConnected) {
            String ssid = deviceBean.getWifiSSID();
            PreferencesHelper.putStringValue(getApplicationContext(), "current_wifi_ssid", ssid);
            String type = deviceBean.getWifiType();
            // The check is a case-sensitive substring match: a type "WPA2" takes the password
            // path, an empty type does too, and any other non-empty type without "WPA" connects
            // with a null password.
            if (TextUtils.isEmpty(type) || type.contains("WPA")) {//如果类型为空或者有WPA加密
                // Passwords are stored under the SSID itself as the preference key.
                String psw = PreferencesHelper.getSharedPreferences(MainApplication.getApplication().getApp()).getString(ssid, null);
                if (!TextUtils.isEmpty(psw)) { //使用以前的密码
                    sendConnectWifiMsg(ssid, psw);
                } else {
                    //请输入密码
                    Dbug.w(tag, "Please input PWD");
                    // A prompt left over from an earlier attempt is closed first, so at most one
                    // password dialog is open.
                    if (mInputPasswordDialog != null) {
                        if (mInputPasswordDialog.isShowing()) {
                            mInputPasswordDialog.dismiss();
                        }
                        mInputPasswordDialog = null;
                    }
                    mInputPasswordDialog = InputPasswordDialog.newInstance(ssid);
                    mInputPasswordDialog.show(getSupportFragmentManager(), InputPasswordDialog.class.getSimpleName());
                    mInputPasswordDialog.setOnInputCompletionListener(new InputPasswordDialog.OnInputCompletionListener() {
                        @Override
                        public void onCompletion(String wifiSSID, String wifiPsw) {
                            mInputPasswordDialog.dismiss();
                            mInputPasswordDialog = null;
                            sendConnectWifiMsg(wifiSSID, wifiPsw);
                            PreferencesHelper.putStringValue(getApplicationContext(), wifiSSID, wifiPsw);
                        }
                    });
                }
            } else {
                //没有密码直接连接即可
                Dbug.w(tag, "No PWD");
                sendConnectWifiMsg(ssid, null);
            }
        }
    }

    /**
     * 连接设备
     *
     * @param ip 设备IP
     */
    public void connectDevice(final String ip) {
        Dbug.i(tag, "Second, connect device IP=" + ip + ", isConnected=" + ClientManager.getClient().isConnected());
        if (!ClientManager.getClient().isConnected()) {
            mHandler.removeMessages(MSG_CONNECT_CTP);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CONNECT_CTP, ip), 300);
            ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        } else {
            if (mActivityManager.getTopActivity() instanceof DVHomeActivity) {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                Dbug.e(tag, "Current fragment=" + fragment);
                if (fragment == null) {
                    VideoFragment videoFragment = new VideoFragment();
                    mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                    changeFragment(R.id.container, videoFragment, videoFragment.getClass().getSimpleName());
                }
            } else {
                Dbug.e(tag, "connectDevice: unknown case");
            }
        }
    }

    /**
     * What values for the main-looper handler below; each arrives as msg.what.
     */
    private static final int MSG_RECONNECTION_DEVICE = 0;
    private static final int MSG_STOP_RECONNECTION_DEVICE = 1;
    private static final int MSG_SWITCH_TABS = 2;
    private static final int MSG_CONNECT_CTP = 3;
    /**
     * Handles every message on the main thread, so dialog and fragment changes made here run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Wi-Fi on: bump the counter and, while it is below 3 and an SSID is saved, show
                // the waiting dialog and retry. Wi-Fi off: leave the counter alone and ask the
                // user to turn Wi-Fi on.
                case MSG_RECONNECTION_DEVICE:
                    Dbug.i(tag, "reconnecting reConnectNum=" + reConnectNum);
                    boolean wifiOpen = mWifiHelper.isWifiOpen();
                    if (wifiOpen) {
                        reConnectNum++;
                        if (reConnectNum < 3) {
                            SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(getApplicationContext());
                            String saveSsid = sharedPreferences.getString("current_wifi_ssid", null);
                            if (!TextUtils.isEmpty(saveSsid)) {
                                isReConnectDev = true;
                                String sPSW = sharedPreferences.getString(saveSsid, null);
                                showWaitingDialog();
                                // A stored "reconnect_type" of 1 goes straight to the stop
                                // message; any other value, 0 by default, rejoins the saved SSID
                                // with its saved password, which may be null.
                                int mode = sharedPreferences.getInt("reconnect_type", 0);
                                if (mode == 1) {
                                    mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                                } else {
                                    // The result comes back through onConnected or onError; a join
                                    // that lands on a non-device network posts this message again
                                    // while isReConnectDev is set.
                                    mWifiHelper.connectWifi(mApplication.getApp(), saveSsid, sPSW);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                            }
                        } else {
                            Dbug.i(tag, "stop reconnect ");
                            mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                        }
                    } else {
                        showOpenWifiDialog();
                    }
                    break;
                // Ends a retry cycle: drops queued retries, resets the counter and flag, deletes
                // the saved SSID and password, calls switchWifi and shows the connection-timeout
                // dialog.
                case MSG_STOP_RECONNECTION_DEVICE:
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    reConnectNum = 0;
                    isReConnectDev = false;
                    removeDeviceWifiMsg();
                    mApplication.switchWifi();
                    dismissWaitingDialog();
                    showReconnectionDialog();
                    break;
                // arg1 holds the tab id from onTabSelected; mFragment begins as whatever the
                // container shows now.
                case MSG_SWITCH_TABS:
                    int resId = msg.arg1;
                    mFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (resId == R.id.tab_device) {
                        /*
                         * 已连接设备则切换到VideoFragment，
                         * 如果是没有链接，则切换到列表fragment
                         */
                        if (ClientManager.getClient().isConnected()) {
                            // Connected: reuse the video fragment found by its tag, or make one.
                            mFragment = getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getSimpleName());
                            if (mFragment == null) {
                                mFragment = new VideoFragment();
                            }
                        } else {
                            //查看是否已经在列表
                            if (!(mFragment instanceof DeviceListFragment)) {
                                mFragment = getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getSimpleName());
                                if (mFragment == null) {
                                    mFragment = new DeviceListFragment();
                                }
                            }
                        }
                        changeFragment(R.id.container, mFragment, mFragment.getClass().getSimpleName());
                    } else if (resId == R.id.tab_gallery) {
                        // While a local recording is prepared, the bar goes back to the device tab
                        // and the user is asked first. Confirming stops the recording, opens a new
                        // BrowseFileFragment and reselects the gallery tab; cancelling stays on
                        // the video view.
                        if (mFragment instanceof VideoFragment && ((VideoFragment) mFragment).isRecordPrepared) {
                            mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                            ((VideoFragment) mFragment).showStopLocalRecordingDialog(new OnClickStateListener() {
                                @Override
                                public void onConfirm() {
                                    ((VideoFragment) mFragment).stopLocalRecording();
                                    if (!(mFragment instanceof BrowseFileFragment)) {
                                        mFragment = new BrowseFileFragment();
                                    }
                                    changeFragment(R.id.container, mFragment, BrowseFileFragment.class.getSimpleName());
                                    mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_gallery));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            // The gallery fragment is reused only when the container already shows
                            // it; it is not looked up by tag as on the device tab.
                            if (!(mFragment instanceof BrowseFileFragment)) {
                                mFragment = new BrowseFileFragment();
                            }
                            changeFragment(R.id.container, mFragment, BrowseFileFragment.class.getSimpleName());
                        }
                    } else if (resId == R.id.tab_me) {
                        // Same guard as the gallery tab: recording must be stopped with the user's
                        // consent before settings replace the video view.
                        if (mFragment instanceof VideoFragment && ((VideoFragment) mFragment).isRecordPrepared) {
                            mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                            ((VideoFragment) mFragment).showStopLocalRecordingDialog(new OnClickStateListener() {
                                @Override
                                public void onConfirm() {
                                    ((VideoFragment) mFragment).stopLocalRecording();
                                    if (!(mFragment instanceof SettingFragment)) {
                                        mFragment = SettingFragment.newInstance();
                                    }
                                    mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_me));
                                    changeFragment(R.id.container, mFragment, SettingFragment.class.getSimpleName());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            if (!(mFragment instanceof SettingFragment)) {
                                mFragment = SettingFragment.newInstance();
                            }
                            changeFragment(R.id.container, mFragment, SettingFragment.class.getSimpleName());
                        }
                    }
                    break;
                // Sends command 1 to CommunicationService; the "connect_ip" extra is left out when
                // the IP is empty.
                case MSG_CONNECT_CTP: //建立链接
                    String ip = (String) msg.obj;
                    Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
                    intent.putExtra("service_command", 1);
                    if (!TextUtils.isEmpty(ip)) {
                        intent.putExtra("connect_ip", ip);
                    }
                    getApplicationContext().startService(intent);
                    break;
            }
        }
    };

    /**
     * Reacts to five app-defined actions; a null context or intent, or an empty action, is
     * ignored.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || TextUtils.isEmpty(intent.getAction()))
                return;
            Fragment fragment = null;
            switch (intent.getAction()) {
                // After a firmware upgrade the screen returns to the device list, reusing the
                // existing one by tag when it is not on screen.
                case "com.jieli.dv.running2_sdk_upgrade_success":
                    fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (!(fragment instanceof DeviceListFragment)) {
                        fragment = getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getSimpleName());
                        if (fragment == null) {
                            fragment = new DeviceListFragment();
                        }
                    }
                    mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                    changeFragment(R.id.container, fragment, fragment.getClass().getSimpleName());
                    break;
                // allow_access defaults to false, so an intent without it counts as refused, which
                // shows a toast and calls switchWifi.
                case "com.jieli.dv.running2_dev_access":
                    boolean isAllow = intent.getBooleanExtra("allow_access", false);
                    Dbug.w(tag, "isAllow : " + isAllow);
                    if (isAllow) {
                        fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        Dbug.w(tag, "ACTION_DEV_ACCESS : " + fragment);
                        // The video view opens only from a device or station list. Camera type is
                        // 2 when the per-device auto-rear-camera preference, keyed by the app
                        // UUID, is true; otherwise it is 1.
                        if (fragment instanceof DeviceListFragment || fragment instanceof StaDeviceListFragment) {
                            boolean isEnableRearLensMode = PreferencesHelper.getSharedPreferences(mApplication.getApp()).getBoolean(AppUtils.getAutoRearCameraKey(mApplication.getUUID()), false);
                            if (isEnableRearLensMode) {
                                mApplication.getDeviceSettingInfo().setCameraType(2);
                            } else {
                                mApplication.getDeviceSettingInfo().setCameraType(1);
                            }
                            VideoFragment videoFragment = new VideoFragment();
                            mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                            changeFragment(R.id.container, videoFragment, videoFragment.getClass().getSimpleName());
                        } else {
                            Dbug.w(tag, "It isn't DeviceListFragment or StaDeviceListFragment");
                        }
                    } else {
                        ToastUtil.showToastShort(getString(R.string.dev_refused_access));
                        mApplication.switchWifi();
                    }
                    break;
                case "com.jieli.dv.running2_account_change":
                    changeAccountAction();
                    break;
                // initUI reloads the tab items, so their labels take the new language.
                case "com.jieli.dv.running2_language_change":
                    initUI();
                    break;
                // Closes the control link, pops every activity except the main one and shows a
                // long timeout toast.
                case IActions.ACTION_CONNECTION_TIMEOUT:
                    ClientManager.getClient().close();
                    ActivityManager.getInstance().popActivityOnlyMain();
                    ToastUtil.showToastLong(getString(R.string.connection_timeout));
                    break;
            }
        }
    };

    /**
     * BottomBar切换监听
     */
    private OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
        // For example, taps at 0 ms and 200 ms leave only the second tab's message, handled at 500
        // ms.
        @Override
        public void onTabSelected(int tabId) {
            mHandler.removeMessages(MSG_SWITCH_TABS);
            //延时切换，连续选择时只处理最后一次
            Message msg = Message.obtain();
            msg.what = MSG_SWITCH_TABS;
            msg.arg1 = tabId;
            mHandler.sendMessageDelayed(msg, 300);
        }
    };

    /**
     * Every state change first closes the waiting dialog; codes other than 0, -1, 1, 3 and 4 only
     * log.
     */
    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(final Integer aInt) {
            Dbug.i(tag, "--onStateChanged-- " + Constants.getConnectDescription(aInt));
            dismissWaitingDialog();
            switch (aInt) {
                // The link is up: the password error count and queued retries are cleared, then
                // access is requested with the app version. The video view opens only when a
                // "dev_access" broadcast arrives with allow_access true.
                case 0:
                    Dbug.i(tag, "Third, connect device success...");
                    mPwdErrorCount = 0;
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.removeMessages(MSG_STOP_RECONNECTION_DEVICE);
                    isReConnectDev = false;
                    String appVersion = String.valueOf(mApplication.getAppVersion());
                    ClientManager.getClient().tryToAccessDevice(appVersion, new SendResponse() {
                        @Override
                        public void onResponse(Integer code) {
                            // A response code of 1 means the request was sent; any other code is
                            // only logged.
                            if (code != 1) {
                                Dbug.e(tag, "Send failed!!!");
                            }
                        }
                    });
                    break;
                // On -1 or 1 the device list is shown whatever is on screen; the first lookup only
                // feeds the log.
                case -1:
                case 1:
                    Dbug.e(tag, "Disconnect with device!!! Code=" + aInt);
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                    Dbug.e(tag, "normal disconnected fragment=" + fragment);
                    fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getSimpleName());
                    if (fragment == null) {
                        fragment = new DeviceListFragment();
                    }
                    mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                    changeFragment(R.id.container, fragment, fragment.getClass().getSimpleName());
                    break;
                // On 3 or 4 a reconnection cycle starts after 100 ms; removing the queued message
                // first keeps only one pending.
                case 3:
                case 4:
                    Dbug.w(tag, "error disconnected:WifiState=" + mWifiHelper.getWifiState());
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                    break;
            }
        }
    };

    private IWifiDirectListener mIWifiDirectListener = new IWifiDirectListener() {
        @Override
        public void onCallP2pStateChanged(int state) {
            // Any Wi-Fi Direct state other than enabled ends the retry cycle, which also clears
            // the saved SSID.
            if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
            }
        }

        @Override
        public void onCallP2pPeersChanged(List<WifiP2pDevice> devicesList) {
            if (devicesList != null && mApplication.getSearchMode() == 0
                    && devicesList.size() > 0 && isReConnectDev) {
                SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(mApplication.getApp());
                WifiP2pDevice device = null;
                String saveSsid = sharedPreferences.getString("current_wifi_ssid", null);
                if (TextUtils.isEmpty(saveSsid)) {
                    mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                    return;
                }
                for (WifiP2pDevice wifiP2pDevice : devicesList) {
                    if (saveSsid.equals(wifiP2pDevice.deviceName)) {
                        device = wifiP2pDevice;
                        break;
                    }
                }
                if (device != null) {
                    mWifiP2pHelper.connectP2pDevice(device, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Dbug.i(tag, "-onCallP2pPeersChanged- connectP2pDevice ok.");
                        }

                        @Override
                        public void onFailure(int reason) {
                            mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                            mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                        }
                    });
                }
            }
            // Any peer change during a reconnect also queues a retry, even after a P2P connect
            // starts; each retry raises reConnectNum, so repeated peer updates can end the cycle
            // before the P2P link forms.
            if (isReConnectDev) {
                mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
            }
        }

        @Override
        public void onCallP2pConnectionChanged(WifiP2pInfo p2pInfo) {
            if (p2pInfo != null) {
                Dbug.i(tag, "-onCallP2pConnectionChanged- : " + p2pInfo);
                if (isReConnectDev) {
                    if (mApplication.isWifiDirectGO() && p2pInfo.groupFormed) {
                        final InetAddress groupOwnerAddress = p2pInfo.groupOwnerAddress;
                        if (null != groupOwnerAddress && !ClientManager.getClient().isConnected()) {
                            connectDevice(groupOwnerAddress.getHostAddress());
                        }
                    }
                }
            }
        }

        @Override
        public void onCallP2pDeviceChanged(WifiP2pDevice device) {

        }
    };

    /**
     * 显示没有WIFI的时候的提示对话框
     */
    private void showOpenWifiDialog() {
        if (openWifiDialog == null) {
            openWifiDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.open_wifi, R.string.dialog_exit, R.string.dialog_confirm,
                    new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            openWifiDialog.dismiss();
                            mActivityManager.popAllActivity();
                        }

                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            WifiHelper.getInstance(getApplicationContext()).openWifi();
                            mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                            mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                            openWifiDialog.dismiss();
                        }
                    });
        }
        if (!openWifiDialog.isShowing() && mActivityManager.getTopActivity() != null) {
            openWifiDialog.show(mActivityManager.getTopActivity().getSupportFragmentManager(), "re_open_wifi");
        }
    }

    /**
     * 显示重连提示对话框
     */
    private void showReconnectionDialog() {
        if (reconnectionDialog == null) {
            reconnectionDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.connection_timeout, R.string.comfirm,
                    new NotifyDialog.OnConfirmClickListener() {
                        @Override
                        public void onClick() {
                            reconnectionDialog.dismiss();
                            mActivityManager.popActivityOnlyMain();
                            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getSimpleName());
                            if (fragment == null) {
                                fragment = new DeviceListFragment();
                            }
                            mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
                            changeFragment(R.id.container, fragment, fragment.getClass().getSimpleName());
                        }
                    });
        }
        if (!reconnectionDialog.isShowing() && mActivityManager.getTopActivity() != null && !mActivityManager.getTopActivity().isFinishing()) {
            reconnectionDialog.show(mActivityManager.getTopActivity().getSupportFragmentManager(), "re_connection");
        }
    }

    /**
     * Nulling the field makes the next showReconnectionDialog build a new dialog.
     */
    private void dismissReconnectionDialog() {
        if (reconnectionDialog != null) {
            if (reconnectionDialog.isShowing()) {
                reconnectionDialog.dismiss();
            }
            reconnectionDialog = null;
        }
    }

    /**
     * 连接WiFi并显示等待框
     */
    private void sendConnectWifiMsg(String ssid, String psw) {
        mWifiHelper.connectWifi(mApplication.getApp(), ssid, psw);
        showWaitingDialog();
    }

    /**
     * 显示等待框
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog();
            waitingDialog.setNotifyContent(getString(R.string.connecting));
            waitingDialog.setCancelable(false);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
                @Override
                public void onCancelDialog() {
                }
            });
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show(getSupportFragmentManager(), "waiting_dialog");
        }
    }

    /**
     * The field is nulled only when the dialog was showing; a dialog that exists but is hidden is
     * kept for the next show.
     */
    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }


    /**
     * 移除WIFI信息
     */
    private void removeDeviceWifiMsg() {
        String ssid = PreferencesHelper.getSharedPreferences(getApplicationContext()).getString("current_wifi_ssid", null);
        if (!TextUtils.isEmpty(ssid)) {
            PreferencesHelper.remove(getApplicationContext(), ssid);
            PreferencesHelper.remove(getApplicationContext(), "current_wifi_ssid");
        }
    }

    @Override
    public void onConnected(WifiInfo wifiInfo) {
        if (null != mInputPasswordDialog && mInputPasswordDialog.isShowing()) { //如果输入窗口还在，则不重新连接设备!!!!
            Dbug.w(tag, "Input pwd dialog is showing");
            return;
        }
        String ssid = WifiHelper.formatSSID(wifiInfo.getSSID());
        //如果连接的是行车记录仪的网络
        if (!TextUtils.isEmpty(ssid) && ssid.contains(WIFI_PREFIX)) {
            // 获取设备IP
            isReConnectDev = false;
            reConnectNum = 0;
            // The gateway of the joined network is used as the device IP.
            String deviceIp = mWifiHelper.getGateWay(mApplication.getApp());
            connectDevice(deviceIp);
        } else {
            if (isReConnectDev) {
                mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
            }
        }
        dismissWaitingDialog();
    }

    @Override
    public void onError(int code) {
        Dbug.e(tag, "onError >>> errCode = " + code);
        dismissWaitingDialog();
        switch (code) {
            case WifiHelper.ERR_AUTHENTICATING:
                String connectWifi = PreferencesHelper.getSharedPreferences(getApplicationContext()).getString("current_wifi_ssid", "");
                if (connectWifi.contains(WIFI_PREFIX) && null == mInputPasswordDialog) {
                    mPwdErrorCount++;
                    Dbug.i(tag, "mPwdErrorCount=" + mPwdErrorCount);
                    if (mPwdErrorCount >= 2) {
                        mPwdErrorCount = 0;
                        showAskWiFiSettingDialog();
                    } else {
                        ToastUtil.showToastShort(getString(R.string.connection_failed));
                    }
                }
                break;
            case WifiHelper.ERR_WIFI_DISABLED:
                Dbug.e(tag, "Wi-Fi is disable !!");
                break;
            // When the active network's extra info contains WIFI_PREFIX and its state is
            // CONNECTED, the control link is started to the gateway, as in onConnected.
            case WifiHelper.ERR_NETWORK_CHANGED:
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                if (null != connectivityManager) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
                if (null != networkInfo) {
                    String name = networkInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(name) && name.contains(WIFI_PREFIX)
                            && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        String deviceIp = mWifiHelper.getGateWay(mApplication.getApp());
                        connectDevice(deviceIp);
                    } else {
                        Dbug.e(tag, "getExtraInfo is null");
                    }
                }
                break;
        }
    }

    /**
     * 切换用户操作，切换到设备列表
     */
    private void changeAccountAction() {
        Dbug.i(tag, "changeAccountAction");
        // 断开设备连接
        ClientManager.getClient().close();
        mBottomBar.selectTabAtPosition(mBottomBar.findPositionForTabWithId(R.id.tab_device));
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new DeviceListFragment();
        }
        changeFragment(R.id.container, fragment, fragment.getClass().getSimpleName());
    }

    /**
     * 显示需要访问设置里面的Wi-Fi设置提示框
     */
    private void showAskWiFiSettingDialog() {
        if (null == mAskWiFiSettingDialog) {
            mAskWiFiSettingDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.connect_device_in_wlan,
                    R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            mAskWiFiSettingDialog.dismiss();

                        }

                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            mAskWiFiSettingDialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
        }
        if (!mAskWiFiSettingDialog.isShowing()) {
            mAskWiFiSettingDialog.show(getSupportFragmentManager(), "AskWiFiSettingDialog");
        }
    }
}
