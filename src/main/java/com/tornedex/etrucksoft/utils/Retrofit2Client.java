/*
 * Lazily builds one shared Retrofit client for NetworkUtil.DOMAIN with Gson conversion, 60-second
 * read and connect timeouts, and HTTP logging at a level chosen by logLevel. Callers reach the
 * generated E_TruckingSoft_APIS implementation through getInstance().getExploreService().
 */
package com.tornedex.etrucksoft.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tornedex.etrucksoft.MyApplication;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Client {
    public static Retrofit2Client instance = null;
    public E_TruckingSoft_APIS exploreService;
    public Retrofit retrofit;
    public OkHttpClient client;

    /**
     * MyApplication.getInstance() must already return a Context, because logLevel reads its
     * application info and a null would throw NullPointerException.
     */
    public Retrofit2Client(){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(logLevel(MyApplication.getInstance()));
        this.client = new OkHttpClient();

        // The logging and timeout settings go on a builder copy, and only that copy is given to
        // Retrofit; the client field keeps default settings.
        OkHttpClient client = this.client.newBuilder()
                .addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        exploreService = retrofit.create(E_TruckingSoft_APIS.class);
    }

    // Bodies and headers carry tokens and notes, so only a debuggable build logs them.
    public static HttpLoggingInterceptor.Level logLevel(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC;
    }

    /**
     * The first call constructs the client and its service; later calls return that same instance.
     */
    public static Retrofit2Client getInstance(){
        if (instance == null){
            instance = new Retrofit2Client();
        }
        return instance;
    }

    public E_TruckingSoft_APIS getExploreService(){
        return exploreService;
    }

}
