/*
 * Turns WebView events and page script calls into calls on one UrlChanged listener. DefaultClient
 * and ProgressChromeClient report links, history, titles and load end, and drive the progress
 * bar's visibility; JsBridge parses the JSON a script sends and reposts each call to the view's
 * thread. Choosing a file spans two calls that share filePathCallback: onShowFileChooser stores
 * the page's callback and asks the listener to start a chooser, and onActivityCallBack later
 * answers it and clears it.
 */
package com.obnevan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;

/**
 * A WebView with a thin horizontal progress bar pinned to its top edge.
 * <p>
 * Pages call the app through the JS object {@link #JS_NAME}, e.g.
 * {@code window.android.loadNative(JSON.stringify({param: {url: "STORE", id: "12"}}))}.
 * Each bridge method is handed to the {@link UrlChanged} set with {@link #setUrlChanged} on the UI thread.
 */
public class ProgressWebView extends WebView {

    /** 网页中调用android方法时使用的对象名 */
    public static final String JS_NAME = "android";
    /** 选择文件的请求码，页面所在的Activity在onActivityResult中用它调用onActivityCallBack */
    public static final int FILE_CHOOSER_REQUEST_CODE = 41;

    /**
     * One instance serves every bridge call; Gson instances may be shared between threads.
     */
    private static final Gson GSON = new Gson();

    private ProgressBar progressBar;
    /**
     * When null, bridge calls and non-web links are dropped and file choosing is refused.
     */
    private UrlChanged urlChanged;
    /** 等待返回所选文件的网页回调 */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Every constructor ends in init, so code and layout inflation get the same bar and settings.
     */
    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init(Context context) {
        // 顶部进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100 matches WebChromeClient progress values, which run from 0 to 100.
        progressBar.setMax(100);
        // 3 dp in pixels, for example 9 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        // WebView lays children out like AbsoluteLayout, so x and y place the bar in content
        // coordinates, starting at 0, 0.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // Layout previews get only the bar; settings, clients and the bridge are skipped.
        if (isInEditMode()) {
            return;
        }

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, pages are laid out at their viewport width and zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets an https page load some http content instead of blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new DefaultClient());
        // Only methods marked @JavascriptInterface in JsBridge are visible to page scripts.
        addJavascriptInterface(new JsBridge(), JS_NAME);
    }

    public void setUrlChanged(UrlChanged urlChanged) {
        this.urlChanged = urlChanged;
    }

    /**
     * 把文件选择的结果交给网页。
     *
     * @param cancel 为true或uri为空时，网页收到"未选择文件"
     * @param uri    选中的文件
     */
    public void onActivityCallBack(boolean cancel, Uri uri) {
        // Nothing waits if no chooser was opened or an answer was already given, so a repeated
        // result is ignored.
        if (filePathCallback == null) {
            return;
        }
        // Clearing after the single answer makes the next call return above.
        filePathCallback.onReceiveValue(cancel || uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 让进度条始终停在可见区域的顶部（父类构造时进度条还没有创建）
        if (progressBar == null) {
            super.onScrollChanged(l, t, oldl, oldt);
            return;
        }
        // At scroll position (0, 400) the bar is laid out at y 400, the top of what is on screen.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Used so the listener's String parameters are never null.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** 解析网页传来的JSON，失败时返回null */
    private static JsCallAndroidBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson reports malformed JSON with a RuntimeException, so bad page input becomes null
        // instead of failing the bridge thread.
        try {
            return GSON.fromJson(json, JsCallAndroidBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 解析失败时也给出一个空对象，调用方的参数可能声明为非空 */
    private static JsCallAndroidBean parseOrEmpty(String json) {
        // For example, share("oops") still reaches the listener, with a ParamBean whose fields are
        // all null.
        JsCallAndroidBean bean = parse(json);
        if (bean == null) {
            bean = new JsCallAndroidBean();
        }
        // Valid JSON without a param key, such as {}, also gets an empty ParamBean.
        if (bean.getParam() == null) {
            bean.setParam(new JsCallAndroidBean.ParamBean());
        }
        return bean;
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Values below 100 show the bar and 100 hides it, apart from the toggling in
            // onPageStarted and onPageFinished.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (urlChanged != null) {
                // A null title reaches the listener as an empty string.
                urlChanged.onReceivedTitle(orEmpty(title));
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            // 上一次的选择还没有结果时先结束它，否则网页不会再弹出选择
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            // Returning false with no listener tells the WebView the request is not handled, and
            // no callback is kept.
            if (urlChanged == null) {
                return false;
            }
            filePathCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String type = "*/*";
            String[] accept = params == null ? null : params.getAcceptTypes();
            // Only accept[0] is used, when present and non-empty; otherwise any file type may be
            // picked.
            if (accept != null && accept.length > 0 && !TextUtils.isEmpty(accept[0])) {
                type = accept[0];
            }
            intent.setType(type);
            // The result must come back through onActivityCallBack; until then filePathCallback
            // stays set.
            urlChanged.openFileChooser(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
            return true;
        }
    }

    private class DefaultClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load null and http(s) URLs itself.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // 电话及其它scheme交给页面所在的Activity打开
            Intent intent = url.startsWith("tel:")
                    ? new Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The link is consumed even without a listener, so it is then ignored rather than
            // loaded.
            if (urlChanged != null) {
                urlChanged.call(intent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again at each page start, even if a previous load had hidden it at 100.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Each URL added to history is reported, with null turned into an empty string.
            if (urlChanged != null) {
                urlChanged.urlChanged(orEmpty(url));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            if (urlChanged != null) {
                urlChanged.loadFinish(view, orEmpty(url));
            }
        }
    }

    /**
     * JS调用android的方法。它们运行在JavaBridge线程，回调一律切回主线程。
     */
    private class JsBridge {

        /**
         * urlChanged is read when the Runnable runs, so a listener removed after the script call
         * is not invoked.
         */
        private void runOnUi(final Callback callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (urlChanged != null) {
                        callback.run(urlChanged);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(String json) {
            // Parsing happens on the calling thread; only the finished bean is posted.
            final JsCallAndroidBean bean = parseOrEmpty(json);
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.share(bean);
                }
            });
        }

        @JavascriptInterface
        public void closeWebView(String json) {
            // Bad or empty JSON still closes the page, since parseOrEmpty never returns null.
            final JsCallAndroidBean bean = parseOrEmpty(json);
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.closeWebView(bean);
                }
            });
        }

        @JavascriptInterface
        public void loadNative(String json) {
            // parse rather than parseOrEmpty, so invalid JSON stops here instead of becoming an
            // empty bean.
            final JsCallAndroidBean bean = parse(json);
            // 没有目标页面时无处可跳
            if (bean == null || bean.getParam() == null || bean.getParam().getUrl() == null) {
                return;
            }
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.loadNative(bean);
                }
            });
        }

        @JavascriptInterface
        public void toHome() {
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.toHome();
                }
            });
        }

        @JavascriptInterface
        public void downloadImage(final String url) {
            // Null or empty URLs are dropped before anything is posted.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.downloadImage(url);
                }
            });
        }

        @JavascriptInterface
        public void javaScriptToAndroid(final String param) {
            // The page's string is passed on unparsed, null as empty.
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.javaScriptToAndroid(orEmpty(param));
                }
            });
        }

        @JavascriptInterface
        public void toTargetPage(final String targetPage, final String url) {
            // Takes two plain string arguments from the script rather than JSON.
            runOnUi(new Callback() {
                @Override
                public void run(UrlChanged c) {
                    c.toTargetPage(orEmpty(targetPage), orEmpty(url));
                }
            });
        }
    }

    /**
     * One bridge action, run by runOnUi only once the listener is known to be non-null.
     */
    private interface Callback {
        void run(UrlChanged c);
    }

    /**
     * 网页事件及JS调用的回调
     */
    public interface UrlChanged {
        /** 分享 */
        void share(JsCallAndroidBean bean);

        /** 关闭当前网页 */
        void closeWebView(JsCallAndroidBean bean);

        /** 跳转原生页面，bean.param.url为页面标记 */
        void loadNative(JsCallAndroidBean bean);

        /** 回到首页 */
        void toHome();

        /**
         * Gets the page's raw string, never null.
         */
        void javaScriptToAndroid(String param);

        void urlChanged(String url);

        /**
         * Called after the bar is hidden, with the WebView that finished loading.
         */
        void loadFinish(WebView webView, String url);

        void toTargetPage(String targetPage, String url);

        /** 保存图片 */
        void downloadImage(String url);

        void onReceivedTitle(String title);

        /** 打开文件选择，结果交回onActivityCallBack */
        void openFileChooser(Intent intent, int requestCode);

        /** 打开电话等非网页链接 */
        void call(Intent intent);
    }

    /**
     * 网页（及推送附加字段）传来的数据，如 {"param": {"url": "STORE", "id": "12"}}
     */
    public static class JsCallAndroidBean {

        /**
         * Null when the JSON has no param key; loadNative then drops the call and parseOrEmpty
         * fills in an empty one.
         */
        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public void setParam(ParamBean param) {
            this.param = param;
        }

        /**
         * Static, so Gson and parseOrEmpty can create it without an enclosing bean.
         */
        public static class ParamBean {
            /** 跳转原生页面时为页面标记，分享时为分享链接 */
            private String url;
            /**
             * Gson fills each field from the same-named JSON key; missing keys leave null.
             */
            private String id;
            private String title;
            private String content;
            private String icon;
            private String sn;
            private String imei;
            private String carWash;
            private String orderId;
            private String type;
            private String price;
            private String businessClass;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public String getImei() {
                return imei;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public String getCarWash() {
                return carWash;
            }

            public void setCarWash(String carWash) {
                this.carWash = carWash;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getBusinessClass() {
                return businessClass;
            }

            public void setBusinessClass(String businessClass) {
                this.businessClass = businessClass;
            }
        }
    }
}
