/*
 * Builds a fresh interceptor list on each call: first an optional redirect of ad-platform requests
 * to the host named in a system property, then a logging interceptor.
 */
package com.vellarex.cyxbw.core;

import com.vellarex.cyxbw.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The interceptors of the SDK's HTTP client, in the order they run.
 */
public class InterceptorProvider {
    /**
     * System property: an address such as http://127.0.0.1:8080 that takes the requests meant for
     * the ad platform's hosts (*.adplatform.example), path and query kept. A device never sets it.
     */
    public static final String AD_SERVER = "cyxbw.adServer";

    public static List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        // HttpUrl.parse returns null for anything that is not a full http or https URL, the
        // default included, and then no redirect is added.
        final HttpUrl adServer = HttpUrl.parse(System.getProperty(AD_SERVER, ""));
        if (adServer != null) {
            interceptors.add(chain -> {
                HttpUrl url = chain.request().url();
                if (!url.host().endsWith("adplatform.example")) {
                    return chain.proceed(chain.request());
                }
                // The scheme, host and port all come from the property, so an https request on
                // port 443 goes out as http on 8080 when the property names those.
                HttpUrl moved = url.newBuilder().scheme(adServer.scheme()).host(adServer.host())
                        .port(adServer.port()).build();
                return chain.proceed(chain.request().newBuilder().url(moved).build());
            });
        }
        LoggingInterceptor logging = new LoggingInterceptor();
        // The level is read once here, so turning logging on later doesn't change a client that is
        // already built.
        logging.setLevel(LogUtil.isLogOn() ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE);
        interceptors.add(logging);
        return interceptors;
    }
}
