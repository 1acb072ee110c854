// Stand-in for MVPlug's MVPlugModel (com.djjie.mvpluglib, not served by any registry): the shared Retrofit that the
// app's request classes make their API proxies from (Gson replies, RxJava 1 Observables). Every call names its full
// @Url, so the base URL is only Retrofit's required placeholder.
package com.djjie.mvpluglib.model;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MVPlugModel {
    private static MVPlugModel instance;

    public final Retrofit retrofit;

    private MVPlugModel() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized MVPlugModel getInstance() {
        if (instance == null) instance = new MVPlugModel();
        return instance;
    }
}
