/*
 * Handles the same envelope as the list variant, but "data" is bound to a single object of cls. A
 * reply counts as success only when the HTTP status is 200 and the "s" field is 200. Then four
 * success hooks receive the object; otherwise a toast is shown and onError is called. Missing
 * "msg" or "s" fields and transport failures also end in onError.
 */
package com.hello.baby.http;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hello.baby.HApplication;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectHttpResponse<T> extends JsonHttpResponseHandler {

    private Class<T> cls;

    public JsonObjectHttpResponse(Class<T> cls) {
        super();
        this.cls = cls;
    }

    public abstract void onSuccess(T t);

    public void onSuccess(T t, JSONObject response) {
    }

    public void onSuccess(T t, Header[] headers, JSONObject response) {
    }

    public void onSuccess(T t, String msg) {

    }

    /**
     * Only delegates to the library; no extra work runs when a request finishes.
     */
    @Override
    public void onFinish() {
        super.onFinish();
    }

    public abstract void onError();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            Logger.w("http response :", "\n" + response.toString());
            String msg = response.getString("msg");
            int code = response.getInt("s");
            if (statusCode != 200) {
                Toast.makeText(HApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT).show();
                onError();
            } else if (code == 200) {
                T t = null;
                // When cls is BaseBean, "data" is not read, so it may be absent or not an object;
                // every hook then receives null.
                if (!BaseBean.class.getName().equals(cls.getName())) {
                    t = JSON.parseObject(response.getJSONObject("data").toString(), cls);
                }
                // Order: raw response, then the abstract object-only hook, then the server
                // message, then headers with response.
                onSuccess(t, response);
                onSuccess(t);
                onSuccess(t, msg);
                onSuccess(t, headers, response);

            } else {
                Toast.makeText(HApplication.getInstance(), msg + "", Toast.LENGTH_SHORT).show();
                onError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        Toast.makeText(HApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT).show();
        onError();
        super.onFailure(statusCode, headers, responseString, throwable);
    }

}
