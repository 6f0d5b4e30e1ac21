/*
 * Builds the Retrofit service for the app's server once and hands the same instance to every
 * caller. An OkHttp interceptor reads the session token as each request goes out, not when the
 * client is built, so a token saved or cleared later applies to the calls that follow.
 */
package com.renrofen.retrofit;

import com.renrofen.R;
import com.renrofen.crickapi.App;
import com.renrofen.utils.AppConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the app's own REST server. Each request carries the saved session token as X-AUTH-TOKEN.
 */
public class APIClient {

    /**
     * Cached service; null until the first getClient call builds it.
     */
    private static ApiInterface client;

    public static ApiInterface getClient() {
        if (client == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String token = App.getInstance().getSessionManager().getAuthToken();
                            // With no saved token the request goes out without the header.
                            if (token != null) {
                                request = request.newBuilder().header(AppConstants.AUTH_TOKEN, token).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Base URL comes from a string resource, and Gson turns replies into the model
            // classes.
            client = new Retrofit.Builder()
                    .baseUrl(App.getInstance().getString(R.string.server_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return client;
    }
}
