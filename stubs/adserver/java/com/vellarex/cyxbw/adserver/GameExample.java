// Start example: does the game engine's part and no more (launches the activity, calls ADInterface as the game's scripts do; each message the game gets is printed).
package com.vellarex.cyxbw.adserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellarex.cyxbw.UnityPlayerActivity;
import com.vellarex.cyxbw.sdk.ADInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        if (System.getProperty("cyxbw.dnsServer") == null) {
            System.setProperty("cyxbw.dnsServer", "127.0.0.1");
        }
        AdServer.shared(); // the ad platform's stand-in; sets cyxbw.adServer
        Robolectric.buildActivity(UnityPlayerActivity.class).setup(); // Android launches the game

        step("showSplashAD", () -> ADInterface.showSplashAD("splash"), 7);
        step("showBannerAD", () -> ADInterface.showBannerAD("banner"), 1);
        step("preLoadVideoAD", () -> ADInterface.preLoadVideoAD("video-gdt"), 1);
        System.out.println("isHasVideoAD: " + ADInterface.isHasVideoAD("video-gdt"));
        step("playVideoAD", () -> ADInterface.playVideoAD("video-gdt"), 1);
        step("playVideoADOnline", () -> ADInterface.playVideoADOnline("video-yd"), 1);
        step("playFeedAD", () -> ADInterface.playFeedAD("600", "300", "300", "150", "feed"), 1);
        step("removeFeedAD, removeBannerAD", () -> {
            ADInterface.removeFeedAD();
            ADInterface.removeBannerAD();
        }, 1);
    }

    /** One call from the game's scripts, then the main looper runs for about seconds of its time. */
    private static void step(String name, Runnable call, int seconds) throws InterruptedException {
        System.out.println("game calls " + name);
        call.run();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50); // lets network answers arrive
        }
    }
}
