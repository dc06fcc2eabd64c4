// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: the members the
// app calls, doing real HTTP with HttpURLConnection on a background thread and posting the callback
// to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final int timeout;
    private long cacheExpiry;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /** The stand-in keeps no cache; the expiry is kept only as the setting it was given. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler through which the request
     * can be cancelled.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String message;
                HttpException failure;
                try {
                    final String body = execute(method, url, params == null ? new RequestParams() : params, callBack, main);
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                    return;
                } catch (HttpException e) {
                    failure = e;
                    message = e.getMessage();
                } catch (Exception e) {
                    failure = new HttpException(0, String.valueOf(e));
                    message = String.valueOf(e);
                }
                final HttpException error = failure;
                final String msg = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, msg);
                    }
                });
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                           final RequestCallBack<?> callBack, Handler main) throws IOException, HttpException {
        String query = params.queryString();
        // As Android's client does, characters a URL can't hold as they are (Chinese, spaces) go percent-encoded.
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            encoded.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        String full = query.isEmpty() ? encoded.toString() : encoded + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST && params.hasBody()) {
            final byte[] body = params.body();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", params.contentType());
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            for (int off = 0; off < body.length; off += 8192) {
                out.write(body, off, Math.min(8192, body.length - off));
                final long current = Math.min(off + 8192, body.length);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(body.length, current, true);
                    }
                });
            }
            out.close();
        }
        // No progress is reported while the response is read, unlike xUtils, which also calls
        // onLoading with isUploading false.
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
        }
        String text = buf.toString("UTF-8");
        conn.disconnect();
        if (code < 200 || code >= 300) {
            throw new HttpException(code, conn.getResponseMessage() == null ? text : conn.getResponseMessage());
        }
        return text;
    }
}
