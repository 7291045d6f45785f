package uni.dcloud.io.uniplugin_dvrunning.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.util.ToastUtil;

/**
 * Entry of the dash-cam module (opened from MyDeviceActivity without extras). A short splash:
 * the device Wi-Fi can only be found and joined with location permission (the SSID is hidden
 * without it), so that is checked first; then DVHomeActivity takes over and this screen closes.
 */
public class FlashActivity extends AppCompatActivity {

    private static final int REQUEST_LOCATION = 101;
    /**
     * How long the splash stays before DVHomeActivity opens.
     */
    private static final long SPLASH_DELAY = 1000L;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStartHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(FlashActivity.this, DVHomeActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv_flash);
        if (hasPermissions()) {
            mHandler.postDelayed(mStartHome, SPLASH_DELAY);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_LOCATION);
        }
    }

    private boolean hasPermissions() {
        // Below API 23 the permissions were granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) return;
        boolean granted = grantResults.length == PERMISSIONS.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mHandler.postDelayed(mStartHome, SPLASH_DELAY);
        } else {
            // Without it the device Wi-Fi cannot be found, so the module is not entered.
            ToastUtil.showToastShort("请开启定位权限，否则无法连接记录仪");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mStartHome);
    }
}
