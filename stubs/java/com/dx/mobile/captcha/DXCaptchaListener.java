/* Stand-in for the DingXiang captcha SDK (not served by any registry): only the members this app calls. */
package com.dx.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

/** Told about each captcha outcome; on DXCAPTCHA_SUCCESS the map holds the "token". */
public interface DXCaptchaListener {
    void handleEvent(WebView webView, DXCaptchaEvent event, Map<String, String> data);
}
