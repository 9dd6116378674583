/*
 * Turns an ApiResponse into exactly one call of the caller's ResultCallback. On success the result
 * is the body parsed through RequestManager.parseWith and the error is null. On failure the result
 * is null and the error is a ResponseError.
 */
package app.device;

import org.json.JSONException;

import listener.ResultCallback;
import model.ResponseError;

// Hands the install parameters, parsed, or the error to the caller's callback.
public class RequestResultHandler implements RequestListener2 {

    public final RequestManager manager;
    public final ResultCallback callback;

    public RequestResultHandler(RequestManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // With no callback there is nobody to tell, so the response is dropped without parsing.
        if (callback == null) {
            return;
        }
        if (response.getError() != null) {
            callback.onResult(null, ResponseError.fromCode(response.getError()));
            return;
        }
        try {
            callback.onResult(RequestManager.parseWith(manager, response.getBody()), null);
        } catch (JSONException e) {
            // A body that fails to parse is reported as a PARSE_ERROR instead of being thrown.
            callback.onResult(null, ResponseError.fromCode(ApiResponse.ErrorCode.PARSE_ERROR));
        }
    }
}
