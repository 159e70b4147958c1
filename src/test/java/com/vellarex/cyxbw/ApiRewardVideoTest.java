/*
 * Robolectric tests of the reward video shown from a plain host Activity. ad builds an ApiResult
 * whose tracker URLs end in /track/<tag><event> and registers its video with ShadowMediaPlayer, so
 * preparation, playback and errors run on Robolectric's clock. show hands the ad to
 * ApiRewardVideoAD and starts the one player activity that was requested. Each test then reads the
 * views, the listener calls recorded in heard, and the tracker paths the server saw.
 * FmMediaPlayerActivity.adType and ApiRewardVideoAD.isVideoShowing are static, so tests set or
 * reset them before showing.
 */
package com.vellarex.cyxbw;

import static com.vellarex.cyxbw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.cyxbw.activity.FmMediaPlayerActivity;
import com.vellarex.cyxbw.activity.LandingFmMediaPlayerActivity;
import com.vellarex.cyxbw.activity.WebViewActivity;
import com.vellarex.cyxbw.adserver.AdServer;
import com.vellarex.cyxbw.bean.ApiResult;
import com.vellarex.cyxbw.fm.ApiRewardVideoAD;
import com.vellarex.cyxbw.fm.RewardAdListener;
import com.vellarex.cyxbw.sdk.R;
import com.vellarex.cyxbw.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiRewardVideoTest {
    /**
     * Static because show is static and its listener proxy writes here; setUp clears it. Each
     * entry is the method name plus its arguments, so onReward(true, 1, "") is recorded as
     * "onReward[true, 1, ]".
     */
    static final List<String> heard = new ArrayList<>();
    AdServer server;
    Activity host;

    /** Tracker urls https://api.adplatform.example/track/<name>. */
    static List<String> t(String... names) {
        List<String> l = new ArrayList<>();
        for (String n : names) {
            l.add("https://api.adplatform.example/track/" + n);
        }
        return l;
    }

    /** An ad of both types whose trackers are named tag+event; its video (ms long) is registered. */
    static ApiResult ad(AdServer server, String tag, int orientation, Integer type, MediaInfo media) {
        ApiResult r = new ApiResult();
        r.title = "Demo title";
        r.appName = "Demo";
        r.icoUrl = server.url() + "/files/icon.png";
        // A null type points the click at an APK, and any other type at the web page.
        r.clickLink = server.url() + "/files/" + (type == null ? "app.apk?" + tag : "page.html");
        r.orientation = orientation;
        r.type = type;
        r.video = new ApiResult.Video();
        // The tag in the query makes each ad's video a distinct data source, so media info
        // registered for one test never applies to another.
        r.videoUrl = server.url() + "/files/video.mp4?" + tag;
        r.video.url = r.videoUrl;
        // MediaInfo takes the duration and the preparation delay in milliseconds: new
        // MediaInfo(4000, 300) plays for 4 s after preparing for 0.3 s, and a 60 000 ms delay
        // keeps the video unprepared for the whole test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.videoUrl), media);
        r.impTrackerLinks = t(tag + "show");
        r.clickTrackerLinks = t(tag + "click");
        r.deeplinkTrackerLinks = t(tag + "dp");
        r.videoErrorTrackers = t(tag + "error");
        ApiResult.VideoPlayerTracker v = new ApiResult.VideoPlayerTracker();
        r.videoPlayerTracker = v;
        v.mute = t(tag + "mute");
        v.unmute = t(tag + "unmute");
        v.videoClose = t(tag + "close");
        v.playPercentage = new ArrayList<>();
        // The tracker names use the float's text, so tag a gives acp0.25 and acp0.5.
        for (float c : new float[]{0.25f, 0.5f}) {
            ApiResult.PlayPercentage p = new ApiResult.PlayPercentage();
            p.checkpoint = c;
            p.urls = t(tag + "cp" + c);
            v.playPercentage.add(p);
        }
        // A second tracker set, with names ending in 2. The type-2 test expects these, and the
        // type-1 tests expect the first set.
        ApiResult.Events e = new ApiResult.Events();
        r.trackingEvents = new ApiResult.TrackingEvents();
        r.trackingEvents.get = e;
        e.show = t(tag + "show2");
        e.click = t(tag + "click2");
        e.mute = t(tag + "mute2");
        e.dp = t(tag + "dp2");
        e.apkDownloadStart = t(tag + "dlstart");
        e.apkDownloadFinish = t(tag + "dlfinish");
        return r;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        AndroidUtils.init(RuntimeEnvironment.getApplication());
        // Reset because a test can leave it set, and show's single-start check depends on it.
        ApiRewardVideoAD.isVideoShowing = false;
        heard.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the ad as a caller does (times times) and starts the one player Android was asked for. */
    static <A extends FmMediaPlayerActivity> A show(Activity host, ApiResult r, Class<A> player, int times) {
        ApiRewardVideoAD ad = new ApiRewardVideoAD();
        ad.apiResult = r;
        ad.setRewardAdListener((RewardAdListener) Proxy.newProxyInstance(RewardAdListener.class.getClassLoader(),
                new Class<?>[]{RewardAdListener.class}, (o, m, a) -> heard.add(m.getName() + (a == null ? "" : Arrays.asList(a)))));
        // Repeated calls must start nothing more while the first video is showing.
        for (int i = 0; i < times; i++) {
            ad.showAD(host);
        }
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(player.getName(), started.getComponent().getClassName());
        // No second activity may have been requested, whatever times was.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The player is built from the recorded intent, so it gets the ad exactly as the caller's
        // intent carries it.
        return Robolectric.buildActivity(player, started).setup().get();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void saw(String... names) {
        for (String n : names) {
            // Waits for each name in turn, which checks that every one arrives but not their
            // order.
            waitFor(() -> server.saw("/track/" + n));
        }
    }

    @Test
    public void portraitAdPlaysCountsDownAndRewards() {
        // Static, so each test sets it before showing.
        FmMediaPlayerActivity.adType = 1;
        FmMediaPlayerActivity p = show(host, ad(server, "a", 1, 1, new MediaInfo(4000, 300)), FmMediaPlayerActivity.class, 1);
        // The title view shows the app name, and the description view shows the ad's title.
        assertEquals("Demo", ((TextView) p.findViewById(R.id.hh_video_title)).getText().toString());
        assertEquals("Demo title", ((TextView) p.findViewById(R.id.hh_video_des)).getText().toString());
        TextView tick = p.findViewById(R.id.hh_video_tick);
        waitFor(() -> shown(p, R.id.hh_video_tick) && ((ImageView) p.findViewById(R.id.hh_icon_iv)).getDrawable() != null);
        saw("ashow");
        p.findViewById(R.id.hh_mute_iv).performClick();
        saw("amute");
        p.findViewById(R.id.hh_mute_iv).performClick();
        saw("aunmute");
        // For a 4000 ms video, the test expects the 25% and 50% checkpoint trackers, at 1000 and
        // 2000 ms, once the countdown reads 1s.
        waitFor(() -> tick.getText().toString().equals("1s"));
        saw("acp0.25", "acp0.5");
        // The end card stays hidden while the video plays.
        assertFalse(shown(p, R.id.hh_webview));
        waitFor(() -> heard.size() == 3);
        // A full play reports show, complete, and a verified reward of 1 with an empty name; there
        // is no close yet.
        assertEquals(List.of("onShow", "onComplete", "onReward[true, 1, ]"), heard);
        // After the end, the web end card and close button show and the video bar is gone.
        assertTrue(shown(p, R.id.hh_webview) && shown(p, R.id.hh_close_iv) && !shown(p, R.id.hh_video_bar));
        p.findViewById(R.id.hh_close_iv).performClick();
        saw("aclose");
        assertEquals("onClose", heard.get(3));
        // Close fires its tracker, tells the listener, and finishes the player.
        assertTrue(p.isFinishing());
        assertFalse(server.saw("/track/aerror"));
    }

    @Test
    public void landscapeAdOfType2ShowsOnceAndClickOpensDeepLink() {
        FmMediaPlayerActivity.adType = 2;
        ApiResult r = ad(server, "b", 2, 2, new MediaInfo(4000, 0));
        // With videoUrl cleared the video still plays, which leaves video.url as its only source.
        r.videoUrl = null;
        r.deeplinkUrl = "demoapp://open";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.vellarex.demoapp";
        // Makes the deep link resolve to an installed app, and that is what sends the click there.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(r.deeplinkUrl)), info);
        // Shown twice, yet only one landscape player starts.
        LandingFmMediaPlayerActivity p = show(host, r, LandingFmMediaPlayerActivity.class, 2);
        waitFor(() -> shown(p, R.id.hh_video_tick));
        saw("bshow2");
        p.findViewById(R.id.hh_mute_iv).performClick();
        saw("bmute2");
        p.findViewById(R.id.hh_video_download).performClick();
        // A type-2 click fires both second-set trackers and opens the deep link.
        saw("bclick2", "bdp2");
        assertEquals(r.deeplinkUrl, shadowOf(p).getNextStartedActivity().getDataString());
        // At this point only show and click have been reported.
        assertEquals(List.of("onShow", "onClick"), heard);
    }

    @Test
    public void pageAdClickOpensWebViewActivityWhenTheDeepLinkDoesNotResolve() {
        FmMediaPlayerActivity.adType = 1;
        ApiResult r = ad(server, "c", 1, 1, new MediaInfo(4000, 0));
        // No activity handles this scheme, so the click falls back to WebViewActivity with the
        // click link.
        r.deeplinkUrl = "nowhere://open";
        FmMediaPlayerActivity p = show(host, r, FmMediaPlayerActivity.class, 1);
        p.findViewById(R.id.hh_click_view).performClick();
        Intent opened = shadowOf(p).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(r.clickLink, opened.getStringExtra("url"));
        saw("cclick");
        // The deep-link tracker fires only when the link actually opens.
        assertFalse(server.saw("/track/cdp"));
    }

    @Test
    public void videoThatNeverPreparesOrFailsEndsOnTheEndCardWithErrorOnce() {
        FmMediaPlayerActivity.adType = 1;
        // The 60 s preparation delay keeps this video from ever preparing during the test.
        ApiResult r = ad(server, "d", 1, 1, new MediaInfo(4000, 60_000));
        FmMediaPlayerActivity p = show(host, r, FmMediaPlayerActivity.class, 1);
        // a second player, gone before its video prepared, says nothing more
        Robolectric.buildActivity(FmMediaPlayerActivity.class, new Intent().putExtra("api", r)).setup().destroy();
        waitFor(() -> heard.contains("onError"));
        saw("derror");
        assertTrue(shown(p, R.id.hh_webview) && shown(p, R.id.hh_close_iv));
        // Two onShow, one from each player, and a single onError from the player still on screen.
        assertEquals(List.of("onShow", "onShow", "onError"), heard);
        p.findViewById(R.id.hh_play).performClick(); // the released player is left alone
        p.findViewById(R.id.hh_pause).performClick();

        heard.clear();
        // Cleared so that the next show starts a player again.
        ApiRewardVideoAD.isVideoShowing = false;
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer's shadow as it is created, so the test can fail the new
        // player's video directly.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        FmMediaPlayerActivity q = show(host, ad(server, "e", 1, 1, new MediaInfo(4000, 60_000)), FmMediaPlayerActivity.class, 1);
        players.get(0).invokeErrorListener(1, 0); // before the video prepares
        saw("eerror");
        assertTrue(shown(q, R.id.hh_webview));
        q.findViewById(R.id.hh_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past the timeout
        TestSupport.settle();
        // The error had already ended the video, so the timeout adds no second onError, and the
        // error tracker was hit only once.
        assertEquals(List.of("onShow", "onError"), heard);
        assertEquals(1, server.paths().stream().filter(path -> path.startsWith("/track/eerror")).count());
    }
}
