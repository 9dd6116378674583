/*
 * Handles the response to a URI lookup. On success it parses the body through the manager and
 * passes the result to the optional callback. If the result is not empty, it also asks the manager
 * to report the URI. On a response error or a parse failure, it passes a ResponseError instead.
 */
package app.device;

import android.net.Uri;

import apkmanager.stringen.v1.H9f741363;

import org.json.JSONException;

import listener.ParseCallback;
import model.ParsedResult;
import model.ResponseError;

public class RequestCallback
        implements RequestListener2 {

    public final ParseCallback callback;

    public final Uri uri;

    public final RequestManager manager;

    public RequestCallback(
            RequestManager manager, ParseCallback callback, Uri uri) {
        this.manager = manager;
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // A null error means success; any error takes the else branch.
        if (response.getError() == null) {
            String json = response.getBody();
            if (Logger2.enabled) {
                final Object[] args1 = {
                        json
                };
                Logger2.debug(H9f741363._se_v1("").intern(), args1);
            }
            try {
                // parseWith hands the body to parseJson. An empty body gives an empty result,
                // while malformed JSON throws and reaches the catch below.
                ParsedResult payload = RequestManager.parseWith(manager, json);
                // The callback is optional. Parsing and reporting still happen when it is null.
                if (callback != null) {
                    callback.onResult(payload, null);
                }

                // Reporting runs after the callback, and only when payload.isEmpty() is false.
                if (!payload.isEmpty()) {
                    manager.reportUri(uri);
                }
            } catch (JSONException e) {
                if (Logger2.enabled) {
                    final Object[] args2 = {
                            e.toString()
                    };
                    Logger2.error(H9f741363._se_v1("").intern(), args2);
                }
                if (callback != null) {
                    // Parse failures are mapped to the PARSE_ERROR code, so the callback receives
                    // one error type for both kinds of failure.
                    ResponseError error = ResponseError.fromCode(ApiResponse.ErrorCode.PARSE_ERROR);
                    callback.onResult(null, error);
                }
            }
        } else {
            if (Logger2.enabled) {
                final Object[] args1 = {
                        response.getError()
                };
                Logger2.error(H9f741363._se_v1("").intern(), args1);
            }

            if (callback != null) {
                // The response's own error code becomes the ResponseError.
                ResponseError error = ResponseError.fromCode(response.getError());
                callback.onResult(null, error);
            }
        }
    }

}
