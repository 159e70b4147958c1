/*
 * Checks what LoggingInterceptor writes for each level, how the SDK's own interceptor logs gzip
 * and binary bodies, and that a failed call is logged and then rethrown. call clears ShadowLog
 * before each request, so logs() sees only the lines from that call. Logging is switched on before
 * each test and off after it, and the MockWebServer is shut down after each test.
 */
package com.vellarex.cyxbw.core;

import static com.vellarex.cyxbw.core.LoggingInterceptor.Level.BASIC;
import static com.vellarex.cyxbw.core.LoggingInterceptor.Level.BODY;
import static com.vellarex.cyxbw.core.LoggingInterceptor.Level.HEADERS;
import static com.vellarex.cyxbw.core.LoggingInterceptor.Level.NONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellarex.cyxbw.base.util.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingInterceptorTest {
    /**
     * web.url starts the server on first use; logOff shuts it down after each test.
     */
    private final MockWebServer web = new MockWebServer();

    @Before
    public void logOn() {
        LogUtil.setLogOn(true);
    }

    @After
    public void logOff() throws IOException {
        LogUtil.setLogOn(false);
        web.shutdown();
    }

    private static Response call(Interceptor i, Request.Builder request) throws IOException {
        ShadowLog.clear();
        return new OkHttpClient.Builder().addInterceptor(i).build().newCall(request.build()).execute();
    }

    private static String logs() {
        StringBuilder b = new StringBuilder();
        // The tag is 23 characters long, which is Android's usual limit for log tags.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyxbwHttpLoggingInterce")) {
            // Messages are joined with newlines so that the assertions can match a whole line by
            // its trailing "\n".
            b.append(item.msg).append('\n');
        }
        return b.toString();
    }

    @Test
    public void logsWhatItsLevelSays() throws Exception {
        HttpUrl url = web.url("/p");
        // Sends one request per level, each with a fresh queued response; the assertions below
        // state for each level which lines must and must not appear.
        for (LoggingInterceptor.Level level : LoggingInterceptor.Level.values()) {
            web.enqueue(new MockResponse().setHeader("X-Answer", "yes").setBody("pong"));
            try (Response r = call(new LoggingInterceptor().setLevel(level), new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/plain"), "ping")))) {
                assertEquals("pong", r.body().string());
            }
            assertEquals("ping", web.takeRequest().getBody().readUtf8());
            String log = logs();
            String name = level.name();
            assertEquals(name, level == NONE, log.isEmpty());
            // Every expected line starts with "1" because that character is part of the message as
            // logged, before the arrow or the header.
            assertEquals(name, level != NONE, log.contains("1--> POST " + url + "\n")
                    && log.contains("1<-- 200 OK " + url + " ("));
            // Only BASIC puts the body size on the response line.
            assertEquals(name, level == BASIC, log.contains(", 4-byte body)\n"));
            // HEADERS and BODY, which follow HEADERS in enum order, both log the request and
            // response headers.
            assertEquals(name, level.compareTo(HEADERS) >= 0, log.contains("1Content-Type: text/plain")
                    && log.contains("1Content-Length: 4\n") && log.contains("1X-Answer: yes\n"));
            assertEquals(name, level == BODY, log.contains("1ping\n") && log.contains("1pong\n")
                    && log.contains("1<-- END HTTP (4-byte body)\n"));
        }
    }

    @Test
    public void sdkLoggingUnzipsGzipAndOmitsBinaryBodies() throws Exception {
        // The SDK's own interceptors: with the log on, the logging one is at BODY.
        List<Interceptor> all = InterceptorProvider.getInterceptors();
        Interceptor sdk = all.get(all.size() - 1);
        Buffer gz = new Buffer();
        try (BufferedSink sink = Okio.buffer(new GzipSink(gz))) {
            sink.writeUtf8("zipped text");
        }
        // The compressed size must appear in the END line beside the 11 unzipped bytes of "zipped
        // text".
        long gzSize = gz.size();
        web.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip").setBody(gz));
        // Setting Accept-Encoding explicitly stops OkHttp from decompressing the body itself, so
        // the body arrives still zipped while the log must show the plain text.
        try (Response r = call(sdk, new Request.Builder().url(web.url("/gz")).header("Accept-Encoding", "gzip"))) {
            assertEquals("zipped text", Okio.buffer(new GzipSource(r.body().source())).readUtf8());
        }
        assertTrue(logs().contains("1zipped text\n"));
        assertTrue(logs().contains("<-- END HTTP (11-byte, " + gzSize + "-gzipped-byte body)\n"));
        // Bytes 0 and 0xff are not text, so the body is expected to be left out of the log.
        byte[] bin = {0, 1, 2, 3, (byte) 0xff};
        web.enqueue(new MockResponse().setBody(new Buffer().write(bin)));
        try (Response r = call(sdk, new Request.Builder().url(web.url("/bin")))) {
            assertArrayEquals(bin, r.body().bytes());
        }
        assertTrue(logs().contains("<-- END HTTP (binary 5-byte body omitted)\n"));
    }

    @Test
    public void aFailedCallIsLoggedAndRethrown() throws Exception {
        // Starting and then shutting down the server gives a URL where nothing listens, so the
        // call fails with an IOException.
        web.start();
        HttpUrl gone = web.url("/gone");
        web.shutdown();
        try {
            call(new LoggingInterceptor().setLevel(BASIC), new Request.Builder().url(gone)).close();
            fail();
        } catch (IOException expected) {
            assertTrue(logs().contains("--> GET " + gone));
            // The failure line must carry the exception's toString, and the same exception must
            // then reach the caller.
            assertTrue(logs().contains("<-- HTTP FAILED: " + expected + "\n"));
        }
    }
}
