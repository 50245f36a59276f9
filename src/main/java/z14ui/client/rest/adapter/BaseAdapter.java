package z14ui.client.rest.adapter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base adapter <br>
 * <p>
 * Base adapter of the REST
 */

class BaseAdapter {
    /**
     * Static, so every adapter shares it. Each constructor replaces it, and createService uses
     * whichever instance was built last.
     */
    private static Retrofit retrofit;

    /**
     * Creates an adapter
     *
     * @param baseUrl restpoint URL
     */
    BaseAdapter(String baseUrl) {
        init(baseUrl);
    }

    /**
     * Creates an adapter
     *
     * @param baseUrl restpoint URL
     * @param timeout timeout
     */
    BaseAdapter(String baseUrl, long timeout) {
        init(baseUrl, timeout);
    }

    /**
     * Initialize the adapter without timeout
     *
     * @param baseUrl restpoint URL
     */
    private void init(String baseUrl) {
        // Retrofit requires baseUrl to end with "/", otherwise baseUrl() throws.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Initialize the adapter with timeout
     *
     * @param baseUrl restpoint URL
     * @param timeout timeout
     */
    private void init(String baseUrl, long timeout) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient(timeout))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Initialize OkHttpClient without timeout
     *
     * @return OkHttpClient
     */
    private OkHttpClient getClient() {

        // No timeouts are set, so OkHttp's defaults apply.
        return new OkHttpClient().newBuilder().build();
    }

    /**
     * Initialize OkHttpClient with timeout
     *
     * @param timeout timeout aplicated on connect, read and write operations
     * @return OkHttpClient
     */
    private OkHttpClient getClient(long timeout) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // A failed connection is reported to the caller instead of being retried silently.
        httpClient.retryOnConnectionFailure(false);
        // The timeout is in seconds and applies to connect, write and read alike. 0 means no
        // limit, and OkHttp rejects a negative value.
        httpClient.connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS);
        return httpClient.build();

    }

    /**
     * Create Retrofit Service using interface passed as @param
     *
     * @param service Retrofit @Interface
     * @param <T>     all class types
     * @return Retrofit Service
     */
    <T> T createService(Class<T> service) {
        // Only valid after init has run, which both constructors ensure before a subclass can call
        // this.
        return retrofit.create(service);
    }

}
