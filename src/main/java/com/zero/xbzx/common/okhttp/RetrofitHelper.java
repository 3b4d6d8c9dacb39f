/*
 * Builds the app's API interfaces on one shared Retrofit instance with Gson and RxJava2 support.
 */
package com.zero.xbzx.common.okhttp;

import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.user.session.UserSession;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Makes the API interfaces against the server that AppConfig names; every call carries the user's token. */
public final class RetrofitHelper {
    private static Retrofit retrofit;

    private RetrofitHelper() {
    }

    public static synchronized <T> T create(Class<T> api) {
        // The instance is rebuilt whenever AppConfig's base URL has changed since it was built;
        // synchronized keeps concurrent callers from building it twice.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(AppConfig.getBaseUrl())) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The token is read for each request, so a new login takes effect without
                        // a rebuild; with no token, no token header is sent.
                        String token = UserSession.getToken();
                        return chain.proceed(token == null ? chain.request()
                                : chain.request().newBuilder().header("token", token).build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonCreator.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(api);
    }
}
