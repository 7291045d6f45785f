/*
 * Hosts a third-party slider captcha in a dialog and, once the user passes it, sends the captcha
 * token to a server endpoint. init must be called before the dialog is first shown, because
 * onCreate loads the captcha with the app ID and configuration that init stores. A captcha success
 * triggers requestCode, which issues a GET or a POST depending on the type. The server's reply
 * text goes to the CallBackGetCode's onSuccess, while a captcha failure or network failure goes to
 * onFailed. The dialog dismisses itself when the request finishes, fails or cannot be built, and
 * destroys the captcha view when detached.
 */
package com.obnevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnevan.R;
import com.obnevan.base.http.HttpUtils;
import com.obnevan.base.http.OkHttpUtils;
import com.dx.mobile.captcha.DXCaptchaEvent;
import com.dx.mobile.captcha.DXCaptchaListener;
import com.dx.mobile.captcha.DXCaptchaView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DXCaptchaViewDialog extends Dialog {

    private static final String TAG = "DXCaptcha";
    DXCaptchaView dxCaptcha;
    DXCaptchaListener mListener;

    private String url;
    private String mToken;
    private String mMobile;
    private int mType;
    private String mAppID;

    private HashMap<String, Object> mConfig;
    private CallBackGetCode callback;

    /**
     * Receives the outcome of the server request: onSuccess gets the raw response body text and
     * onFailed a message string; calls that come from the HTTP request arrive off the main thread.
     */
    public interface CallBackGetCode {
        public void onSuccess(String json);

        public void onFailed(String errorMessage);
    }

    public DXCaptchaViewDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_captcha);
        dxCaptcha = findViewById(R.id.cv_captcha);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        Log.e(TAG, "CaptchaDialog width:" + dxCaptcha.getLayoutParams().width);
        initView();
    }


    /**
     * Stores what the captcha and the request need; the url passes through HttpUtils.serverUrl
     * first, and a type of 1 later selects a GET request while any other value selects POST.
     */
    public void init(String url, String mToken, String mobile, int type) {
        this.mAppID =  "YOUR_DX_CAPTCHA_APP_ID";
        this.mConfig = getConfig();
        this.url = HttpUtils.serverUrl(url);
        this.mToken = mToken;
        this.mMobile = mobile;
        this.mType = type;
    }

    private void initView() {
        dxCaptcha.init(mAppID);
        // Requires init to have run first, otherwise mConfig is null and toString throws.
        Log.e(TAG, "config:" + mConfig.toString());
        dxCaptcha.initConfig(mConfig);
        dxCaptcha.setWebViewClient(new WebViewClient());
        dxCaptcha.startToLoad(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView webView, DXCaptchaEvent dxCaptchaEvent, Map map) {
                Log.e("DXCaptcha", "DXCaptchaEvent :" + dxCaptchaEvent);
                switch (dxCaptchaEvent) {
                    case DXCAPTCHA_SUCCESS:
                        String token = (String) map.get("token");
                        Log.e(TAG, "token :" + token);

                        // The request is skipped when either the url or the captcha token is
                        // empty; in that case no callback fires and the dialog stays open.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
                            requestCode(url, token);
                        }
                        break;
                    case DXCAPTCHA_FAIL:
                        if (callback != null) {
                            callback.onFailed("顶像验证失败");
                        }
                        break;
                }
            }
        });
    }

    private void requestCode(String url, String token) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", token);
            // mobile and uuid are added to the JSON body only when non-empty; getMyUUID returns a
            // fresh random value on each call.
            if (!TextUtils.isEmpty(mMobile)) {
                jsonParams.put("mobile", mMobile);
            }
            if (!TextUtils.isEmpty(getMyUUID())) {
                jsonParams.put("uuid", getMyUUID());
            }
            Log.e("requestApi2", jsonParams.toString());
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonParams.toString());
            Request request;
            // For type 1 the mobile number goes into the query string and the JSON body is not
            // sent, while other types POST the body; both requests carry the stored token as a
            // header.
            if(mType == 1) {
                 request = new Request.Builder()
                        .url(url + "?mobile=" + mMobile)
                        .header("token", mToken)
                         .get()
                        .build();
            }else {
                 request = new Request.Builder()
                        .url(url)
                        .header("token", mToken)
                        .post(body)
                        .build();
            }
            //step 3： 创建 Call 对象
            Call call = OkHttpUtils.getInstance().newCall(request);
            //step 4: 开始异步请求
            call.enqueue(new Callback() {
                // OkHttp runs both callbacks on its own worker thread, so the CallBackGetCode
                // methods are invoked off the main thread.
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure closes the dialog and notifies the callback.
                    dismiss();
                    if (callback != null) {
                        callback.onFailed(e.toString());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response != null && response.body() != null) {
                            dismiss();
                            // The body is read after dismissing; an empty body only dismisses, so
                            // the callback hears nothing in that case.
                            String json = response.body().string();
                            if (!TextUtils.isEmpty(json)) {
                                if (callback != null) {
                                    callback.onSuccess(json);
                                }
                            } else {
                                dismiss();
                            }
                        } else {
                            dismiss();
                        }
                    } catch (IOException exception) {
                        // An IOException while reading the body likewise ends with only a dismiss
                        // and no callback.
                        dismiss();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        Log.e(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Releases the captcha view together with the dialog window.
        dxCaptcha.destroy();
    }

    public void setListener(DXCaptchaListener listener) {
        this.mListener = listener;
    }

    public void setCallback(CallBackGetCode callback) {
        this.callback = callback;
    }

    /**
     * Builds the captcha configuration from empty custom style and custom text maps plus the
     * language code cn.
     */
    public HashMap<String, Object> getConfig() {
        HashMap<String, String> customStyle = new HashMap<>();//定制样式
        HashMap<String, Object> customLanguage = new HashMap<>();//自定义文案
        HashMap<String, Object> mConfig = new HashMap<>();//整个初始化配置
        mConfig.put("customLanguage", customLanguage);
        mConfig.put("customStyle", customStyle);
        mConfig.put("language", "cn");
        return mConfig;
    }

    /**
     * Returns a new random version 4 UUID on every call, not a stable identifier.
     */
    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }
}
