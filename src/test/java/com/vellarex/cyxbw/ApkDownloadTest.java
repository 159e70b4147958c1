/*
 * Drives the whole download-ad flow under Robolectric, from a tap on the player's download button
 * to a throttled FileDownloader transfer and a PendingService notification whose content intent
 * pauses, resumes or installs. setUp binds FileDownloader's service inside this process and slows
 * every read, so a test can catch the download while it is running. Each test calls
 * startFromPlayer, polls the notification with waitForNote, replays taps with tapNote, and checks
 * the finished file and the installer intent in downloadedAndInstalling. tearDown unbinds the
 * service so that the downloader's static state is released before the next test.
 */
package com.vellarex.cyxbw;

import static com.vellarex.cyxbw.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.vellarex.cyxbw.activity.FmMediaPlayerActivity;
import com.vellarex.cyxbw.adserver.AdServer;
import com.vellarex.cyxbw.fm.ApiRewardVideoAD;
import com.vellarex.cyxbw.fm.PendingService;
import com.vellarex.cyxbw.sdk.R;
import com.vellarex.cyxbw.utils.AndroidUtils;
import com.vellarex.cyxbw.utils.CacheDirUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Predicate;

/** FileDownloader keeps static state: this class has its own sandbox (its own @Config). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vellarex.cyxbw.fm")
public class ApkDownloadTest {
    AdServer server;
    Application app;
    File apk;
    FmMediaPlayerActivity player;
    PendingService service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AndroidUtils.init(app);
        // The download must land in this file: downloadedAndInstalling compares it byte for byte
        // with the bundled resource, and the installer intent must point at it.
        apk = new File(CacheDirUtil.getDownloadDir(), "app.apk");
        // Registers StatFs figures for the cache directory (1000 blocks, all of them free and
        // available), so any free-space query on that path returns known numbers.
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000);
        // A slow network: 25 bytes each 150 ms, so a download runs for about 3 s.
        FileDownloader.setupOnApplicationOnCreate(app).connectionCreator(url -> new FileDownloadUrlConnection(url) {
            public InputStream getInputStream() throws IOException {
                return new FilterInputStream(super.getInputStream()) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        try {
                            // The sleep before each read is what makes the transfer slow; an
                            // interrupt is rethrown as IOException because read may only throw
                            // that type.
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                        // Capping each read at 25 bytes keeps every chunk small, so progress and
                        // pause states stay visible between reads.
                        return super.read(b, off, Math.min(len, 25));
                    }
                };
            }
        });
        // Creates the downloader's service directly and gives its binder to the shadow
        // application, so FileDownloader's bindService connects to this instance without a second
        // process.
        SeparateProcessService s = Robolectric.setupService(SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SeparateProcessService.class),
                s.onBind(new Intent(app, SeparateProcessService.class)));
        // On a device the service has its own process; in this one the app's side takes its messages.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // adType and isVideoShowing are static, so they are set before every test to keep values
        // from an earlier test out of this one.
        FmMediaPlayerActivity.adType = 2;
        ApiRewardVideoAD.isVideoShowing = false;
    }

    @After
    public void tearDown() {
        // Releases the binding made in setUp; FileDownloader's static state would otherwise keep
        // pointing at this test's service.
        FileDownloader.getImpl().unBindService();
    }

    /** The player of a download ad; a tap on its button starts the download and PendingService. */
    void startFromPlayer(String tag) {
        // A bare host activity launches the player for an ad fetched with the given tag and a 4000
        // ms video, and the player is then waited for as FmMediaPlayerActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        player = ApiRewardVideoTest.show(host, ApiRewardVideoTest.ad(server, tag, 1, null, new MediaInfo(4000, 0)),
                FmMediaPlayerActivity.class, 1);
        player.findViewById(R.id.hh_video_download).performClick();
        assertEquals("开始下载~", ShadowToast.getTextOfLatestToast());
        // FileDownloader starts its own service too
        Predicate<Intent> pending = i -> new ComponentName(app, PendingService.class).equals(i.getComponent());
        waitFor(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(pending));
        Intent svc = shadowOf(app).getAllStartedServices().stream().filter(pending).findFirst().get();
        service = Robolectric.buildService(PendingService.class, svc).create().startCommand(0, 1).get();
    }

    Notification note() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream().findFirst().orElse(null);
    }

    void waitForNote(String text) {
        // String.valueOf turns a missing text into "null", so the check never throws while the
        // notification is still being built.
        waitFor(() -> note() != null && text.equals(String.valueOf(note().extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals("Demo", note().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    void tapNote(int n) {
        // Feeds the notification's content intent back into the running service as a new start
        // command with start id n; the tests pass 2 and 3 because 1 was the first start.
        service.onStartCommand(shadowOf(note().contentIntent).getSavedIntent(), 0, n);
    }

    void downloadedAndInstalling() throws IOException {
        waitForNote("下载完成，点击安装");
        // The whole file must equal the bundled resource, so a truncated or badly resumed download
        // fails here.
        assertArrayEquals(AdServer.class.getClassLoader().getResourceAsStream("files/app.apk").readAllBytes(),
                Files.readAllBytes(apk.toPath()));
        // Completion opens the installer without a tap; the intent is consumed so that a later
        // peek sees only activities started after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals(Uri.fromFile(apk), i.getData());
    }

    @Test
    public void playerDownloadIsInstalledFromTheNotificationAndDeletedOnceInstalled() throws Exception {
        startFromPlayer("f");
        downloadedAndInstalling();
        // Tracking hits for both download start and download finish must reach the server.
        waitFor(() -> server.saw("/track/fdlstart") && server.saw("/track/fdlfinish"));
        // Tapping the finished notification must open the installer again for the same file.
        tapNote(2);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());

        // The package-added broadcast for the ad's package must cause the APK to be deleted, a
        // toast to be shown and the notification to be cancelled.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.vellarex.demoapp")));
        waitFor(() -> !apk.exists());
        assertEquals("安装包已删除", ShadowToast.getTextOfLatestToast());
        assertNull(note());
    }

    @Test
    public void tapsPauseAndResumeARunningDownloadAndASecondStartIsRefused() throws Exception {
        startFromPlayer("g");
        waitForNote("下载中，点击暂停");
        // A second tap on the player while the download runs must be refused with a toast rather
        // than start a second download.
        player.findViewById(R.id.hh_video_download).performClick();
        assertEquals("已经在下载了~", ShadowToast.getTextOfLatestToast());
        // Tap 2 pauses the download; tap 3 resumes it, and the resumed download must still finish
        // with an identical file.
        tapNote(2);
        waitForNote("已暂停，点击继续");
        tapNote(3);
        downloadedAndInstalling();
    }
}
