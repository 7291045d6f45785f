/* Stand-in for the Geetest OneLogin SDK (not served by any registry): only the members this app calls. */
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

/** Callbacks of a token request; only onResult must be implemented. */
public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);

    public void onLoginLoading() {
    }

    public void onAuthWebActivityCreate(Activity activity) {
    }

    /** Return true to let the app handle the "other verification" itself. */
    public boolean onRequestOtherVerify() {
        return false;
    }

    public void onPrivacyClick(String name, String url) {
    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onRequestTokenSecurityPhone(String phone) {
    }

    public void onPrivacyCheckBoxClick(boolean checked) {
    }

    public void onLoginButtonClick() {
    }

    public void onBackButtonClick() {
    }

    public void onSwitchButtonClick() {
    }
}
