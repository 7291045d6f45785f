/*
 * Lists nearby Wi-Fi networks whose SSID contains IConstant.WIFI_PREFIX and hands the tapped one
 * to DVHomeActivity.tryToConnectDevice. A scan starts on each resume and on each press of the
 * refresh button. The list is filled at once from the results WifiManager already holds, then
 * again whenever the system broadcasts that fresh results are available. The broadcast receiver is
 * registered only between onResume and onPause. Two more buttons swap the container to the
 * IP-address screen or the QR-code screen.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.bean.DeviceBean;
import uni.dcloud.io.uniplugin_dvrunning.ui.activity.DVHomeActivity;
import uni.dcloud.io.uniplugin_dvrunning.util.IConstant;

/**
 * 记录仪列表：附近名称含 WIFI_PREFIX 的 Wi-Fi 热点，点一个就去连接它。
 * The network's security (scan capabilities) goes with it, so that a WPA network asks for its password.
 */
public class DeviceListFragment extends BaseFragment {
    private ArrayAdapter<DeviceBean> mAdapter;
    private TextView mEmptyView;
    /**
     * Keeps the receiver from being registered twice, and from being unregistered when it is not
     * registered, which Context rejects with an exception.
     */
    private boolean isReceiverRegistered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dv_device_list, container, false);
        ListView listView = view.findViewById(R.id.dv_device_list_lv);
        mEmptyView = view.findViewById(R.id.dv_device_list_tv_empty);
        // Starts empty; with simple_list_item_1, each DeviceBean is shown through its toString.
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<DeviceBean>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            DVHomeActivity activity = getHomeActivity();
            if (activity != null) {
                // The item is the DeviceBean built in showDevices, carrying the SSID and the
                // scan's capabilities string.
                activity.tryToConnectDevice(mAdapter.getItem(position));
            }
        });
        view.findViewById(R.id.dv_device_list_btn_refresh).setOnClickListener(v -> scan());
        view.findViewById(R.id.dv_device_list_btn_sta).setOnClickListener(v -> {
            if (getHomeActivity() != null) {
                getHomeActivity().changeFragment(R.id.container, new StaDeviceListFragment(), StaDeviceListFragment.class.getSimpleName());
            }
        });
        view.findViewById(R.id.dv_device_list_btn_qr).setOnClickListener(v -> {
            if (getHomeActivity() != null) {
                getHomeActivity().changeFragment(R.id.container, new QRCodeFragment(), QRCodeFragment.class.getSimpleName());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isReceiverRegistered) {
            requireContext().registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            isReceiverRegistered = true;
        }
        // Scanning after registering means the results broadcast for this scan cannot be missed.
        scan();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isReceiverRegistered) {
            requireContext().unregisterReceiver(mScanReceiver);
            isReceiverRegistered = false;
        }
    }

    @SuppressWarnings("deprecation")
    private void scan() {
        WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // The scan runs asynchronously; its outcome arrives through mScanReceiver, not here.
            wifiManager.startScan();
        }
        // Shows the results the system already has, so the list is filled while the new scan runs.
        showDevices();
    }

    @SuppressWarnings("MissingPermission")
    private void showDevices() {
        WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<DeviceBean> devices = new ArrayList<>();
        // Drops repeated SSIDs: if two results share an SSID that contains WIFI_PREFIX, the list
        // gets one entry, carrying the first result's capabilities.
        List<String> seen = new ArrayList<>();
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                String ssid = result.SSID;
                // Results with an empty SSID are skipped, as are names without the prefix.
                if (!TextUtils.isEmpty(ssid) && ssid.contains(IConstant.WIFI_PREFIX) && !seen.contains(ssid)) {
                    seen.add(ssid);
                    devices.add(new DeviceBean(ssid, result.capabilities));
                }
            }
        }
        // The adapter's contents are replaced each time, so a network that dropped out of the
        // results leaves the list.
        mAdapter.clear();
        mAdapter.addAll(devices);
        // The empty view shows when nothing matched, including when WifiManager or its results are
        // null.
        mEmptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment is detached; showDevices needs
            // requireContext and the views, so it is skipped then.
            if (isAdded()) {
                showDevices();
            }
        }
    };
}
