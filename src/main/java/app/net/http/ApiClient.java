/*
 * Builds one shared OkHttpClient and sends JSON requests through HttpRequest. The client uses the
 * platform's default trust store and hostname check, a 10 MB disk cache and equal connect, write
 * and read timeouts. A single lazily created instance holds the base URL from AppConfig, which
 * HttpRequest reads back through getInstance. getHttpClient has to run before request or
 * cancelByTag, since both read the httpClient field directly. Calls are tagged so that cancelByTag
 * can cancel every queued or running call that carries the same tag.
 */
package app.net.http;

import android.content.Context;

import box.sdk.app.base.AppConfig;
import box.sdk.app.net.http.ResponseCallback;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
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
    /**
     * Read only when the client is first built, so a change made afterwards does not reach an
     * existing client.
     */
    public int timeoutSeconds = 10;

    public OkHttpClient httpClient;

    public final OkHttpClient getHttpClient(Context context) {
        // The client is built on the first call only; later calls return the same client whatever
        // context they pass.
        if (httpClient == null) {
            File cacheDir = context.getExternalCacheDir();
            // 初始化 OkHttpClient 实例
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            // With retries off, OkHttp reports a failed connection to the caller instead of
            // silently trying the route again.
            okHttpBuilder.retryOnConnectionFailure(false);
            okHttpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
            okHttpBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);

            // 使用系统默认 TrustManager 创建 SSLSocketFactory
            SSLSocketFactory sslSocketFactory = null;
            TrustManager[] trustManagers = null;
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the system's default trust
                // anchors.
                trustManagerFactory.init((KeyStore) null);
                trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                // 创建失败时由下方的空值检查抛出异常
            }
            // Any exception in the block above leaves the factory null, so the failure surfaces
            // here as a NullPointerException out of getHttpClient.
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            // The socket factory and the trust manager it was made from go in together.
            okHttpBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            // Delegates to the platform's default HTTPS hostname verifier.
            okHttpBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });

            // 配置网络缓存
            okHttpBuilder.cache(new Cache(cacheDir.getAbsoluteFile(), 1024 * 1024 * 10));
            // The cache limit works out to 1024 * 1024 * 10 = 10,485,760 bytes under the external
            // cache dir. The built client is kept so that later calls share its connection pool
            // and dispatcher.
            httpClient = okHttpBuilder.build();
        }
        return httpClient;
    }

    public void request(Context context, String path, RequestParams headerParams, RequestParams jsonParams, String tag, ResponseCallback callback) {
        // Takes the same class lock as getInstance, but only while the request is set up and
        // enqueued; the network work itself runs asynchronously.
        synchronized (ApiClient.class) {
            // Method 0 is any value other than 1, which HttpRequest sends as a POST with a JSON
            // body.
            HttpRequest httpRequest = new HttpRequest(context, httpClient, path, 0);
            httpRequest.headerParams = headerParams;
            httpRequest.jsonParams = jsonParams;
            httpRequest.callback = callback;
            httpRequest.tag = tag;
            httpRequest.execute();
        }
    }

    public static void cancelByTag(Object tag) {
        // Returns quietly when there is no tag or no client has been created yet.
        if (tag == null) return;
        if (instance == null) return;
        // The dispatcher hands out copies of its queued and running calls.
        List<Call> queuedCalls = getInstance().httpClient.dispatcher().queuedCalls();
        for (Call call : queuedCalls) {
            // Matches the tag HttpRequest stored, using equals rather than identity.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Running calls are cancelled too, and OkHttp then reports them through onFailure.
        List<Call> runningCalls = getInstance().httpClient.dispatcher().runningCalls();
        for (Call call : runningCalls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static ApiClient instance;

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static ApiClient getInstance() {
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
        // The base URL is fixed when the singleton is constructed.
        setBaseUrl(AppConfig.baseUrl);
    }
}
