/*
 * Base for the recorder module's screens. onCreate fills the shared MainApplication and WifiHelper
 * fields and registers the activity with ActivityManager, and onDestroy unregisters it before the
 * framework teardown. Subclasses can use both fields only after calling super.onCreate.
 * changeFragment swaps the fragment shown in a container.
 */
package uni.dcloud.io.uniplugin_dvrunning.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.QRCodeFragment;
import uni.dcloud.io.uniplugin_dvrunning.ui.fragment.StaDeviceListFragment;
import uni.dcloud.io.uniplugin_dvrunning.util.ActivityManager;
import uni.dcloud.io.uniplugin_dvrunning.util.IConstant;
import uni.dcloud.io.uniplugin_dvrunning.util.WifiHelper;

/**
 * 记录仪模块界面的基类：登记在 ActivityManager 里，提供模块全局对象、Wi-Fi 帮助类和切换 Fragment 的方法。
 */
public class BaseActivity extends AppCompatActivity implements IConstant {
    protected MainApplication mApplication;
    protected WifiHelper mWifiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = MainApplication.getApplication();
        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
        // This registration pairs with popActivity in onDestroy. A subclass overriding either
        // method must call super so the two stay matched.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Shows the fragment in the container, replacing what is there. The QR code and STA list screens
     * go on the back stack, so that back returns from them.
     */
    public void changeFragment(int containerId, Fragment fragment, String tag) {
        // Returns without doing anything while the activity is finishing or its state has been
        // saved, because committing a transaction after state is saved throws. A null fragment is
        // also ignored.
        if (fragment == null || isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (fragment instanceof QRCodeFragment || fragment instanceof StaDeviceListFragment) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
