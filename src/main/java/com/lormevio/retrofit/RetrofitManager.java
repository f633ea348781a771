/*
 * Builds Retrofit service proxies that share one OkHttpClient held by a lazily created singleton.
 * The client's interceptor rereads appId and accessToken from AppSettings on every request, so
 * sign-in and sign-out take effect without rebuilding anything. create, by contrast, reads the
 * base URL only when a service is made.
 */
package com.lormevio.retrofit;

import android.text.TextUtils;

import com.lormevio.util.ApiEndpoints;
import com.lormevio.util.AppSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app server's API services. Each request carries the signed-in user's appId and
 * accessToken headers.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final OkHttpClient client;

    private RetrofitManager() {
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                String appId = AppSettings.getString("appId");
                // Both headers are sent only when appId is set; accessToken is then sent even if
                // it reads as empty.
                if (!TextUtils.isEmpty(appId)) {
                    builder.header("appId", appId);
                    builder.header("accessToken", AppSettings.getString("accessToken"));
                }
                return chain.proceed(builder.build());
            }
        }).build();
    }

    /**
     * synchronized so that two first callers cannot build two clients.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        // A new Retrofit is built on each call, with Gson for bodies and RxJava 2 Observables as
        // call results.
        return new Retrofit.Builder()
                .baseUrl(ApiEndpoints.getCurrent().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
