// Stand-in for the business SDK's shared HTTP client (com.daltedex.business.net.okhttp.HttpClient).
package com.daltedex.business.net.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
