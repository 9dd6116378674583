/*
 * Fetches a video's playback info over HTTP on a background thread and reports the outcome on the
 * main thread. startFetch checks its arguments, then starts a worker thread. The worker builds the
 * request URL from one of two Base64-decoded base strings plus a query made from the optional vid,
 * us, psign and subAppId. It reads the whole response body and passes it to parseResponse.
 * parseResponse stores the parsed VodMediaInfo in config, then signals success or calls sendError,
 * as the worker's own error paths do, and the main-thread handler forwards the result to the
 * listener.
 */
package com.tencent.liteav.txcvodplayer.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import apkmanager.stringen.v1.H9f741363;

import com.tencent.liteav.base.util.LiteavLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoader {
    final String primaryUrlFormat;
    protected ConfigListener listener;
    private final int whatError;
    /**
     * Written by parseResponse on the worker thread and read back through getConfig.
     */
    protected VodMediaInfo config;
    private final int whatSuccess;
    private Handler handler;
    /**
     * Read by the worker thread when it builds the URL, so it must be set before the worker runs
     * to affect a fetch.
     */
    public boolean useSecondaryFormat;
    final String secondaryUrlFormat;
    private Thread worker;

    public ConfigLoader() {
        // Each base string is Base64-decoded once here and later passed as the first argument to
        // the URL format.
        primaryUrlFormat = new String(Base64.decode(H9f741363._se_v1("")
                .intern(), Base64.DEFAULT));
        secondaryUrlFormat = new String(Base64.decode(H9f741363._se_v1("")
                .intern(), Base64.DEFAULT));
        this.whatSuccess = 0;
        this.whatError = 1;
        // Delivers results to the listener on the main thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // The listener is read when the message is delivered, not when it is sent. A
                // listener set after startFetch but before delivery still gets the result; with no
                // listener, the result is dropped.
                if(ConfigLoader.this.listener == null) {
                    return;
                }

                int what = message.what;
                if(what == ConfigLoader.this.whatSuccess) {
                    ConfigLoader.this.listener.onLoadSuccess(ConfigLoader.this);
                    return;
                }

                if(what != ConfigLoader.this.whatError) {
                    return;
                }

                // The error code travels in arg1 and the message text in obj, as packed by
                // sendError.
                ConfigLoader.this.listener.onLoadError(ConfigLoader.this, ((String)message.obj), message.arg1);
            }
        };
    }

    /**
     * Runs on the worker thread. A nonzero server code is passed through unchanged as the error
     * code, while a zero code leads to either success or -3.
     */
    public static void parseResponse(ConfigLoader loader, String response) throws JSONException {
        String message;
        JSONObject json = new JSONObject(response);
        int code = json.getInt(H9f741363._se_v1("").intern());
        if(code != 0) {
            message = json.getString(H9f741363._se_v1("").intern());
            LiteavLog.e(H9f741363._se_v1("").intern(), message);
            loader.sendError(message, code);
            return;
        }

        VodMediaInfo mediaInfo = new VodMediaInfo(json);
        // Assigned before the video info check, so getConfig returns this object even when the
        // load ends with error -3.
        loader.config = mediaInfo;
        if(mediaInfo.getVideoInfo() == null) {
            message = H9f741363._se_v1("").intern();
            loader.sendError(message, -3);
            return;
        }

        loader.handler.sendEmptyMessage(loader.whatSuccess);
    }

    /**
     * Returns -1 when the arguments are rejected and 0 once the worker has started. The actual
     * outcome arrives later through the listener. Each call replaces worker and does not stop an
     * earlier thread.
     */
    public final int startFetch(int appId, String fileId, String vid, String us, int subAppId, String psign) {
        int result = -1;
        if(appId == 0) {
            return result;
        }

        if(fileId == null) {
            return result;
        }

        // The fetch continues only if psign is non-null, or if vid is null and subAppId is at most
        // 0. For example, vid "a" with psign null returns -1, while vid null, subAppId 0 and psign
        // null continues.
        if(!(vid == null && subAppId <= 0 || psign != null)) {
            return result;
        }

        this.worker = new Thread(H9f741363._se_v1("").intern()) {
            @Override
            public final void run() {
                String tag = H9f741363._se_v1("").intern();
                BufferedReader reader = null;
                HttpURLConnection connection = null;
                try {
                    Looper.prepare();
                    String urlFormat = H9f741363._se_v1("").intern();
                    String requestUrl;
                    if(ConfigLoader.this.useSecondaryFormat) {
                        // The format receives the chosen base string, then appId, then fileId.
                        requestUrl = String.format(Locale.ROOT, urlFormat, ConfigLoader.this.secondaryUrlFormat, appId, fileId);
                    }
                    else {
                        requestUrl = String.format(Locale.ROOT, urlFormat, ConfigLoader.this.primaryUrlFormat, appId, fileId);
                    }

                    StringBuilder query = new StringBuilder();
                    String separator = H9f741363._se_v1("").intern();
                    if(vid != null) {
                        query.append(new StringBuilder(H9f741363._se_v1("").intern()).append(vid).append(separator).toString());
                    }

                    if(us != null) {
                        query.append(new StringBuilder(H9f741363._se_v1("").intern()).append(us).append(separator).toString());
                    }

                    if(psign != null) {
                        query.append(new StringBuilder(H9f741363._se_v1("").intern()).append(psign).append(separator).toString());
                    }

                    // A subAppId of 0 is still sent. Only negative values are left out of the
                    // query.
                    if(subAppId >= 0) {
                        query.append(new StringBuilder(H9f741363._se_v1("").intern()).append(subAppId).append(separator).toString());
                    }

                    // Drop the trailing separator.
                    if(query.length() > 1) {
                        query.deleteCharAt(query.length() - 1);
                    }

                    String queryString = query.toString();
                    if(queryString != null) {
                        requestUrl = requestUrl + H9f741363._se_v1("").intern() + queryString;
                    }

                    URL url = new URL(requestUrl);
                    LiteavLog.d(tag, H9f741363._se_v1("").intern().concat(String.valueOf(requestUrl)));
                    connection = (HttpURLConnection)url.openConnection();
                    connection.connect();
                    // Only status 200 has its body read and parsed. Any other status reports error
                    // -1 without reading the body.
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder body = new StringBuilder();
                        while(true) {
                            // readLine strips line terminators, so the body is the lines joined
                            // with nothing between them.
                            String line = reader.readLine();
                            if(line == null) {
                                break;
                            }

                            body.append(line);
                        }

                        ConfigLoader.parseResponse(ConfigLoader.this, body.toString());
                    }
                    else {
                        ConfigLoader.this.sendError(H9f741363._se_v1("").intern(), -1);
                    }
                }
                catch(JSONException jsonException) {
                    // JSON errors thrown during parsing are reported as -2, the same code used for
                    // network and other failures below.
                    ConfigLoader.this.sendError(H9f741363._se_v1("").intern(), -2);
                }
                catch(Exception exception) {
                    LiteavLog.d(tag, new StringBuilder(H9f741363._se_v1("").intern()).append(exception.getMessage()).toString());
                    ConfigLoader.this.sendError(H9f741363._se_v1("").intern(), -2);
                }
                finally {
                    // Runs on every path, including after parseResponse has already sent its
                    // message.
                    if(reader != null) {
                        try {
                            reader.close();
                        }
                        catch(IOException ignored) {
                        }
                    }
                    if(connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        this.worker.start();
        return 0;
    }

    public final VodMediaInfo getConfig() {
        return this.config;
    }

    public final void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call from the worker thread, because the handler delivers the message on the main
     * looper.
     */
    public final void sendError(String message, int code) {
        Message msg = new Message();
        msg.what = this.whatError;
        msg.arg1 = code;
        msg.obj = message;
        this.handler.sendMessage(msg);
    }
}
