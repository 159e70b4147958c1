/*
 * Robolectric tests that start a UnityPlayerActivity, call the game-facing static ADInterface
 * methods, and check two results: the message strings sent back to the game, drained with
 * TestSupport.takeMessages, and the views added to the ad layer. The server from
 * TestSupport.server answers by mid, so mids such as splash-none or video-empty select the case
 * under test. Messages pile up in got, so assertions can compare the full ordered history. Where a
 * test must show that nothing more arrives, it calls settle and then drains once more.
 */
package com.vellarex.cyxbw;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellarex.cyxbw.activity.WebViewActivity;
import com.vellarex.cyxbw.adserver.AdServer;
import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.base.IVideoADLoaderCallback;
import com.vellarex.cyxbw.base.video.IVideoADListenerWithAD;
import com.vellarex.cyxbw.sdk.ADInterface;
import com.vellarex.cyxbw.youdao.video.YouDaoVideoLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's calls on ADInterface from UnityPlayerActivity, answered by the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ADInterfaceTest {
    /**
     * Every message seen so far in the test, in arrival order; tests clear it between phases.
     */
    private final List<String> got = new ArrayList<>();
    private AdServer server;
    private UnityPlayerActivity activity;
    private FrameLayout root;
    private FrameLayout adLayer;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The activity's own root view. The tests expect child 1 to be hidden once a splash
        // resolves and child 2 to hold the ads.
        root = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        adLayer = (FrameLayout) root.getChildAt(2);
        // Drops whatever the activity's start already sent, so each test sees only the messages
        // its own calls cause.
        TestSupport.takeMessages();
    }

    /**
     * Drains new messages into got each time waitFor checks, and stops once message is among them.
     * It returns got itself, so callers assert on everything received, including what came before
     * message.
     */
    private List<String> await(String message) {
        TestSupport.waitFor(() -> {
            got.addAll(TestSupport.takeMessages());
            return got.contains(message);
        });
        return got;
    }

    private long fetches(String mid) {
        // Counts requests whose mid parameter equals the whole value. With mid feed, a path ending
        // in ?mid=feed or containing &mid=feed&b=2 matches, and one with mid=feeds does not.
        return server.paths().stream().filter(p -> p.matches(".*[?&]mid=" + mid + "(&.*)?")).count();
    }

    @Test
    public void startAsksForMissingPermissionsAndResetsUserId() {
        // The start asks for all three permissions under request code 1024.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ADInterface.setUserID("42");
        assertEquals("42", ADInterface.getUserID());
        // With two of them already granted, init asks only for the one still missing.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        ADInterface.init(activity, adLayer);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // init resets a user id set earlier to "0".
        assertEquals("0", ADInterface.getUserID());
    }

    @Test
    public void splashPresentsIsClickedThenDismissesOnceAndHidesPlaceholder() {
        ADInterface.showSplashAD("splash");
        await("onSplashADPresent:");
        // The placeholder is hidden as soon as the splash is presented.
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(1).performClick(); // the ad's view over the activity
        await("onSplashADDismissed:");
        // Lets pending work finish and drains once more, so a second dismissal would show up in
        // got and fail the exact-list check.
        TestSupport.settle();
        got.addAll(TestSupport.takeMessages());
        assertEquals(asList("onSplashADPresent:", "onSplashADClicked:", "onSplashADDismissed:"), got);
        assertEquals(0, adLayer.getChildCount()); // the skip view is gone
        assertEquals(1, content.getChildCount()); // and the ad's view
    }

    @Test
    public void splashWithoutAdTellsGameAndHidesPlaceholder() {
        ADInterface.showSplashAD("splash-none");
        assertEquals(asList("onSplashADNoAD:"), await("onSplashADNoAD:"));
        // On no-fill the placeholder is hidden too, and nothing is left in the ad layer.
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());
        assertEquals(0, adLayer.getChildCount());
    }

    @Test
    public void bannerFillsBottomWithImageAndClickOpensPage() {
        ADInterface.showBannerAD("banner");
        // Waits for the banner's container, its single ImageView, and that image's drawable, which
        // comes only after the server has served banner.png.
        TestSupport.waitFor(() -> adLayer.getChildCount() == 1 && ((ViewGroup) adLayer.getChildAt(0)).getChildCount() == 1
                && ((ImageView) ((ViewGroup) adLayer.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        assertTrue(server.saw("/files/banner.png"));
        FrameLayout box = (FrameLayout) adLayer.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, lp.gravity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The banner spans the screen width, and its height is width / 6.4 truncated: a 1080-pixel
        // width gives 1080 / 6.4 = 168.75, so 168.
        assertEquals(asList(width, (int) (width / 6.4f), 0, 0), asList(lp.width, lp.height, lp.leftMargin, lp.bottomMargin));
        // A click opens WebViewActivity with the ad's landing page as its url extra.
        box.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url() + "/files/page.html", started.getStringExtra("url"));
    }

    @Test
    public void bannerAtGivenPlaceKeepsOneContainerUntilRemoved() {
        ADInterface.showBannerAD("300", "50", "400", "100", "banner");
        // Issued while the first banner is still pending. The layout checked below is the first
        // call's, so this call leaves no trace.
        ADInterface.showBannerAD("200", "40", "100", "20", "banner");
        TestSupport.waitFor(() -> adLayer.getChildCount() == 1 && ((ViewGroup) adLayer.getChildAt(0)).getChildCount() == 1);
        TestSupport.settle();
        FrameLayout box = (FrameLayout) adLayer.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        // The margins equal the third and fourth arguments less half the width and height: 400 −
        // 300 / 2 = 250 and 100 − 50 / 2 = 75. The second call's numbers would have given 0 and 0.
        assertEquals(asList(300, 50, 250, 75), asList(lp.width, lp.height, lp.leftMargin, lp.bottomMargin));
        assertEquals(1, box.getChildCount());
        ADInterface.removeBannerAD();
        TestSupport.waitFor(() -> adLayer.getChildCount() == 0);
    }

    @Test
    public void cachedVideoLoadsOnceThenPlaysThroughForEachNetwork() {
        // Both mids go through the same steps, once for each network the name points to.
        for (String mid : asList("video-gdt", "video-yd")) {
            got.clear();
            ADInterface.preLoadVideoAD(mid);
            ADInterface.preLoadVideoAD(mid); // skipped: already loading
            await("onVideoCacheFinish:CACHED");
            TestSupport.settle();
            got.addAll(TestSupport.takeMessages());
            // Exactly one cache-finish message, though preload was asked for twice.
            assertEquals(mid, asList("onVideoCacheFinish:CACHED"), got);
            assertTrue(mid, ADInterface.isHasVideoAD(mid));
            // getIsHasVideoAD gives the same answer as a string.
            assertEquals("true", ADInterface.getIsHasVideoAD(mid));
            got.clear();
            ADInterface.playVideoAD(mid);
            // A full play reports show, reward, completed and close, in that order.
            assertEquals(mid, asList("onVideoShow:CACHED", "onVideoAdReward:CACHED", "onVideoCompleted:CACHED",
                    "onVideoClose:CACHED"), await("onVideoClose:CACHED"));
            // Playing uses up the cached ad.
            assertFalse(mid, ADInterface.isHasVideoAD(mid));
        }
    }

    @Test
    public void cachedVideoWithoutAdTellsGameAndCanRetry() {
        ADInterface.preLoadVideoAD("video-empty");
        await("onVideoNoAD:CACHED");
        got.clear();
        // A no-fill does not block a new preload of the same mid, and the retry reports no-fill
        // again, exactly once.
        ADInterface.preLoadVideoAD("video-empty");
        assertEquals(asList("onVideoNoAD:CACHED"), await("onVideoNoAD:CACHED"));
        assertFalse(ADInterface.isHasVideoAD("video-empty"));
    }

    @Test
    public void onlineVideoPlaysAsSoonAsLoadedAndBlocksNoCachedLoad() {
        List<String> online = asList("onVideoShow:ONLINE", "onVideoAdReward:ONLINE", "onVideoCompleted:ONLINE",
                "onVideoClose:ONLINE");
        ADInterface.playVideoADOnline("video-gdt");
        // A preload of the mid that is playing online still runs and caches an ad of its own.
        ADInterface.preLoadVideoAD("video-gdt");
        await("onVideoClose:ONLINE");
        await("onVideoCacheFinish:CACHED");
        // The cache message's place among the online messages is not fixed, so it is taken out
        // before the ordered check.
        got.remove("onVideoCacheFinish:CACHED");
        assertEquals(online, got);
        // The online play did not use up the cached ad.
        assertTrue(ADInterface.isHasVideoAD("video-gdt"));
        got.clear();
        ADInterface.playVideoADOnline("video-yd");
        assertEquals(online, await("onVideoClose:ONLINE"));
    }

    @Test
    public void youDaoOnlineVideoLoadsWhileAPreloadIsPending() {
        List<String> calls = new ArrayList<>();
        for (boolean online : new boolean[]{false, true}) {
            ADSlot slot = new ADSlot.Builder().setMid("video-yd").setOnlineVideo(online).build();
            slot.setCodeId("yd-video");
            // Both proxies of one load share this handler, so an entry names the method but not
            // the interface it came through. The handler returns the Boolean from add; that works
            // for void methods, but a callback returning any other type would fail.
            InvocationHandler record = (o, m, a) -> calls.add(online + ":" + m.getName());
            // Calls the loader directly: a preload first, then an online load of the same mid and
            // code id.
            new YouDaoVideoLoader().loadVideoAD(activity, slot,
                    (IVideoADLoaderCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{IVideoADLoaderCallback.class}, record),
                    (IVideoADListenerWithAD) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{IVideoADListenerWithAD.class}, record));
        }
        TestSupport.settle();
        // The online load gets its own answers after the preload's, so a pending preload does not
        // hold it back.
        assertEquals(asList("false:onADLoaded", "false:loadFinish", "true:onADLoaded", "true:loadFinish", "true:onADLoaded"),
                calls);
    }

    @Test
    public void feedShowsItemBesideBannerPreloadsNextAndIsRemoved() throws Exception {
        ADInterface.showBannerAD("banner");
        TestSupport.waitFor(() -> adLayer.getChildCount() == 1);
        View banner = adLayer.getChildAt(0);
        ADInterface.playFeedAD("600", "300", "300", "150", "feed");
        ADInterface.playFeedAD("600", "300", "300", "150", "feed"); // skipped: the first is still loading
        TestSupport.waitFor(() -> {
            got.addAll(TestSupport.takeMessages());
            return !got.isEmpty();
        });
        // The show message carries the ad as JSON after the onFeedADShow: prefix.
        JSONObject json = new JSONObject(got.get(0).substring("onFeedADShow:".length()));
        assertEquals("Feed one", json.getString("title"));
        assertEquals("The first feed ad", json.getString("description"));
        assertEquals(server.url() + "/files/icon.png", json.getString("icon"));
        assertEquals(server.url() + "/files/feed1.png", json.getString("imageUrl"));
        // The banner stays first, and the feed is added after it.
        assertEquals(banner, adLayer.getChildAt(0));
        View box = adLayer.getChildAt(1);
        assertEquals("tag_newsfeed_mark", box.getTag());
        // Arguments 600, 300, 300 and 150 give margins of 300 − 600 / 2 = 0 and 150 − 300 / 2 = 0,
        // by the same rule as banners.
        assertEquals(asList(600, 300, 0, 0), asList(box.getLayoutParams().width, box.getLayoutParams().height,
                ((FrameLayout.LayoutParams) box.getLayoutParams()).leftMargin,
                ((FrameLayout.LayoutParams) box.getLayoutParams()).bottomMargin));
        assertEquals(2, adLayer.getChildCount());
        box.performClick(); // the shown feed is the one on screen
        assertEquals(new ComponentName(activity, WebViewActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
        // The request count at the moment the feed was shown; showing it causes exactly one more
        // fetch, the preload for the next call.
        long shownAt = fetches("feed");
        TestSupport.waitFor(() -> fetches("feed") == shownAt + 1); // the preload
        TestSupport.settle();
        TestSupport.settle(); // its answer is delivered
        got.clear();
        TestSupport.takeMessages();
        // This show is served from the preload: one show message, no new fetch, and the layer
        // still holds only the banner and one feed.
        ADInterface.playFeedAD("600", "300", "300", "150", "feed");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = TestSupport.takeMessages();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("onFeedADShow:{\"title\":\"Feed one\""));
        assertEquals(shownAt + 1, fetches("feed"));
        assertEquals(2, adLayer.getChildCount()); // the banner and one feed
        ADInterface.removeFeedAD();
        // Removing the feed leaves the banner.
        TestSupport.waitFor(() -> adLayer.getChildCount() == 1);
    }
}
