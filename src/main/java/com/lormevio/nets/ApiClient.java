/*
 * Sends form POSTs through one shared OkHttpClient and returns each answer on the main thread.
 * request copies the RequestParams fields into a form body in map order and enqueues the call.
 * OkHttp calls back on its own thread, and both the failure path and the success path go through
 * deliver, which posts to a Handler on the application's main looper. The callback therefore never
 * runs on the network thread.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Handler;

import com.lormevio.common.log.AppLog;
import com.lormevio.data.RequestMsg;
import com.lormevio.util.JsonUtils;
import com.network.http.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a form to a URL in the background and hands the JSON answer to the callback on the main
 * thread.
 */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static void request(Context appCtx, String url, RequestParams params, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        final Handler handler = new Handler(appCtx.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.error("request " + call.request().url() + " failed: " + e);
                // A failed call still reaches the callback, with a RequestMsg made from null JSON.
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status, so a non-2xx answer reaches the
                // callback like any other.
                deliver(JsonUtils.parseJsonObject(response.body().string()));
            }

            private void deliver(final JSONObject json) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(new RequestMsg(json));
                    }
                });
            }
        });
    }
}
