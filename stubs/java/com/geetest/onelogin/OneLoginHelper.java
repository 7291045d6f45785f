/* Stand-in for the Geetest OneLogin SDK (not served by any registry): only the members this app calls. */
package com.geetest.onelogin;

import android.content.Context;
import android.util.Log;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Carrier one-tap sign-in. There is no carrier network here, so pre-fetching the masked number
 * never succeeds: getSecurityPhone() stays null (the app then uses SMS login) and requestToken
 * never produces a token.
 */
public class OneLoginHelper {
    private static final String TAG = "OneLoginHelper";
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private boolean logEnable;
    private Context context;
    private String appId;
    private String securityPhone;
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();

    private OneLoginHelper() {
    }

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        return this;
    }

    /** Pre-fetch of the masked number; without a carrier network it finds none. */
    public OneLoginHelper register(String appId, int timeoutMs) {
        if (appId != null && !appId.isEmpty()) {
            this.appId = appId;
        }
        securityPhone = null;
        log("register: no carrier network, no number to pre-fetch");
        return this;
    }

    /** The masked number found by register, or null when none was found. */
    public String getSecurityPhone() {
        return securityPhone;
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViews.put(id, config);
        return this;
    }

    /**
     * Without a pre-fetched number no auth page is opened and no result is delivered; the app
     * only calls this when getSecurityPhone() is not empty.
     */
    public void requestToken(OneLoginThemeConfig themeConfig, AbstractOneLoginListener listener) {
        log("requestToken: no carrier network, no token");
        registerViews.clear();
    }

    /** No auth page is ever shown, so there is nothing to close. */
    public void dismissAuthActivity() {
        registerViews.clear();
    }

    private void log(String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }
}
