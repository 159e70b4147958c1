/*
 * Plays a full-screen reward video ad from an ApiResult passed in the launch intent, then swaps to
 * an HTML end card in a WebView once playback completes, fails or is not prepared within ten
 * seconds. onCreate fills the bottom bar, picks the video source (a cached file named by the MD5
 * of the URL, else the URL itself), registers MediaPlayer listeners and starts asynchronous
 * preparation. The static adType chooses which ApiResult fields drive the source and the tracking
 * URLs. The static rewardListener, copied from ApiRewardVideoAD, receives show, click, error,
 * complete, reward and close events, while clicks lead to a deeplink, an installed app, an APK
 * download through FileDownloader, or WebViewActivity.
 */
package com.vellarex.cyxbw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.cyxbw.base.util.LogUtil;
import com.vellarex.cyxbw.bean.ApiResult;
import com.vellarex.cyxbw.core.AdsApi;
import com.vellarex.cyxbw.fm.ApiRewardVideoAD;
import com.vellarex.cyxbw.fm.DownloadCache;
import com.vellarex.cyxbw.fm.DownloadInfo;
import com.vellarex.cyxbw.fm.PendingService;
import com.vellarex.cyxbw.fm.RewardAdListener;
import com.vellarex.cyxbw.fm.VideoView;
import com.vellarex.cyxbw.sdk.R;
import com.vellarex.cyxbw.utils.ApkInstaller;
import com.vellarex.cyxbw.utils.CacheDirUtil;
import com.vellarex.cyxbw.utils.FileNameUtil;
import com.vellarex.cyxbw.utils.ImageLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreate reads adType and ApiRewardVideoAD.rewardAdListener, so both are expected to hold their
 * values when the activity starts. Playback state lives in playState, completed and timedOut. The
 * handler runs progressRunnable every 500 ms and timeoutRunnable once, and onError and onDestroy
 * remove both.
 */
public class FmMediaPlayerActivity extends AppCompatActivity {
    /**
     * Selects which ApiResult fields are used: 1 reads videoUrl and the flat tracker lists such as
     * impTrackerLinks, 2 reads video.url and trackingEvents.get. Because it is static and
     * volatile, every instance shares one value and writes from another thread are seen here. With
     * any other value, the per-type branches of most track methods send nothing.
     */
    public volatile static int adType;

    /**
     * Passes the ad data under the "api" extra, which onCreate reads back with
     * getSerializableExtra, so ApiResult travels as a Serializable. The reward listener is not
     * part of the intent; onCreate takes it from ApiRewardVideoAD.rewardAdListener.
     */
    public static void start(Activity activity, ApiResult result) {
        Intent intent = new Intent(activity, FmMediaPlayerActivity.class);
        intent.putExtra("api", result);
        activity.startActivity(intent);

    }

    /**
     * Hashes the UTF-8 bytes of s with MD5 and returns 32 lowercase hex characters. onCreate uses
     * it to turn a video URL into a stable cache file stem, so the same URL always maps to the
     * same file name in the video cache directory.
     */
    public static String md5Hex(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }

    private VideoView videoView;
    private ImageView coverView;
    /**
     * One player per activity, created with the instance. onError, timeoutRunnable and onDestroy
     * all call release(), after which this player cannot be prepared again, and nothing here
     * creates a replacement.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Playback phase as plain numbers: it starts at 1 and becomes 8 and then 0x10 in onPrepared.
     * It becomes 0x20 when onPause pauses playback, 0x80 on completion and 0 after an error. The
     * play and pause buttons ignore taps at 0, and the mute button acts only at 0x10 or 0x20.
     */
    private int playState = 1;
    private String logTag = "FullScreenTag";
    private TextView tickView;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the main thread alongside the view callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Static, so it outlives the activity and is shared with any later instance. onCreate
     * overwrites it from ApiRewardVideoAD each time and finishes the activity if it is null.
     */
    private static RewardAdListener rewardListener;
    private ImageView adImageView;
    private ApiResult adResult = null;
    /**
     * Set only in onCompletion. Together with timedOut, it stops progressRunnable from posting
     * itself again.
     */
    private boolean completed = false;
    private ProgressBar progressBar;
    /**
     * SDK level captured once and compared in setupWebView and configureWebSettings to choose
     * between API calls.
     */
    private static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Both are set when the TextureView's SurfaceTexture becomes available. surface is the Surface
     * the player renders into, and the play button attaches it again after start().
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Refreshes the countdown and the checkpoint trackers while the video plays. onPrepared posts
     * it first, and it keeps reposting itself every 500 ms until completion or timeout. onError
     * and onDestroy remove it from the handler.
     */
    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Remaining time in whole seconds, truncated by integer division: a 30000 ms video at
            // position 12400 shows (30000 - 12400) / 1000 = 17, displayed as "17s".
            tickView.setText((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + "s");
            trackCheckpoint();
            if (!completed && !timedOut) {
                handler.postDelayed(this, 500);
            }

        }
    };

    private WebView webView;
    private WebSettings webSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on FileDownloader's own logging for downloads started from this screen.
        FileDownloadLog.NEED_LOG = true;
        // Marks a video as on screen for ApiRewardVideoAD; onDestroy sets it back to false.
        ApiRewardVideoAD.isVideoShowing = true;
        setContentView(R.layout.hh_mediaplayer);
        // Taken before any view work, but checked for null only after setupWebView. By then
        // trackShow has already fired.
        rewardListener = ApiRewardVideoAD.rewardAdListener;

        videoView = findViewById(R.id.hh_video_view);
        clickView = findViewById(R.id.hh_click_view);
        coverView = findViewById(R.id.hh_background);
        adImageView = findViewById(R.id.hh_ad_iv);
        progressBar = findViewById(R.id.hh_video_progress);

        webView = findViewById(R.id.hh_webview);

        bottomBar = findViewById(R.id.hh_video_bar);
        iconView = findViewById(R.id.hh_icon_iv);
        titleView = findViewById(R.id.hh_video_title);
        descView = findViewById(R.id.hh_video_des);
        closeView = findViewById(R.id.hh_close_iv);
        muteButton = findViewById(R.id.hh_mute_iv);
        adResult = (ApiResult) getIntent().getSerializableExtra("api");

        findViewById(R.id.hh_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState == 0 || timedOut) {
                    return;
                }
                mediaPlayer.start();
                mediaPlayer.setSurface(surface);
            }
        });
        findViewById(R.id.hh_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState == 0 || timedOut) {
                    return;
                }
                mediaPlayer.pause();
            }
        });

        // Without the extra, onCreate stops here with only the play and pause buttons wired: no
        // player source, no listeners, no timeout and no end card.
        if (adResult == null) {
            return;
        }

        // The icon loads only when a URL is present, scaled to fill the view and cropped to its
        // centre.
        if (!TextUtils.isEmpty(adResult.icoUrl)) {
            ImageLoader.load(adResult.icoUrl).fit().centerCrop().into(iconView);
        }

        // With both a title and an app name, two single-line rows show the app name above the
        // title, and the description row's top margin is zeroed. Otherwise the title row is hidden
        // and the description row, up to two lines, shows title if present, else text, else an
        // empty string. title wins because it is assigned last.
        if (!TextUtils.isEmpty(adResult.title) && !TextUtils.isEmpty(adResult.appName)) {
            titleView.setMaxLines(1);
            descView.setMaxLines(1);
            titleView.setText(adResult.appName);
            descView.setText(adResult.title);
            ((LinearLayout.LayoutParams) descView.getLayoutParams()).topMargin = 0;
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            String des = "";
            if (!TextUtils.isEmpty(adResult.text)) {
                des = adResult.text;
            }
            if (!TextUtils.isEmpty(adResult.title)) {
                des = adResult.title;
            }
            descView.setMaxLines(2);
            descView.setText(des);
        }


        // playPercentages holds the same list object as the tracker, not a new list, so
        // trackCheckpoint's remove(0) consumes entries from the ApiResult itself. With no tracker
        // or an empty list it stays null, and trackCheckpoint returns at once.
        if (adResult.videoPlayerTracker != null && !isEmpty(adResult.videoPlayerTracker.playPercentage)) {
            playPercentages = adResult.videoPlayerTracker.playPercentage;
        }
        // The impression trackers fire as soon as the bar is filled, before the video is prepared
        // and before the listener null check below.
        trackShow();


        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting works only while playing (0x10) or paused by onPause (0x20), so taps
                // before preparation, after an error or after completion do nothing. A tap toggles
                // the volume between 0 and 1 on both channels, swaps the icon and fires the
                // matching mute or unmute trackers.
                if (playState != 0x10 && playState != 0x20) {
                    return;
                }
                if (muted) {
                    muted = false;
                    mediaPlayer.setVolume(1, 1);
                    muteButton.setImageResource(R.mipmap.hh_fm_unmute);
                    trackUnmute();
                } else {
                    muted = true;
                    mediaPlayer.setVolume(0, 0);
                    muteButton.setImageResource(R.mipmap.hh_fm_mute);
                    trackMute();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the listener, fires the close trackers, then finishes. This handler and
                // the null-listener check below are the only places this class finishes itself,
                // since back presses are ignored.
                rewardListener.onClose();
                trackClose();
                finish();
            }
        });

        // The client and settings have to be in place before the end-card HTML is loaded at the
        // end of onCreate, so this runs first.
        setupWebView();
        if (rewardListener == null) {
            finish();
            return;
        }
        rewardListener.onShow();

        //开始下载后拦截结束卡webview中的触摸事件
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isFastClick is called only for this log line, but it still moves lastClickTime
                // forward on every touch event.
                LogUtil.e("isFastClick:"+FmMediaPlayerActivity.isFastClick());

                // Returning true from onTouch consumes the event before the WebView handles it.
                return touchEnabled;
            }
        });

        // Reached when a page in the end card answers with a file, which happens for download-type
        // ads because AdWebViewClient leaves their navigations to the WebView. If an app with the
        // ad's package name is installed, it is opened instead of downloading. Otherwise the URL
        // the page produced, not clickLink, is downloaded.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                rewardListener.onClick();
                if (!TextUtils.isEmpty(adResult.appPackageName) && isAppInstalled(adResult.appPackageName, FmMediaPlayerActivity.this)) {
                    openApp(adResult.appPackageName);
                } else {
                    System.out.println(logTag + "startDownload from webview");
                    startDownload(url);
                    System.out.println(logTag + "onDownloadStart " + url);
                    touchEnabled = true;
                }
            }
        });
        // The cover image stays visible until onPrepared hides it, covering the empty texture
        // while the video prepares.
        ImageLoader.load(adResult.imgUrl).into(coverView);


        tickView = findViewById(R.id.hh_video_tick);
        // The countdown is hidden and blank until onPrepared shows it with its first value.
        tickView.setVisibility(View.GONE);
        tickView.setText("");

        downloadView = findViewById(R.id.hh_video_download);
        // isDownloadType picks one of the two labels. As a side effect, it writes type 2 into
        // adResult if the type was missing.
        downloadView.setText(isDownloadType() ? "立即下载" : "查看详情");

        // The button, the click area and the bar share one handler, so each leads through
        // onAdClick.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        };
        downloadView.setOnClickListener(clickListener);
        clickView.setOnClickListener(clickListener);
        bottomBar.setOnClickListener(clickListener);

        // The screen stays on during playback; showEndCard clears the flag once the end card
        // replaces the video.
        keepScreenOn();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // State 0 makes the play, pause and mute handlers ignore later taps on the
                // released player. Removing both runnables stops the countdown and keeps the
                // timeout from reporting a second error. Returning true marks the error as
                // handled, so MediaPlayer does not go on to call the completion listener and no
                // reward is granted.
                playState = 0;
                handler.removeCallbacks(progressRunnable);
                handler.removeCallbacks(timeoutRunnable);
                mediaPlayer.stop();
                mediaPlayer.release();
                System.out.println(logTag + " onError " + what + " " + extra);
                showEndCard();
                rewardListener.onError();
                trackVideoError();
                return true;
            }
        });

        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The texture may become available before or after preparation finishes, so the
                // player is pointed at a new Surface wrapping it whenever it appears. Exceptions
                // from setSurface are only logged.
                System.out.println(" onSurfaceTextureAvailable " + surface);
                try {
                    surfaceTexture = surface;
                    FmMediaPlayerActivity.this.surface = new Surface(surface);
                    mediaPlayer.setSurface(FmMediaPlayerActivity.this.surface);
                } catch (Exception e) {
                    System.out.println(" onSurfaceTextureAvailable " + e);
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releases the Surface wrapper. Returning true tells TextureView to release the
                // SurfaceTexture itself, so surfaceTexture is not usable after this.
                System.out.println(" onSurfaceTextureDestroyed " + surface);
                if (FmMediaPlayerActivity.this.surface != null) {
                    FmMediaPlayerActivity.this.surface.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // The cache key comes from the URL field that matches adType: videoUrl for 1, video.url
        // for 2. A missing URL returns here, before any player listener is registered or the
        // timeout is posted, so the screen keeps showing only the cover and the bar.
        String fileKey = null;
        if (adType == 1) {
            if (adResult.videoUrl == null) {
                return;
            }
            fileKey = md5Hex(adResult.videoUrl);
        } else if (adType == 2) {
            if (adResult.video == null) {
                return;
            }
            if (adResult.video.url == null) {
                return;
            }
            fileKey = md5Hex(adResult.video.url);
        }

        // A stored copy of this video is looked up as <md5>.0 in the video cache directory. If it
        // exists, the player reads the local file; otherwise it streams the URL directly. Either
        // way, a setDataSource IOException runs timeoutRunnable at once, which reports the error
        // and shows the end card, and onCreate returns without preparing.
        File dir = new File(CacheDirUtil.getVideoDir());
        File cacheFile = new File(dir, fileKey + ".0");
        if (cacheFile.exists()) {
            try {
                mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println(logTag + " setDataSource " + e);
                timeoutRunnable.run();
                return;
            }
        } else {
            try {
                if (adType == 2) {
                    if (adResult.video == null) {
                        return;
                    }
                    if (adResult.video.url == null) {
                        return;
                    }
                    mediaPlayer.setDataSource(adResult.video.url);
                } else {
                    if (adResult.videoUrl == null) {
                        return;
                    }
                    mediaPlayer.setDataSource(adResult.videoUrl);
                }
            } catch (IOException e) {
                System.out.println(logTag + " setDataSource " + e);
                timeoutRunnable.run();
                return;
            }
        }


        // Completion sets 0x80 and completed, which stops progressRunnable from reposting. It then
        // shows the end card and reports onComplete followed by onReward(true, 1, "").
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playState = 0x80;
                completed = true;
                showEndCard();
                rewardListener.onComplete();
                rewardListener.onReward(true, 1, "");
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                System.out.println(logTag + " onBufferingUpdate " + percent);
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Cancels the timeout first so it cannot fire after playback has begun, then hides
                // the cover and the progress bar. 8 is held only across the start() call before
                // 0x10 is set. The first countdown value is written now, and progressRunnable
                // takes over 500 ms later.
                System.out.println(logTag + " onPrepared");
                handler.removeCallbacks(timeoutRunnable);
                coverView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tickView.setVisibility(View.VISIBLE);
                playState = 8;
                System.out.println(logTag + " in thread " + Thread.currentThread());
                mediaPlayer.start();
                playState = 0x10;
                System.out.println(logTag + " getDuration " + mediaPlayer.getDuration());
                tickView.setText((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + "s");
                handler.postDelayed(progressRunnable, 500);
            }
        });
        // Every listener is registered before this call because preparation finishes
        // asynchronously through onPrepared or onError. The timeout is posted right after: if
        // onPrepared has not removed it within timeoutMillis (10 * 1000 = 10000 ms),
        // timeoutRunnable gives up on the video.
        mediaPlayer.prepareAsync();
        handler.postDelayed(timeoutRunnable, timeoutMillis);

        // The end card is loaded now, while the WebView is still hidden, so it is ready when
        // showEndCard makes it visible. For adType 2, a blank endHtml falls back to
        // buildEndcardHtml; other types use videoEndcardhtml as given. A null base URL loads the
        // markup with about:blank as its base.
        if (adType == 2) {
            if (adResult.video != null) {
                if (TextUtils.isEmpty(adResult.video.endHtml)) {
                    webView.loadDataWithBaseURL(null, buildEndcardHtml(), "text/html", "UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, adResult.video.endHtml, "text/html", "UTF-8", null);
                }
            }
        } else {
            webView.loadDataWithBaseURL(null, adResult.videoEndcardhtml, "text/html", "UTF-8", null);
        }


    }

    /**
     * Routes navigations inside the end card. For download-type ads, every URL is left to the
     * WebView, so a file response reaches the DownloadListener set in onCreate. For other ads, any
     * http or https URL opens in WebViewActivity and the end card stays in place; onClick is
     * reported only when the URL equals clickLink exactly.
     */
    class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isDownloadType()) {
                return false;
            }
            if (url.startsWith("http") || url.startsWith("https")) {
                System.out.println(" shouldOverrideUrlLoading " + url);
                WebViewActivity.start(FmMediaPlayerActivity.this, url);
                if (url.equals(adResult.clickLink)) {
                    rewardListener.onClick();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // In download mode navigations are not overridden, so a page load that starts on
            // clickLink is where that click gets reported.
            if (url.equals(adResult.clickLink)) {
                rewardListener.onClick();
            }
        }
    }

    /**
     * Downloads an APK, or installs it straight away if a file with the same name already sits in
     * the download directory. The DownloadCache maps are keyed by name.hashCode(), and a second
     * request while the first is still in downloadingIds only shows a toast. For adType 2, the
     * apkDownloadStart trackers fire after the task and PendingService have been started.
     */
    private void startDownload(String url) {
        String dir = CacheDirUtil.getDownloadDir();
        // 获取文件名
        String name = FileNameUtil.getFileName(url);
        File file = new File(dir, name);
        if (file.exists()) {
            ApkInstaller.install(this, file);
            return;
        }

        System.out.println(logTag + "startDownload " + url);
        // setup runs on every call, before getImpl() is used to create the task.
        FileDownloader.setup(this);
        // The id is the hash of the file name, not of the URL: two URLs that produce the same file
        // name share one id and one target file.
        final int id = name.hashCode();
        DownloadInfo task = DownloadCache.downloadingIds.get(id);
        if (task != null) {
            Toast.makeText(this, "已经在下载了~", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "开始下载~", Toast.LENGTH_SHORT).show();
        task = new DownloadInfo();
        // The task is registered in both maps before it starts, so another click during the
        // download finds it in downloadingIds. Completion removes it from downloadingIds, and an
        // error passes the id to DownloadCache.clear.
        DownloadCache.downloadInfos.put(id, task);
        DownloadCache.downloadingIds.put(id, task);
        task.url = url;
        task.name = adResult.appName;
        final DownloadCache cache = new DownloadCache(this);
        // The target path is the same file checked by exists() above, so once this download
        // finishes, a later request for the same name installs instead of downloading again.
        task.task = FileDownloader.getImpl().create(url).setPath(file.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                System.out.println("download pending " + soFarBytes + " total " + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                System.out.println("download progress " + soFarBytes + " total " + totalBytes);
                // Progress and pause both call cache.update with the same id that keys
                // DownloadCache.
                cache.update(id);
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                System.out.println("download completed ");
                cache.update(id);
                // Reads the package name out of the finished APK and records in packageUrls which
                // URL it came from. downloadingIds is then cleared, so the same name can be
                // requested again.
                String packageName = DownloadCache.getApkPackageName(FmMediaPlayerActivity.this, task.getPath());
                DownloadCache.packageUrls.put(packageName, task.getUrl());
                System.out.println("download completed " + packageName + " " + task.getUrl());
                DownloadCache.downloadingIds.remove(id);
                // Installation runs on a new thread, so the download callback returns without
                // waiting for ApkInstaller.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApkInstaller.install(FmMediaPlayerActivity.this, new File(task.getPath()));
                    }
                }).start();
                // For adType 2, each apkDownloadFinish URL is requested once. Responses are only
                // logged and failures ignored.
                if (adType == 2) {
                    if (adResult == null) {
                        return;
                    }
                    if (adResult.trackingEvents == null) {
                        return;
                    }
                    if (adResult.trackingEvents.get == null) {
                        return;
                    }
                    if (isEmpty(adResult.trackingEvents.get.apkDownloadFinish)) {
                        return;
                    }
                    for (String str : adResult.trackingEvents.get.apkDownloadFinish) {
                        AdsApi.RetrofitHolder.getInstance()
                                .getConfig(str)
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        System.out.println("oneway_track_downloadError response " + response.body());
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                System.out.println("download paused ");
                cache.update(id);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                System.out.println("download error " + e);
                Toast.makeText(FmMediaPlayerActivity.this, "下载失败~", Toast.LENGTH_SHORT).show();
                // After the failure toast, DownloadCache.clear receives the id; for adType 2 the
                // apkDownloadError trackers then fire the same way as the finish trackers.
                DownloadCache.clear(id);

                if (adType == 2) {
                    if (adResult == null) {
                        return;
                    }
                    if (adResult.trackingEvents == null) {
                        return;
                    }
                    if (adResult.trackingEvents.get == null) {
                        return;
                    }
                    if (isEmpty(adResult.trackingEvents.get.apkDownloadError)) {
                        return;
                    }
                    for (String str : adResult.trackingEvents.get.apkDownloadError) {
                        AdsApi.RetrofitHolder.getInstance()
                                .getConfig(str)
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        System.out.println("oneway_track_downloadError response " + response.body());
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                System.out.println("download warn ");
            }
        });
        // The file is stored on the DownloadInfo before start, so the cache entry already names
        // its target while the task runs.
        task.file = file;
        task.task.start();
        // PendingService is started for every new download, once the task is running.
        startService(new Intent(this, PendingService.class));

        // Start trackers exist only for adType 2. Any null or empty level of
        // trackingEvents.get.apkDownloadStart ends the method quietly.
        if (adType != 2) {
            return;
        }
        if (adResult == null) {
            return;
        }
        if (adResult.trackingEvents == null) {
            return;
        }
        if (adResult.trackingEvents.get == null) {
            return;
        }
        if (isEmpty(adResult.trackingEvents.get.apkDownloadStart)) {
            return;
        }
        for (String str : adResult.trackingEvents.get.apkDownloadStart) {
            AdsApi.RetrofitHolder.getInstance()
                    .getConfig(str)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            System.out.println("oneway_track_downloadError response " + response.body());
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Back presses are swallowed, so the user's way out is the close button that showEndCard
     * reveals.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video (0x10) is paused, and 0x20 records that this method paused it.
        // onResume then restarts exactly that case and leaves a completed, failed or unprepared
        // player alone.
        if (playState == 0x10) {
            System.out.println(" -- onPause");
            mediaPlayer.pause();
            playState = 0x20;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playState == 0x20) {
            System.out.println(" -- resume");
            mediaPlayer.start();
            playState = 0x10;
        }
    }

    /**
     * Removing both runnables keeps them from running against the released player or the destroyed
     * activity. The isVideoShowing flag set in onCreate is cleared last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println(" -- onDestroy");
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(timeoutRunnable);
        mediaPlayer.release();
        ApiRewardVideoAD.isVideoShowing = false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * result stays false; the stack trace is printed and the exception swallowed.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return installed;
    }

    private LinearLayout bottomBar;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView closeView = null;
    private ImageView muteButton;
    private boolean muted = false;
    private TextView downloadView;
    private View clickView;
    /**
     * Starts false, so the end card receives touches; the download listener sets it to true after
     * starting a download.
     */
    boolean touchEnabled = false;
    boolean defaultEnabled = true;
    /**
     * Ten seconds for prepareAsync to reach onPrepared before timeoutRunnable takes over.
     */
    private long timeoutMillis = 10 * 1000;
    /**
     * Set by timeoutRunnable. It makes play and pause taps return early and stops progressRunnable
     * from reposting.
     */
    private boolean timedOut = false;
    /**
     * Static, so the one-second window is shared by all instances of this activity.
     */
    private static long lastClickTime;
    private List<ApiResult.PlayPercentage> playPercentages;

    /**
     * Returns true when at least 1000 ms have passed since the previous call and false otherwise,
     * updating the stamp either way. The first call returns true because lastClickTime starts at
     * 0. For example, after a call at time T, a call at T+400 gives false (400 ms), and one at
     * T+1500 gives true (1100 ms since T+400).
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= 1000) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Runs either from the handler when timeoutMillis passes without onPrepared, or directly when
     * setDataSource fails. It sets timedOut first, so the play, pause and countdown paths stop. It
     * then reports onError and the error trackers, releases the player and shows the end card.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            rewardListener.onError();
            trackVideoError();
            mediaPlayer.release();
            showEndCard();
        }
    };

    /**
     * Shared end of every path: completion, player error and timeout. Ads for which isPortrait()
     * is false are switched to portrait first, and the screen is allowed to sleep again. The bar,
     * mute button and ad image are hidden, and the close button and WebView are revealed.
     */
    private void showEndCard() {
        System.out.println(" showEndcard");
        if (!adResult.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        allowScreenOff();
        bottomBar.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);

        adImageView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Paired with allowScreenOff, which showEndCard calls; the flag applies only to this
     * activity's window.
     */
    public void keepScreenOn() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sets the routing client and makes the WebView non-focusable before its settings are
     * configured. setBackground exists from API 16, so sdkVersion > 15 (ICE_CREAM_SANDWICH_MR1)
     * uses it and older devices fall back to setBackgroundDrawable. Both clear the background
     * drawable.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupWebView() {
        webView.setWebViewClient(new AdWebViewClient());
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);

        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheBackgroundColor(0);
        webView.setDrawingCacheEnabled(true);

        if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webView.setBackground(null);
        } else {
            webView.setBackgroundDrawable(null);
        }
        webView.setWillNotCacheDrawing(false);
        webView.setSaveEnabled(true);
        webSettings = webView.getSettings();
        configureWebSettings(webSettings);
    }

    /**
     * Enables JavaScript, which the generated end card needs for its body click handler, plus DOM
     * storage, databases, the app cache, and file and content access. Some calls are
     * version-gated: universal file access is set false only above API 16, plugins are on from API
     * 8, mixed content is always allowed from API 21, and password saving applies only below API
     * 18.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void configureWebSettings(WebSettings webSetting) {
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSetting.setPluginState(WebSettings.PluginState.ON);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSetting.setSavePassword(true);
        }
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
    }

    /**
     * Each track method follows one pattern: choose the URL list for adType, return quietly at the
     * first null or empty level, then enqueue one asynchronous call through
     * AdsApi.RetrofitHolder's getConfig for every URL. Responses are only logged and failures
     * dropped, with no retry. Here type 1 reads videoPlayerTracker.unmute and type 2 reads
     * trackingEvents.get.unmute.
     */
    public void trackUnmute() {
        System.out.println("_track_unmute ");
        if (adResult == null) {
            return;
        }
        if (adType == 1) {
            if (adResult.videoPlayerTracker == null) {
                return;
            }
            if (isEmpty(adResult.videoPlayerTracker.unmute)) {
                return;
            }
            for (String str : adResult.videoPlayerTracker.unmute) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("_track_unmute response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        } else if (adType == 2) {
            if (adResult.trackingEvents == null) {
                return;
            }
            if (adResult.trackingEvents.get == null) {
                return;
            }
            if (isEmpty(adResult.trackingEvents.get.unmute)) {
                return;
            }
            for (String str : adResult.trackingEvents.get.unmute) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("oneway_track_unmute response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        }
    }

    /**
     * Type 1 reads clickTrackerLinks and type 2 reads trackingEvents.get.click. onAdClick calls it
     * before the click is routed anywhere.
     */
    public void trackClick() {
        if (adResult == null) {
            return;
        }
        if (adType == 1) {
            if (isEmpty(adResult.clickTrackerLinks)) {
                return;
            }
            for (String str : adResult.clickTrackerLinks) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("_track_clickTrack response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        } else if (adType == 2) {
            if (adResult.trackingEvents == null) {
                return;
            }
            if (adResult.trackingEvents.get == null) {
                return;
            }
            if (isEmpty(adResult.trackingEvents.get.click)) {
                return;
            }
            for (String str : adResult.trackingEvents.get.click) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("oneway_track_click response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        }
    }

    /**
     * Type 1 reads deeplinkTrackerLinks and type 2 reads trackingEvents.get.dp. onAdClick calls it
     * only after openDeeplink has launched the intent.
     */
    public void trackDeeplink() {
        if (adResult == null) {
            return;
        }
        if (adType == 1) {
            if (isEmpty(adResult.deeplinkTrackerLinks)) {
                return;
            }
            for (String str : adResult.deeplinkTrackerLinks) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("_track_deeplinkTrackerLinks response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        } else if (adType == 2) {
            if (adResult.trackingEvents == null) {
                return;
            }
            if (adResult.trackingEvents.get == null) {
                return;
            }
            if (isEmpty(adResult.trackingEvents.get.dp)) {
                return;
            }
            for (String str : adResult.trackingEvents.get.dp) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("oneway_track_dp response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        }
    }

    /**
     * Type 1 reads videoPlayerTracker.mute and type 2 reads trackingEvents.get.mute; the mute
     * button fires it when muting.
     */
    public void trackMute() {
        System.out.println("_track_mute ");
        if (adResult == null) {
            return;
        }
        if (adType == 1) {
            if (adResult.videoPlayerTracker == null) {
                return;
            }
            if (isEmpty(adResult.videoPlayerTracker.mute)) {
                return;
            }
            for (String str : adResult.videoPlayerTracker.mute) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("_track_mute response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        } else if (adType == 2) {
            if (adResult.trackingEvents == null) {
                return;
            }
            if (adResult.trackingEvents.get == null) {
                return;
            }
            if (isEmpty(adResult.trackingEvents.get.mute)) {
                return;
            }
            for (String str : adResult.trackingEvents.get.mute) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("oneway_track_mute response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        }

    }

    /**
     * Type 1 reads videoPlayerTracker.videoClose and type 2 reads trackingEvents.get.close; the
     * close button fires it just before finish().
     */
    public void trackClose() {
        System.out.println("_track_videoClose ");
        if (adResult == null) {
            return;
        }
        if (adType == 1) {
            if (adResult.videoPlayerTracker == null) {
                return;
            }
            if (isEmpty(adResult.videoPlayerTracker.videoClose)) {
                return;
            }
            for (String str : adResult.videoPlayerTracker.videoClose) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("_track_videoClose response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        } else if (adType == 2) {
            if (adResult.trackingEvents == null) {
                return;
            }
            if (adResult.trackingEvents.get == null) {
                return;
            }
            if (isEmpty(adResult.trackingEvents.get.close)) {
                return;
            }
            for (String str : adResult.trackingEvents.get.close) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("oneway_track_close response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        }

    }

    /**
     * Uses videoErrorTrackers whatever the adType. It is called from onError and timeoutRunnable,
     * which includes the setDataSource failure path.
     */
    public void trackVideoError() {
        System.out.println("_track_videoError ");
        if (adResult == null) {
            return;
        }
        if (isEmpty(adResult.videoErrorTrackers)) {
            return;
        }
        for (String str : adResult.videoErrorTrackers) {
            AdsApi.RetrofitHolder.getInstance()
                    .getConfig(str)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            System.out.println("_track_videoClose response " + response.body());
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Type 1 reads impTrackerLinks and type 2 reads trackingEvents.get.show. onCreate calls it
     * once, after confirming adResult is not null.
     */
    public void trackShow() {
        System.out.println("_track_videoShow ");
        if (adType == 1) {
            if (adResult == null) {
                return;
            }
            if (isEmpty(adResult.impTrackerLinks)) {
                return;
            }
            for (String str : adResult.impTrackerLinks) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("_track_videoShow response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                System.out.println("_track_videoShow response " + t.getMessage());
                            }
                        });
            }
        } else if (adType == 2) {
            if (adResult.trackingEvents == null) {
                return;
            }
            if (adResult.trackingEvents.get == null) {
                return;
            }
            if (isEmpty(adResult.trackingEvents.get.show)) {
                return;
            }
            for (String str : adResult.trackingEvents.get.show) {
                AdsApi.RetrofitHolder.getInstance()
                        .getConfig(str)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("oneway_track_show response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
            }
        }

    }

    public void trackCheckpoint() {
        if (isEmpty(playPercentages)) {
            return;
        }
        // Fraction played as a float between 0 and 1, compared only with the checkpoint of the
        // first remaining entry. With checkpoints 0.25 and 0.5, a 20000 ms video at 5200 ms gives
        // 0.26 > 0.25, so the first entry is removed and its URLs requested; the next tick
        // compares with 0.5. At most one entry fires per 500 ms tick, and entries have to be in
        // ascending order to fire in turn.
        float percent = mediaPlayer.getCurrentPosition() * 1.0f / mediaPlayer.getDuration();
        ApiResult.PlayPercentage play = playPercentages.get(0);
        float right = play.checkpoint;
        List<String> urls = null;
        if (percent > right) {
            // Removal makes each checkpoint fire once; an entry with no URLs is still consumed.
            urls = playPercentages.remove(0).urls;
        }
        if (isEmpty(urls)) {
            return;
        }

        System.out.println("_track_checkPoint " + right);
        for (String str : urls) {
            AdsApi.RetrofitHolder.getInstance()
                    .getConfig(str)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            System.out.println("_track_checkPoint response " + response.body());
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            System.out.println("_track_checkPoint response " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * True for null or zero size, so optional tracker lists can be tested in one call.
     */
    public <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Entry point for taps on the button, the click area and the bar. The listener and the click
     * trackers always run first. A deeplink wins if some activity can handle it. Otherwise
     * download-type ads open the installed app or download clickLink, and other ads hide the close
     * button and open clickLink in WebViewActivity.
     */
    public void onAdClick() {
        rewardListener.onClick();
        trackClick();

        if (!TextUtils.isEmpty(adResult.deeplinkUrl) && canOpenDeeplink()) {
            openDeeplink();
            trackDeeplink();
            return;
        }
        if (isDownloadType()) {
            if (!TextUtils.isEmpty(adResult.appPackageName) && isAppInstalled(adResult.appPackageName, this)) {
                openApp(adResult.appPackageName);
            } else {
                System.out.println(logTag + "startDownload from onadClick");
                String url = adResult.clickLink;
                startDownload(url);
            }
        } else {
            closeView.setVisibility(View.GONE);
            WebViewActivity.start(this, adResult.clickLink);
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launchable activity, in which
     * case nothing starts.
     */
    public void openApp(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            System.out.println("APP not found!");
            return;
        }
        startActivity(intent);
    }

    /**
     * A missing type is treated as 2 and written back into adResult, so later calls and
     * AdWebViewClient all see the same answer.
     */
    public boolean isDownloadType() {
        if (adResult.type == null) {
            adResult.type = 2;
        }
        return adResult.type == 2;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the target in its own task. onAdClick checks canOpenDeeplink
     * first, so this runs only when some activity resolves the URI and startActivity has a target.
     */
    public void openDeeplink() {
        Uri uri = Uri.parse(adResult.deeplinkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Builds the same intent as openDeeplink and asks PackageManager whether any activity matches;
     * an empty result returns false.
     */
    public boolean canOpenDeeplink() {
        Uri uri = Uri.parse(adResult.deeplinkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    /**
     * Builds the fallback end card for adType 2 when video.endHtml is blank. Title, app name, icon
     * URL, cover URL and clickLink are concatenated into the markup as they are, so a null title,
     * name or link appears as the text null. The download button links to clickLink, and a script
     * sends any tap on the body to the same address, which AdWebViewClient and the download
     * listener then handle.
     */
    public String buildEndcardHtml() {
        String title = adResult.title;
        String appName = adResult.appName;
        String clickLink = adResult.clickLink;
        // The cover URL becomes the page background stretched to 100% by 100%, and the shake
        // keyframes rock the button through shrinking angles once per second, forever.
        return "<!Doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset='utf-8'>\n" +
                "    <meta id='viewport' name='viewport'\n" +
                "          content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>  \n" +
                "    <meta name='msapplication-tap-highlight' content='no'>\n" +
                "    <meta name='apple-mobile-web-app-capable' content='yes'>\n" +
                "    <meta name='apple-mobile-web-app-status-bar-style' content='black'>\n" +
                "    <title> " + title + "</title>\n" +
                "    <style>\n" +
                "        /* 动画 */ @-webkit-keyframes shake{ 0% {-webkit-transform: rotate(12deg);} 20% {-webkit-transform: rotate(-12deg);} 40% {-webkit-transform: rotate(8deg);} 60% {-webkit-transform: rotate(-8deg);} 80% {-webkit-transform: rotate(4deg);} 100% {-webkit-transform: rotate(-4deg);}} @keyframes shake{ 0% {transform: rotate(12deg);} 20% {transform: rotate(-12deg);} 40% {transform: rotate(8deg);} 60% {transform: rotate(-8deg);} 80% {transform: rotate(4deg);} 100% {transform: rotate(-4deg);}}" +
                "* {margin: 0;padding: 0;box-sizing: border-box}" +
                "html {width: 100%;height: 100%;font-size: 18px}" +
                "body {width: 100%;height: 100%;background-color: #fff}" +
                "#container {position: relative;width: 100%;height: 100%;" +
                "background-image: url(" + ((adResult.video != null) ? adResult.video.coverUrl : "") + ");" +
                "background-size: 100% 100%;}" +
                "#content_container {position: absolute;top: 0;left: 0;width: 100%;height: 100%;}" +
                "#content_wrapper {position: absolute;left: 0;right: 0;top: 50%;transform: translate(0, -50%);-webkit-transform: translate(0, -50%);}" +
                "#title,#text {font-family: PingFangSC-Regular, 'Microsoft Yahei', Arial, sans-serif;text-align: left;padding: 0 4.26vw;color: white;font-size: 3.2vw;word-break: break-all;word-wrap: break-word;}" +
                "#title {font-size: 4.26vw;font-weight: bold;}" +
                "#text {visibility: hidden;margin: 1.5vw 0;line-height: 5.6vw;}" +
                "a {text-decoration: none;}" +
                "#contentWrapper {width: 100%;vertical-align: middle;width: 90.6vw;margin: auto;font-size: 0;text-align: center;background: rgba(256, 256, 256, 1);}" +
                "#contentWrapper .wrapper {display: inline-block;width: 100%;}" +
                "#contentWrapper .icon_container {display: inline-block;width: 100%;}" +
                "#icon_wrapper {overflow: hidden;position: relative;}" +
                "#icon {width: 16vw;height: 16vw;margin: 5.33vw auto 3.2vw;border-radius: 2vw;background-size: 100% auto;background-image: url( " + adResult.icoUrl + ");background-repeat: no-repeat;}" +
                "#icon_wrapper::after {content: '';position: absolute;width: 100%;height: 0.28vw;background: #eee;bottom: 0;left: 0;transform: scaleY(0.5);-webkit-transform: scaleY(0.5);}" +
                "#app_container {vertical-align: top;}" +
                "#appName {font-family: PingFangSC-Regular, 'Microsoft Yahei', Arial, sans-serif;font-size: 4.27vw;width: 69.3vw;margin: 2vw auto 4.26vw;color: #4a4a4a;}" +
                "#appDesc {font-family: PingFangSC-Regular, 'Microsoft Yahei', Arial, sans-serif;font-size: 4.27vw;width: 69.3vw;margin: 2vw auto 4.26vw;color: #4a4a4a;}" +
                "#btn {width: 100%;color: white;text-align: center;width: 42.66vw;height: 11.2vw;margin: auto;margin-top: 3.33vw;margin-bottom: 6vw;}" +
                "#btn span {display: inline-block;width: 100%;background: #4a90e2;font-size: 4.53vw;line-height: 10.01vw;color: #fff;border-radius: 0.53vw;transform-origin: center center;animation:shake 1s infinite;-webkit-animation:shake 1s infinite;}" +
                "\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div id='container'></div>\n" +
                "<div id='content_container'>\n" +
                "    <div id='content_wrapper'>\n" +
                "        <div id='contentWrapper'>\n" +
                "            <div class='wrapper'>\n" +
                "                <div class='icon_container'>\n" +
                "                    <div id='icon_wrapper'>\n" +
                "                        <div id='icon'></div>\n" +
                "                    </div>\n" +
                "                    <div id='app_container'>                           \n" +
                "                        <div id='appName'>" + appName + "</div>\n" +
                "                        <div id='appDesc'>" + title + "</div>\n" +
                "                    </div>\n" +
                "                </div>\n" +
                "                <div id='btn'><a href=' " + clickLink + " '><span>立即下载</span></a>\n" +
                "                </div>\n" +
                "            </div>\n" +
                "        </div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<script>\n" +
                "    document.body.addEventListener('click', function () {window.location.href = ' " + clickLink + " ';}, false);" +
                "var blur_bg = document.querySelector('#container');\n" +
                "</script>\n" +
                "</body>\n" +
                "</html>";
    }
}
