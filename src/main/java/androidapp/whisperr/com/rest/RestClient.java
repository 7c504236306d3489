/*
 * Builds a fresh Retrofit service on each call, with its own OkHttpClient, a Gson converter and a
 * callback executor that posts to the main looper. The base URL is read from the system property
 * at each creation, so a change affects only services made afterwards; without the property a
 * local default is used.
 */
package androidapp.whisperr.com.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of rest/service. The backend's base URL is the setting
 * "whisperr.api.url" (a system property). Callbacks always run on the main thread.
 */
public class RestClient {

    public static final String BASE_URL_SETTING = "whisperr.api.url";

    /**
     * Retrofit runs onResponse and onFailure through this executor, so callbacks may touch views
     * directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static <S> S createService(Class<S> serviceClass) {
        // A null token adds no interceptor, so requests carry no Authorization header.
        return createServiceWithAuthorization(serviceClass, null);
    }

    /**
     * Every request of the service carries the token in its Authorization header.
     */
    public static <S> S createServiceWithAuthorization(Class<S> serviceClass, final String authToken) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (authToken != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("Authorization", authToken)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, "http://127.0.0.1:8089/"))
                .client(client.build())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
