/*
 * Shows the device's settings from the application's shared DeviceSettingInfo and sends each
 * change as a one-key put under its topic. refresh redraws every switch, the loop length and the
 * storage text from that shared object. It runs on resume and, while the fragment is resumed, on
 * every notify except keep-alive. The isRefreshing flag stops switch changes made by refresh
 * itself from being sent back to the device.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

import java.util.HashMap;
import java.util.Map;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceSettingInfo;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;

/**
 * 记录仪设置：显示设备上报的设置（DeviceSettingInfo），改一项就发给设备；设备保存后通知回来，界面再按通知刷新。
 * A switch the user turns does not change the shown setting by itself: the device's answer does.
 */
public class SettingFragment extends BaseFragment {
    private TextView mSdcardText;
    private TextView mLoopText;
    /**
     * Maps each switch to {topic, key}: the topic picks the getter in isOn, and the key names the
     * parameter that is sent.
     */
    private final Map<SwitchCompat, String[]> mSwitches = new HashMap<>();
    /**
     * True only during the setChecked loop in refresh.
     */
    private boolean isRefreshing;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dv_setting, container, false);
        mSdcardText = view.findViewById(R.id.dv_setting_tv_sdcard);
        mLoopText = view.findViewById(R.id.dv_setting_tv_loop);
        bind(view, R.id.dv_setting_sw_mic, "VIDEO_MIC", "mic");
        bind(view, R.id.dv_setting_sw_date, "VIDEO_DATE", "dat");
        bind(view, R.id.dv_setting_sw_wdr, "VIDEO_WDR", "wdr");
        bind(view, R.id.dv_setting_sw_park, "VIDEO_PAR_CAR", "par");
        bind(view, R.id.dv_setting_sw_key_voice, "KEY_VOICE", "kvo");
        mLoopText.setOnClickListener(v -> {
            // 循环录像时长依次切换：1、3、5 分钟
            int loop = mApplication.getDeviceSettingInfo().getVideoLoop();
            // Any value other than 1 or 3, such as 5 or 0, goes to 1. The shown text changes only
            // when a notify from the device leads to refresh.
            int next = loop == 1 ? 3 : loop == 3 ? 5 : 1;
            put("VIDEO_LOOP", "cyc", String.valueOf(next));
        });
        return view;
    }

    private void bind(View root, int id, final String topic, final String key) {
        SwitchCompat switchView = root.findViewById(id);
        mSwitches.put(switchView, new String[]{topic, key});
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without this check, setChecked in refresh would fire this listener and send each
                // current value back to the device.
                if (!isRefreshing) {
                    // Example: turning the mic switch on sends topic VIDEO_MIC with {mic: "1"}.
                    put(topic, key, isChecked ? "1" : "0");
                }
            }
        });
    }

    private void put(String topic, String key, String value) {
        Map<String, String> param = new HashMap<>();
        param.put(key, value);
        // No callback is passed, so a failed put is not reported here; the shown state follows the
        // device's notifies instead.
        ClientManager.getClient().tryToPut(topic, param, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ClientManager.getClient().registerNotifyListener(mOnNotifyListener);
        // Refreshes after registering, so the screen starts from the stored settings and then
        // follows any later notify.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientManager.getClient().unregisterNotifyListener(mOnNotifyListener);
    }

    private void refresh() {
        DeviceSettingInfo info = mApplication.getDeviceSettingInfo();
        isRefreshing = true;
        for (Map.Entry<SwitchCompat, String[]> entry : mSwitches.entrySet()) {
            entry.getKey().setChecked(isOn(info, entry.getValue()[0]));
        }
        // Reset right after the loop; if it stayed true, the user's own switch changes would never
        // be sent.
        isRefreshing = false;
        mLoopText.setText(getString(R.string.dv_setting_loop, info.getVideoLoop()));
        if (mApplication.isSdcardExist()) {
            mSdcardText.setText(getString(R.string.dv_setting_sdcard, info.getLeftStorage(), info.getTotalStorage()));
        } else {
            mSdcardText.setText(R.string.sdcard_offline);
        }
    }

    private static boolean isOn(DeviceSettingInfo info, String topic) {
        switch (topic) {
            case "VIDEO_MIC":
                return info.isVideoMic();
            case "VIDEO_DATE":
                return info.isVideoDate();
            case "VIDEO_WDR":
                return info.isVideoWdr();
            case "VIDEO_PAR_CAR":
                return info.isVideoParCar();
            // Any topic not listed above reads the key voice setting; among the bound switches,
            // that topic is KEY_VOICE.
            default:
                return info.isKeyVoice();
        }
    }

    /** Runs after CommunicationService's listener (registered first), so the settings are already updated. */
    private final OnNotifyListener mOnNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            // Keep-alive notifies are skipped, so they do not redraw the screen.
            if (data != null && !"CTP_KEEP_ALIVE".equals(data.getTopic()) && isAdded()) {
                refresh();
            }
        }
    };
}
