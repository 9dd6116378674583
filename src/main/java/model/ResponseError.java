/*
 * Pairs an error code with a message; fromCode takes the message from the code's own detail text.
 */
package model;

import app.device.ApiResponse;

// An error handed to the caller's callback.
public class ResponseError {

    public final ApiResponse.ErrorCode code;
    public final String message;

    public ResponseError(ApiResponse.ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ResponseError fromCode(ApiResponse.ErrorCode code) {
        return new ResponseError(code, code.detail);
    }
}
