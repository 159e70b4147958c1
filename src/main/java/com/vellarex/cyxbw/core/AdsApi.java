/*
 * Retrofit interface for the ad backend, together with a shared client that is built lazily. Every
 * call takes a full @Url, so callers pass complete addresses such as those from AdUrls, and the
 * base URL given to Retrofit does not decide where these calls go. RetrofitHolder builds one
 * OkHttpClient with the supplied interceptors, HybridDns and long timeouts. When logging is off it
 * also forces a direct connection and adds a certificate check. getInstance returns the resulting
 * AdsApi, which stays null if building it threw.
 */
package com.vellarex.cyxbw.core;

import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.bean.ADConfigResult;
import com.vellarex.cyxbw.bean.CloudControllerConfigResult;
import com.vellarex.cyxbw.bean.StatResult;
import com.vellarex.cyxbw.bean.Switch;
import com.orhanobut.logger.Logger;

import java.net.Proxy;
import java.security.cert.Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AdsApi {

    @GET
    Call<Switch> getSwitch(@Url String url);


    /**
     * mid is appended to the given URL as a query parameter.
     */
    @GET
    Call<ADConfigResult> getAdConfig(@Url String url, @Query("mid") String mid);

    /**
     * Stat events are posted as a RequestBody that the caller has already built, sent with JSON
     * Content-Type and Accept headers.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Call<StatResult> postStat(@Url String url, @Body RequestBody body);


    @GET
    Call<String> getConfig(@Url String url);

    /**
     * v is added as a query parameter to the given URL.
     */
    @GET
    Call<CloudControllerConfigResult> getCloudControllerConfig(@Url String url,@Query("v") String v);

    /**
     * The nested InstanceHolder builds the holder once, on the first getInstance call, and JVM
     * class initialisation makes that single construction thread-safe.
     */
    final class RetrofitHolder {
        /**
         * Words searched for in the lowercased text of each peer certificate.
         */
        private static final Set<String> SUSPICIOUS_TOOLS = new HashSet<>();

        static {
            SUSPICIOUS_TOOLS.add("proxy");
            SUSPICIOUS_TOOLS.add("jmeter");
            SUSPICIOUS_TOOLS.add("charles");
        }

        private AdsApi api;

        private RetrofitHolder() {
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                for (Interceptor interceptor : InterceptorProvider.getInterceptors()) {
                    builder.addInterceptor(interceptor);
                }
                // With LogUtil logging off, the client ignores the system proxy and rejects
                // connections whose certificate text matches SUSPICIOUS_TOOLS. With logging on,
                // both proxy handling and hostname checking keep OkHttp's defaults.
                if (!LogUtil.isLogOn()) {
                    builder.proxy(Proxy.NO_PROXY);
                    builder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // flag starts true and turns false once any certificate's lowercased
                            // toString contains a listed word; verification then fails. For
                            // example, an issuer name containing "Charles" becomes "charles" and
                            // matches.
                            boolean flag = true;
                            StringBuffer sb = new StringBuffer();
                            try {
                                Certificate[] certificates = session.getPeerCertificates();
                                if (certificates != null && certificates.length > 0) {
                                    for (Certificate certificate : certificates) {
                                        String s = certificate.toString();
                                        s = s.toLowerCase();
                                        sb.append(s);

                                        Iterator<String> it = SUSPICIOUS_TOOLS.iterator();
                                        while (it.hasNext()) {
                                            String tool = it.next();
                                            if (s.contains(tool)) {
                                                flag = false;
                                                Logger.w("RetrofitHolder", "warn "
                                                        + " cert not match=" + s);
                                                // break only leaves the loop over words; the
                                                // remaining certificates are still scanned.
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (SSLPeerUnverifiedException e) {
                                // If the peer is unverified, flag stays true and the decision
                                // rests on OkHostnameVerifier alone.
                                e.printStackTrace();
                            }

                            // Both the word check and standard hostname verification must pass.
                            return flag && OkHostnameVerifier.INSTANCE.verify(hostname, session);
                        }
                    });

                }
                // Connecting may take up to 30 seconds, while reads and writes allow up to two
                // minutes each; every lookup goes through HybridDns.
                builder.connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(2, TimeUnit.MINUTES)
                        .readTimeout(2, TimeUnit.MINUTES)
                        .dns(new HybridDns());

                OkHttpClient client = builder.build();
                // Raises OkHttp's per-host limit on concurrent requests from its default of 5 to
                // 20.
                client.dispatcher().setMaxRequestsPerHost(20);

                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ads.adplatform.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                api = retrofit.create(AdsApi.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static final class InstanceHolder {
            private static final RetrofitHolder INSTANCE = new RetrofitHolder();
        }

        private static RetrofitHolder getHolder() {
            return InstanceHolder.INSTANCE;
        }

        public static AdsApi getInstance() {
            return getHolder().getApi();
        }

        private AdsApi getApi() {
            return api;
        }
    }
}
