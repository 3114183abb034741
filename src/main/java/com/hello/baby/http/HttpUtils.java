/*
 * Sends REST-style requests through one shared static asynchronous client to a base URL built from
 * the hellobaby.server system property plus "index.php/". Every public method first runs checkNet.
 * When the device is offline it shows a toast and returns without sending, so the caller's handler
 * is never invoked. The client gets a 5000 ms timeout once, in the static initializer. Because the
 * client is shared, the larger timeout set by the entity post stays in force for every later
 * request made through this class, since no call sets it back.
 */
package com.hello.baby.http;

import android.content.Context;
import android.widget.Toast;

import com.hello.baby.HApplication;
import com.hello.baby.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * 网络请求类
 */
public class HttpUtils {

    /**
     * Milliseconds; the entity upload multiplies this by four, giving 20000 ms.
     */
    private static final int TIMEOUT = 5000;
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(TIMEOUT);
    }

    private static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * 服务器地址：系统属性 hellobaby.server（如 http://127.0.0.1:8080/）可指向另一台服务器
     */
    private static String getServer() {
        // Plain concatenation, so the property value must end with a slash: a url of "user/list"
        // becomes the base, then "index.php/user/list".
        return System.getProperty("hellobaby.server", "http://203.0.113.10/") + "index.php/";
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (checkNet()) {
            getClient().get(getServer() + url, params, responseHandler);
        }
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (checkNet()) {
            getClient().post(getServer() + url, params, responseHandler);
        }
    }

    public static void post(Context context,String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        if (checkNet()) {
            getClient().setTimeout(TIMEOUT * 4);
            getClient().post(context,getServer() + url, entity, contentType, responseHandler);
        }
    }

    public static void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (checkNet()) {
            // Passes no Context and no extra headers, only the parameters.
            getClient().delete(null, getServer() + url, null, params, responseHandler);
        }
    }

    public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (checkNet()) {
            getClient().put(getServer() + url, params, responseHandler);
        }
    }

    private static boolean checkNet() {
        boolean connected = true;
        if (!CommonUtils.isConnectingToInternet(HApplication.getInstance())) {
            Toast.makeText(HApplication.getInstance(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            connected = false;
        }
        return connected;
    }
}
