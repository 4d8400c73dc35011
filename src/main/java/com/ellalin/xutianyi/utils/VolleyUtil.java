/*
 * Keeps one shared Volley request queue for string requests to a server whose base address comes
 * from a preference, with a built-in fallback. getInstance stores the application context before
 * the first construction, because the constructor builds the queue from that static context. Every
 * Request overload ends in the four-argument one, which joins the base address and method name,
 * sends the parameters as form fields, and passes success or failure to the caller's callback.
 * Each request is tagged with the simple class name of the stored context, and cancel drops queued
 * requests by that same tag.
 */
package com.ellalin.xutianyi.utils;

import android.content.Context;

import com.ellalin.xutianyi.constants.Constants;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyUtil {

    public static VolleyUtil mInstance;
    private static Context mContext;
    private RequestQueue mRequestQueue;
    private String url = "http://203.0.113.10";

    public VolleyUtil() {
        // Precondition: mContext must already hold a context; getInstance sets it before it calls
        // this constructor.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * 单例模式
     */
    public static VolleyUtil getInstance(Context _mContext) {
        // The context is replaced on every call, even when the instance already exists, and only
        // the application context is kept in the static field.
        mContext = _mContext.getApplicationContext();
        if (mInstance == null) {
            mInstance = new VolleyUtil();
        }
        return mInstance;
    }

    /**
     * 异步请求（无请求体）
     */
    public void Request(String methodName, final StringCallback stringCallback) {
        // Null parameters reach getParams, so the POST goes out without form fields.
        Request(methodName, null, stringCallback);
    }

    /**
     * 异步请求（带请求体）（默认用POST方法）
     */
    public void Request(String methodName, final Map<String, String> parameters, final StringCallback stringCallback) {
        Request(Request.Method.POST, methodName, parameters, stringCallback);
    }

    /**
     * 异步请求（指定方法）
     */
    public void Request(int method, String methodName, final Map<String, String> parameters, final StringCallback stringCallback) {
        // Each request overwrites this shared field, but the listeners below call the captured
        // parameter instead.
        this.stringCallback = stringCallback;
        // 服务器地址可由偏好设置 SERVICE_URL_KEY 指定，缺省为 url
        String url = SPUtils.get(mContext, Constants.SERVICE_URL_KEY, this.url) + methodName;
        // The base address and method name are joined as they are, with no separator added: base
        // "B" and method "m" give "Bm".
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        stringCallback.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stringCallback.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return parameters;
            }
        };
        // A 30000 ms timeout with zero retries and backoff multiplier 1.0 means a timed-out
        // request fails once and goes straight to onErrorResponse.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30 * 1000/*超时时间30秒*/, 0/* 重试次数为0*/, 1.0f));

        // 以当前界面名作为标签，便于cancel时取消该界面的请求
        stringRequest.setTag(getActivityName(mContext));
        mRequestQueue.add(stringRequest);
        Log.e("---------------", getActivityName(mContext));
    }

    /**
     * 获取当前Activity的名称
     */
    private String getActivityName(Context mContext) {
        // 获得当前界面的Activity的完整名字（包名+类名）
        String name = mContext.getClass().toString();
        // toString gives "class a.b.C", so the text after the last dot is "C"; with no dot,
        // lastIndexOf returns -1, position becomes 0 and the whole string is kept.
        int position = name.lastIndexOf(".") + 1;
        // 截取类名
        return name.substring(position);
    }

    /**
     * 取消请求队列
     */
    public void cancel() {
        // Only requests whose tag equals the stored context's class name are cancelled, which is
        // the tag set in Request.
        mRequestQueue.cancelAll(getActivityName(mContext));
    }

    /**
     * 请求成功与失败的回调函数
     */
    public StringCallback stringCallback;

    public interface StringCallback {
        void onResponse(String response);

        void onErrorResponse(VolleyError error);
    }
}
