/*
 * Relays Wi-Fi Direct broadcasts to a single IWifiDirectListener and starts connections to peers
 * through one shared instance. registerBroadcastReceiver has to come first: it sets the listener,
 * opens the P2P channel on the main looper and registers the receiver, and both connectP2pDevice
 * and peer queries need that channel. A peer-change broadcast triggers an asynchronous peer
 * request whose list goes to the listener. release unregisters the receiver, drops the listener
 * and channel, and clears the shared instance so that the next getInstance builds a fresh one.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;


import java.util.ArrayList;

/**
 * Wi-Fi Direct：监听系统的 P2P 广播并转给 IWifiDirectListener，连接一台 P2P 设备。
 * getInstance gives null on a phone without Wi-Fi Direct.
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public class WifiP2pHelper {
    private static WifiP2pHelper sInstance;
    private final Context mContext;
    private final WifiP2pManager mManager;
    /**
     * Null until registerBroadcastReceiver and again after release; while it is null,
     * connectP2pDevice fails at once and peer changes are not requested.
     */
    private WifiP2pManager.Channel mChannel;
    /**
     * Only one listener is held, and each registerBroadcastReceiver call replaces the previous
     * one.
     */
    private IWifiDirectListener mListener;
    private boolean isRegistered;

    private WifiP2pHelper(Context context, WifiP2pManager manager) {
        mContext = context;
        mManager = manager;
    }

    public static synchronized WifiP2pHelper getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
            if (manager == null) {
                // No Wi-Fi Direct service on this phone, so callers must check the result for
                // null.
                return null;
            }
            sInstance = new WifiP2pHelper(context.getApplicationContext(), manager);
        }
        return sInstance;
    }

    public void registerBroadcastReceiver(IWifiDirectListener listener) {
        mListener = listener;
        if (mChannel == null) {
            // With the main looper, manager callbacks such as the peer list and the connect
            // listener run on the main thread.
            mChannel = mManager.initialize(mContext, Looper.getMainLooper(), null);
        }
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            mContext.registerReceiver(mReceiver, filter);
            isRegistered = true;
        }
    }

    public void connectP2pDevice(WifiP2pDevice device, WifiP2pManager.ActionListener listener) {
        if (device == null || mChannel == null) {
            if (listener != null) {
                // Fails synchronously with the generic ERROR reason, before any system call is
                // made.
                listener.onFailure(WifiP2pManager.ERROR);
            }
            return;
        }
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        // The listener only reports whether the request started; the resulting connection arrives
        // later as a connection-changed broadcast.
        mManager.connect(mChannel, config, listener);
    }

    public void release() {
        if (isRegistered) {
            mContext.unregisterReceiver(mReceiver);
            isRegistered = false;
        }
        mListener = null;
        mChannel = null;
        // Takes the same lock as the static synchronized getInstance, so clearing the instance
        // cannot interleave with building one.
        synchronized (WifiP2pHelper.class) {
            sInstance = null;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once into a final local, so the peer callback uses this listener even if
            // release clears mListener before the peers arrive.
            final IWifiDirectListener listener = mListener;
            String action = intent.getAction();
            if (listener == null || action == null) {
                return;
            }
            switch (action) {
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                    listener.onCallP2pStateChanged(intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE,
                            WifiP2pManager.WIFI_P2P_STATE_DISABLED));
                    break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                    if (mChannel != null) {
                        mManager.requestPeers(mChannel, new WifiP2pManager.PeerListListener() {
                            @Override
                            public void onPeersAvailable(WifiP2pDeviceList peers) {
                                // A null device list becomes an empty list; otherwise the devices
                                // are copied into a new ArrayList before being handed over.
                                listener.onCallP2pPeersChanged(peers == null ? new ArrayList<WifiP2pDevice>()
                                        : new ArrayList<>(peers.getDeviceList()));
                            }
                        });
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    // The info extra is passed on as is, even when it is null.
                    listener.onCallP2pConnectionChanged(info);
                    break;
                case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                    WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                    listener.onCallP2pDeviceChanged(device);
                    break;
                default:
                    break;
            }
        }
    };
}
