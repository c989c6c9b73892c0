package com.prilaren.nashidmrz.networking;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * A client for the company backend that sends the register token with each request.
     */
    public static Retrofit getEmployeeTkenClient(String baseUrl, String token) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + token).build()))
                .build();
        return build(baseUrl, client);
    }

    /**
     * A client for the main server; name only tells the call sites apart.
     */
    public static Retrofit getClient(String name, String baseUrl) {
        return build(baseUrl, new OkHttpClient());
    }

    // Callbacks are delivered on the main thread, as the callers set LiveData values directly.
    private static Retrofit build(String baseUrl, OkHttpClient client) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
