/*
 * OkHttp interceptor that, depending on its Level, builds a text trace of each call: request line,
 * headers, text bodies, response status, timing, headers and body. The trace is written through
 * LogUtil.d as a single message. Only the one-line response summary goes through the injected
 * Logger. Each call takes an id from requestCounter, which prefixes every line so that concurrent
 * calls can be told apart. Response bodies are buffered in full for logging, but the response is
 * returned with its body still unread.
 */
package com.vellarex.cyxbw.core;

import com.vellarex.cyxbw.base.util.LogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The Logger used to write messages about requests and responses.
     */
    private final Logger logger;
    /**
     * Incremented before the NONE check, so calls made while logging is off still use up ids.
     */
    private AtomicInteger requestCounter = new AtomicInteger();

    /**
     * The current logging level.
     */
    private volatile Level level = Level.NONE;

    /**
     * Creates a new {@code LoggingInterceptor} that logs to the supplied {@link Logger} instance.
     *
     * @param logger a {@link Logger} instance used for writing log messages
     */
    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public LoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    /**
     * Returns this so the level can be set inline while the client is being built.
     */
    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        int currentId = this.requestCounter.addAndGet(1);
        String linePrefix = currentId + "";
        StringBuffer builder = new StringBuffer();

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        String requestStartMessage = "--> "
                + request.method()
                + ' ' + request.url()
                + (connection != null ? " " + connection.protocol() : "");
        // The start line is written to the log right away and appears again in the full trace
        // written at the end.
        LogUtil.d("CyxbwHttpLoggingInterce","intercept: "+requestStartMessage);
        builder.append(linePrefix + requestStartMessage);
        builder.append("\n");
        if (logHeaders) {
            if (hasRequestBody) {
                // Content type and length are taken from the body itself; a length of -1, meaning
                // unknown, is left out.
                if (requestBody.contentType() != null) {
                    builder.append(linePrefix + "Content-Type: " + requestBody.contentType());
                    builder.append("\n");
                }
                if (requestBody.contentLength() != -1) {
                    builder.append(linePrefix + "Content-Length: " + requestBody.contentLength());
                    builder.append("\n");
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    builder.append(linePrefix + name + ": " + headers.value(i));
                    builder.append("\n");
                }
            }

            // Bodies are written only at BODY level. An encoding other than identity or gzip is
            // not decoded, and its body is skipped.
            if (!logBody || !hasRequestBody) {
                builder.append(linePrefix + "--> END " + request.method());
                builder.append("\n");
            } else if (hasEncodedBody(request.headers())) {
                builder.append(linePrefix + "--> END " + request.method() + " (encoded body omitted)");
                builder.append("\n");
            } else {
                Buffer buffer = new Buffer();
                // writeTo copies the body into a local buffer used only for logging; the request
                // passed on is the original one.
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // charset(UTF8) falls back to UTF-8 when the content type names no charset.
                    charset = contentType.charset(UTF8);
                }

                // A body that fails the plain-text test is reported by its length only.
                if (isPlaintext(buffer)) {
                    builder.append(linePrefix + buffer.readString(charset) );
                    builder.append("\n");
                    builder.append(linePrefix + "--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)");
                    builder.append("\n");
                } else {
                    builder.append(linePrefix + "--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                    builder.append("\n");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is recorded in the buffer and logged, then rethrown so the caller still
            // sees it.
            builder.append(linePrefix + "<-- HTTP FAILED: " + e);
            builder.append("\n");
            LogUtil.d("CyxbwHttpLoggingInterce", "intercept: "+builder);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // A value of -1 means the length is unknown and is shown as "unknown-length" in the
        // summary.
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        logger.log("<-- " + response.code() + (response.message().isEmpty()
                ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs
                + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');
        builder.append(linePrefix + "<-- " + response.code() + (response.message().isEmpty()
                ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs
                + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');
        builder.append("\n");

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                builder.append(linePrefix + headers.name(i) + ": " + headers.value(i));
                builder.append("\n");
            }

            // HttpHeaders.hasBody is false for responses that carry no body, such as HEAD requests
            // and 204 or 304 responses.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                builder.append(linePrefix + "<-- END HTTP");
                builder.append("\n");
            } else if (hasEncodedBody(response.headers())) {
                builder.append(linePrefix + "<-- END HTTP (encoded body omitted)");
                builder.append("\n");
            } else {
                BufferedSource source = responseBody.source();
                // The whole body is pulled into the source's buffer without being consumed, so the
                // caller can still read it from the returned response.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Long gzippedLength = null;
                // A gzip body is inflated from a clone, so the response keeps its compressed
                // bytes; gzippedLength holds the compressed size for the final line.
                if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                    gzippedLength = buffer.size();
                    GzipSource gzippedResponseBody = null;
                    try {
                        gzippedResponseBody = new GzipSource(buffer.clone());
                        buffer = new Buffer();
                        buffer.writeAll(gzippedResponseBody);
                    } finally {
                        if (gzippedResponseBody != null) {
                            gzippedResponseBody.close();
                        }
                    }
                }

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                // Binary bodies are logged without their content and return straight away.
                if (!isPlaintext(buffer)) {
                    // When the body was gzip, the size reported here is the inflated size.
                    builder.append(linePrefix + "<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    builder.append("\n");
                    LogUtil.d("CyxbwHttpLoggingInterce", "intercept: "+builder);
                    return response;
                }

                // Only a declared length of 0 hides the text; an unknown length (-1) still prints
                // it. Reading from a clone keeps buffer whole, so its size can be reported below.
                if (contentLength != 0) {
                    builder.append(linePrefix + buffer.clone().readString(charset));
                    builder.append("\n");
                }

                if (gzippedLength != null) {
                    // For example, a gzip response of 300 compressed bytes that inflates to 1200
                    // logs "(1200-byte, 300-gzipped-byte body)".
                    builder.append(linePrefix
                                    + "<-- END HTTP (" + buffer.size() + "-byte, "
                                    + gzippedLength + "-gzipped-byte body)");
                    builder.append("\n");
                } else {
                    builder.append(linePrefix + "<-- END HTTP (" + buffer.size() + "-byte body)");
                    builder.append("\n");
                }
            }
        }
        LogUtil.d("CyxbwHttpLoggingInterce", "intercept: "+builder);
        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most the first 64 bytes and 16 code points are checked, and an empty buffer
            // counts as plain text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are control characters but also whitespace, so
                // they pass the test.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Returns true only for an encoding other than identity or gzip. intercept decodes gzip
     * itself, and a missing header means the body is plain.
     */
    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Represents a concise or verbose output of information.
     */
    public enum Level {
        /**
         * No information is output.
         */
        NONE,
        /**
         * Only information about the response status code and the request URL are output.
         */
        BASIC,
        /**
         * Information about the response status code, the request URL and the request/response headers
         * are output.
         */
        HEADERS,
        /**
         * Information about the response status code, the request URL, the request/response headers and
         * the request/response body (if present) are output.
         */
        BODY
    }

    public interface Logger {
        public void log(String message);

        /**
         * DEFAULT writes at INFO level through OkHttp's Platform logger; the no-argument
         * constructor uses it.
         */
        public static final Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                Platform.get().log(Platform.INFO, message, null);
            }
        };
    }
}
