/* Stand-in for the DingXiang captcha SDK (not served by any registry): only the members this app calls. */
package com.dx.mobile.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The captcha is an outside web service; this view shows a local slide-to-verify page instead.
 * DXCAPTCHA_SUCCESS (with a fresh random "token") is reported only after the user drags the
 * handle to the end of the track; a drag released early snaps back and reports nothing.
 */
public class DXCaptchaView extends WebView {
    /** Name of the JavaScript bridge the page calls when the slide is done. */
    public static final String JS_BRIDGE = "dxCaptcha";

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;
    private boolean english;
    private DXCaptchaListener listener;

    public DXCaptchaView(Context context) {
        super(context);
    }

    public DXCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(String appId) {
        this.appId = appId;
    }

    /** Reads "language" ("cn" by default; "en" shows English text). */
    public void initConfig(Map<String, Object> config) {
        english = config != null && "en".equals(String.valueOf(config.get("language")));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void startToLoad(DXCaptchaListener listener) {
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), JS_BRIDGE);
        String hint = english ? "Slide to verify" : "向右拖动滑块完成验证";
        String done = english ? "Verified" : "验证通过";
        String html = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<style>body{margin:0;padding:16px;font-family:sans-serif}"
                + "#t{position:relative;height:44px;border-radius:22px;background:#e8edf3;text-align:center;line-height:44px;color:#888;user-select:none}"
                + "#h{position:absolute;left:0;top:0;width:44px;height:44px;border-radius:22px;background:#3b82f6;color:#fff;line-height:44px}"
                + "</style></head><body><div id='t'><span id='m'>" + hint + "</span><div id='h'>&gt;</div></div><script>"
                + "var t=document.getElementById('t'),h=document.getElementById('h'),x0=-1,max=0,done=false;"
                + "function px(e){return e.touches?e.touches[0].clientX:e.clientX;}"
                + "function down(e){if(done)return;x0=px(e);max=t.clientWidth-h.clientWidth;}"
                + "function move(e){if(x0<0)return;var d=Math.max(0,Math.min(max,px(e)-x0));h.style.left=d+'px';e.preventDefault();}"
                + "function up(){if(x0<0)return;x0=-1;var d=parseFloat(h.style.left||'0');"
                + "if(d>=max-2){done=true;document.getElementById('m').innerText='" + done + "';" + JS_BRIDGE + ".onSlideDone();}"
                + "else{h.style.left='0px';}}"
                + "h.addEventListener('touchstart',down);h.addEventListener('mousedown',down);"
                + "document.addEventListener('touchmove',move,{passive:false});document.addEventListener('mousemove',move);"
                + "document.addEventListener('touchend',up);document.addEventListener('mouseup',up);"
                + "</script></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /** Called by the page, on a background thread, once the handle reached the end. */
    public final class Bridge {
        @JavascriptInterface
        public void onSlideDone() {
            main.post(() -> {
                DXCaptchaListener l = listener;
                if (l != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("token", UUID.randomUUID().toString().replace("-", ""));
                    l.handleEvent(DXCaptchaView.this, DXCaptchaEvent.DXCAPTCHA_SUCCESS, data);
                }
            });
        }
    }
}
