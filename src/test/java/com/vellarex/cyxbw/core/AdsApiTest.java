/*
 * Sends real Retrofit calls through AdsApi to the shared AdServer and checks the URLs that AdUrls
 * builds. It covers both the default host and the test host that every endpoint switches to once
 * debug_server is set. The calls are enqueued, so the test polls with waitFor until both the
 * tracking hit and the config body have arrived.
 */
package com.vellarex.cyxbw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vellarex.cyxbw.TestSupport;
import com.vellarex.cyxbw.adserver.AdServer;
import com.vellarex.cyxbw.bean.ADConfigResult;
import com.vellarex.cyxbw.utils.AndroidUtils;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AdsApiTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        AndroidUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void trackerAndAdConfigReachTheAdServer() {
        AdsApi api = AdsApi.RetrofitHolder.getInstance();
        // The tracker URL names the production host, yet the server must record the hit, so the
        // client has to reach AdServer for that host.
        api.getConfig("https://api.adplatform.example/track/api-show?n=1").enqueue(new Ignore<>());
        // A one-element array lets the callback hand the body back to the test thread, where
        // waitFor polls it.
        ADConfigResult[] got = new ADConfigResult[1];
        api.getAdConfig(AdUrls.adUrl(), "banner").enqueue(new Ignore<ADConfigResult>() {
            @Override
            public void onResponse(Call<ADConfigResult> call, Response<ADConfigResult> r) {
                got[0] = r.body();
            }
        });
        TestSupport.waitFor(() -> got[0] != null && server.saw("/track/api-show?n=1"));
        assertTrue(server.saw("/ads/v1/ads/index?mid=banner"));
        // The first zhike entry of the banner config must carry the title served for mid=banner.
        assertEquals("Banner", got[0].zhike.get(0).title);
    }

    @Test
    public void debugServerPreferenceSwitchesEveryEndpoint() {
        List<Supplier<String>> urls = Arrays.asList(AdUrls::adUrl, AdUrls::confUrl, AdUrls::statUrl,
                AdUrls::adModuleUrl, AdUrls::offerWallUrl);
        String[] paths = {"ads/index", "conf/index", "stat/index", "conf/admodule", "offerWall/url"};
        for (int i = 0; i < paths.length; i++) {
            assertEquals("https://api.adplatform.example/ads/v1/" + paths[i], urls.get(i).get());
        }
        // commit writes synchronously, so the very next AdUrls call already sees debug_server as
        // true; the URLs must reflect the preference when read, not a value fixed before it was
        // set.
        RuntimeEnvironment.getApplication().getSharedPreferences("cyxbw_log", Context.MODE_PRIVATE)
                .edit().putBoolean("debug_server", true).commit();
        for (int i = 0; i < paths.length; i++) {
            assertEquals("https://ads-test.adplatform.example/" + paths[i], urls.get(i).get());
        }
        // The toast is posted to the main looper, so it is counted only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // One toast per process, whichever method comes first.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("正在使用广告测试服务器", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A callback that does nothing; tests override onResponse when they need the body.
     */
    private static class Ignore<T> implements Callback<T> {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
        }
    }
}
