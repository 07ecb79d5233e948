/*
 * Builds a Retrofit client with a Gson converter and a default OkHttp client, then creates the
 * RestInterface implementation from it.
 */
package com.dorvivik.rest;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
*
* Rest Client for Calling WebAPIs
*
* */


public class RestClient {
    public static String BASE_URL = "https://backend.example/InNews/management/";
    /**
     * Static, so each new RestClient replaces the instance shared by all callers; it stays null
     * until the first construction.
     */
    public static RestInterface restInterface;
    Retrofit retrofit;


    public RestClient() {
        retrofit = new Retrofit.Builder().baseUrl(BASE_URL).
                addConverterFactory(GsonConverterFactory.create())
                .client((new OkHttpClient()).newBuilder().build())
                .build();
        restInterface = retrofit.create(RestInterface.class);
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    public RestInterface getRestInterface() {
        return restInterface;
    }
}
