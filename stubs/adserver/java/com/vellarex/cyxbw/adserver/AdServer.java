// A stand-in for the ad platform's server (not the real one), for tests and the start example.
package com.vellarex.cyxbw.adserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves ad configs from ads.json by mid (/ads/v1/ads/index and /ads/index), files from the class
 * path folder files/ at /files/ (with Range support), and "ok" to anything else (trackers). Every
 * request's path and query is recorded. "${SERVER}" in ads.json becomes url().
 */
public class AdServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new ArrayList<>();
    private volatile JsonObject configs;

    private static AdServer shared;

    /**
     * One server for the whole run, started on first use; the system property cyxbw.adServer points
     * the SDK's ad-platform requests at it.
     */
    public static synchronized AdServer shared() throws IOException {
        if (shared == null) {
            shared = start();
            System.setProperty("cyxbw.adServer", shared.url());
        }
        return shared;
    }

    private static AdServer start() throws IOException {
        AdServer s = new AdServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.answer(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), 0);
        byte[] data = read("ads.json");
        if (data == null) {
            throw new IOException("ads.json is not on the class path");
        }
        String json = new String(data, StandardCharsets.UTF_8).replace("${SERVER}", s.url());
        s.configs = new Gson().fromJson(json, JsonObject.class);
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public List<String> paths() {
        synchronized (paths) {
            return new ArrayList<>(paths);
        }
    }

    public boolean saw(String pathPrefix) {
        for (String p : paths()) {
            if (p.startsWith(pathPrefix)) {
                return true;
            }
        }
        return false;
    }

    private MockResponse answer(RecordedRequest request) {
        synchronized (paths) {
            paths.add(request.getPath());
        }
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/ads/v1/ads/index") || path.equals("/ads/index")) {
            JsonElement config = configs.get(String.valueOf(request.getRequestUrl().queryParameter("mid")));
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(config != null ? config.toString() : "{\"sources\":[],\"zhike\":[]}");
        }
        if (path.startsWith("/files/")) {
            byte[] data = read(path.substring(1));
            return data == null ? new MockResponse().setResponseCode(404) : file(path, data, request.getHeader("Range"));
        }
        return new MockResponse().setBody("ok");
    }

    private static MockResponse file(String path, byte[] data, String range) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("apk") ? "application/vnd.android.package-archive"
                : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
        MockResponse r = new MockResponse().setHeader("Content-Type", type)
                .setHeader("ETag", "\"" + data.length + "\"").setHeader("Accept-Ranges", "bytes");
        int from = 0;
        int to = data.length - 1;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                return r.setResponseCode(416).setHeader("Content-Range", "bytes */" + data.length);
            }
            r.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        return r.setBody(new Buffer().write(data, from, to - from + 1));
    }

    private static byte[] read(String resource) {
        try (InputStream in = AdServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            Buffer b = new Buffer();
            b.readFrom(in);
            return b.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
