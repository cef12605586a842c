package unnamed;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The program's Retrofit for the cloud API. Its base address is the setting CLOUD_URL (a system
 * property). The live session goes on each request as the sessionId header when the request is
 * sent, so that a retried call carries a renewed one.
 */
public final class RemoteApiProvider {
    public static final String CLOUD_URL = "cloud.url";
    public static volatile String sessionId;
    /** Renews the session (see HikConnectSDKServiceImpl); set at sign-in. */
    public static volatile String refreshSessionId;
    private static Retrofit retrofit;

    public static synchronized Retrofit provide() {
        String url = System.getProperty(CLOUD_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                String session = sessionId;
                Request request = chain.request();
                return chain.proceed(session == null ? request : request.newBuilder().header("sessionId", session).build());
            }).build();
            retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new RetrofitCallWrapperFactory())
                    .build();
        }
        return retrofit;
    }
}
