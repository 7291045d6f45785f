/*
 * Provides one shared OkHttpClient with 60-second read and write timeouts, reached through
 * getInstance, which creates it through a nested holder class on first access. The get and post
 * overloads fill in empty parameter and header maps and pass everything to their four-argument
 * versions, which build a Request and hand it to newCall. The returned Call is not executed here,
 * so callers must execute or enqueue it themselves. GET parameters go into the query string, while
 * POST parameters are sent as a flat JSON object body.
 */
package com.obnevan.base.http;

import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {

    //读写时间 超时时间
    private static final long READ_TIME_OUT_VALUE = 60;
    private static final long WRITE_TIME_OUT_VALUE = 60;


    /**
     * Assigned once in the constructor, so every request made through this class, and through
     * client(), uses the same client and its timeouts.
     */
    private OkHttpClient mOkHttpClient;


    //私有化构造-》不能new-》静态内部类单例-》不用同步锁
    private OkHttpUtils() {

        //初始化
        initClient();
    }

    //初始化OkHttpClient
    private void initClient() {

        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT_VALUE, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT_VALUE, TimeUnit.SECONDS)
                .build();

    }




    //静态内部类
    private static class OkHttpHolder {
        private static final OkHttpUtils sInstance = new OkHttpUtils(); //此处的static代表这个实例只有一个
    }

    //向外提供一个方法
    public static OkHttpUtils getInstance() {
        // The first call loads OkHttpHolder and builds the client; every later call returns that
        // same object, with the JVM's class initialization ensuring it is built once.
        return OkHttpHolder.sInstance;
    }



    public OkHttpClient client() {
        return mOkHttpClient;
    }

    public Call newCall(Request request) {
        return mOkHttpClient.newCall(request);
    }



    public Call get(String url) {//需要url
        return get(url, new HeaderMap( new HashMap<>()));//相当于给了一个空的headers
    }

    public Call get(String url, HeaderMap headerMap) {//需要headers
         return get(url,new HashMap<>(),headerMap);


    }

    public Call get(String url, Map<String,String> params) {//需要参数
        return get(url,params, new HeaderMap( new HashMap<>()));

    }

    public Call get(String url, Map<String,String> params, HeaderMap headerHap) {//封装一个实际底层逻辑
        final Map<String, String> headers = headerHap.getHeadersMap();

        final Request.Builder builder = new Request.Builder();
        // For example, "a/b" with {x=1, y=2} becomes "a/b?x=1&y=2". Keys are appended as given and
        // values URL-encoded, in the map's iteration order.
        if (!params.isEmpty()) {//请求有参？如果不是空
            Iterator iterator = params.entrySet().iterator();

            //把参数拼接到url后面
            StringBuffer stringBuffer = new StringBuffer(url);
            // A url with no '?' gets one, and a url already carrying a query gets '&' as a
            // separator, so "a?k=v" with {x=1} becomes "a?k=v&x=1"; a url ending in "?" or "&" is
            // left as is.
            if (!url.contains("?")) {//不包含的时候
                stringBuffer.append("?");//在url的后面跟一个问号
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                stringBuffer.append("&");
            }

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();//强转
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(Uri.encode(entry.getValue()));
                stringBuffer.append("&");
            }

            // Drops the '&' written after the last entry; the map is non-empty here, so at least
            // one was appended.
            url = stringBuffer.substring(0, stringBuffer.length() - 1);//去掉最后一个 &

        }


        Headers mheaders = Headers.of(headers);


         // headers() replaces any headers already on the builder with exactly the caller's map.
         final Request request = builder.url(url).get().headers(mheaders).build();

        return newCall(request);


    }


    public Call post(String url) {
        return post(url,new HeaderMap( new HashMap<>()));
    }

    public Call post(String url, HeaderMap headerHap) {
       return post(url,new HashMap<>(),headerHap);
    }

    public Call post(String url, Map<String,String> params) {
        return post(url,params,new HeaderMap( new HashMap<>()));
    }

    public Call post(String url, Map<String,String> params, HeaderMap headerHap) {
        final Map<String, String> headers = headerHap.getHeadersMap();

        final Request.Builder builder = new Request.Builder();

        // Every value is added as a JSON string, so {count=3} is sent as {"count":"3"}, and an
        // empty map still sends the body "{}".
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

       //参数以JSON形式提交
       JsonObject jsonString = new JsonObject();

        if (!params.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                jsonString.addProperty(entry.getKey(), entry.getValue());
            }
        }

       // The body is encoded with the UTF-8 charset named in the media type.
       final RequestBody body = RequestBody.create(mediaType, jsonString.toString());



        Headers mheaders = Headers.of(headers);

        final Request request = builder.url(url).post(body).headers(mheaders).build();


        return newCall(request);
    }

}
