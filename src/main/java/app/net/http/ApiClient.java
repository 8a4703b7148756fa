package app.net.http;

import android.content.Context;

import app.config.AppConfig;
import app.net.http.callback.ResponseCallback;

import b.a.a.i.Cache;
import b.a.a.i.Dispatcher;
import b.a.a.i.OkHttpClient;
import b.a.a.i.RealCall;
import b.a.a.i.e;
import b.a.a.i.f0.c;
import b.a.a.i.f0.i.FileSystem;
import b.a.a.i.f0.j.Platform;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiClient extends ApiClientBase {
    public int timeoutSeconds = 10;

    public OkHttpClient httpClient;

    /**
     * Built once on first call. Later changes to timeoutSeconds do not affect an existing client.
     * request uses the field directly, so this must run before request.
     */
    public final OkHttpClient getHttpClient(Context context) {
        if (httpClient == null) {
            // Needs external storage: getExternalCacheDir returns null when it is unavailable, and
            // the Cache below dereferences it.
            File cacheDir = context.getExternalCacheDir();
            // 初始化 OkHttpClient 实例
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.v = false;
            okHttpBuilder.x = c.a("timeout", timeoutSeconds, TimeUnit.SECONDS);
            okHttpBuilder.z = c.a("timeout", timeoutSeconds, TimeUnit.SECONDS);
            okHttpBuilder.y = c.a("timeout", timeoutSeconds, TimeUnit.SECONDS);

            // 使用系统默认 TrustManager 创建 SSLSocketFactory
            SSLSocketFactory sslSocketFactory = null;
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                // 创建失败时由下方的空值检查抛出异常
            }
            // Any failure above ends here. The method throws rather than building a client without
            // this socket factory.
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            okHttpBuilder.l_2 = sslSocketFactory;
            Platform platform = Platform.a;
            X509TrustManager trustManager = platform.trustManager(sslSocketFactory);
            // The socket factory and the trust manager must match, so the build stops if none can
            // be extracted.
            if (trustManager == null) {
                throw new IllegalStateException("Unable to extract the trust manager on " + Platform.a
                        + ", sslSocketFactory is " + String.valueOf(sslSocketFactory.getClass()));
            }
            okHttpBuilder.m = platform.a(trustManager);
            okHttpBuilder.n_2 = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Looks up the default verifier on every call, so later changes to it take
                    // effect.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            };

            // 配置网络缓存
            okHttpBuilder.i = new Cache(cacheDir.getAbsoluteFile(), 1024 * 1024 * 10, FileSystem.a);
            okHttpBuilder.j = null;
            httpClient = new OkHttpClient(okHttpBuilder);
        }
        return httpClient;
    }

    public void request(Context context, String path, RequestParams formParams, RequestParams jsonParams, String tag, ResponseCallback callback) {
        // Serialises building and enqueueing of requests across all callers.
        synchronized (ApiClient.class) {
            // Method 0 is not 1, so the params are sent as a POST JSON body.
            HttpRequest httpRequest = new HttpRequest(context, httpClient, path, 0);
            httpRequest.formParams = formParams;
            httpRequest.jsonParams = jsonParams;
            httpRequest.callback = callback;
            httpRequest.tag = tag;
            httpRequest.execute();
        }
    }

    /**
     * Does nothing for a null tag or before the singleton exists. Calls without a tag never match,
     * because tag.equals(null) is false.
     */
    public static void cancelByTag(Object tag) {
        if (tag == null) return;
        if (instance == null) return;
        Dispatcher queuedDispatcher = getInstance().httpClient.dispatcher;
        List<e> queuedCalls;
        // Copies the calls while holding the dispatcher's lock, then cancels them after releasing
        // it.
        synchronized (queuedDispatcher) {
            List<e> calls = new ArrayList<>();
            for (RealCall.b_2 asyncCall : queuedDispatcher.d) {
                calls.add(asyncCall.this$0);
            }
            queuedCalls = Collections.unmodifiableList(calls);
        }
        for (e call : queuedCalls) {
            // Matches the value HttpRequest stored under Object.class, using equals rather than
            // identity.
            if (tag.equals(Object.class.cast(call.request().e.get(Object.class)))) {
                call.cancel();
            }
        }
        Dispatcher runningDispatcher = getInstance().httpClient.dispatcher;
        List<e> runningCalls;
        synchronized (runningDispatcher) {
            List<e> calls = new ArrayList<>();
            calls.addAll(runningDispatcher.f);
            for (RealCall.b_2 asyncCall : runningDispatcher.e) {
                calls.add(asyncCall.this$0);
            }
            runningCalls = Collections.unmodifiableList(calls);
        }
        for (e call : runningCalls) {
            if (tag.equals(Object.class.cast(call.request().e.get(Object.class)))) {
                call.cancel();
            }
        }
    }

    public static ApiClient instance;

    public static ApiClient getInstance() {
        // Double-checked: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiClient() {
        setBaseUrl(AppConfig.baseUrl);
    }
}
