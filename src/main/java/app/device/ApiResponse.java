package app.device;

// The outcome of an SDK request: a body, or an error code with a detail message.
public class ApiResponse {

    public final ErrorCode error;
    public final String body;

    public ApiResponse(ErrorCode error, String body) {
        this.error = error;
        this.body = body;
    }

    public static ApiResponse of(String body) {
        return new ApiResponse(null, body);
    }

    public ErrorCode getError() {
        return error;
    }

    public String getBody() {
        return body;
    }

    public enum ErrorCode {
        PARSE_ERROR, TIMEOUT, EXCEPTION, FAILED, NOT_INITIALIZED, INVALID_INTENT;

        // detail of the last response made with this code
        public volatile String detail;

        public ApiResponse toResponse() {
            prepare();
            return new ApiResponse(this, null);
        }

        public ApiResponse toResponseWithMessage(String message) {
            detail = message;
            return new ApiResponse(this, message);
        }

        // clears the detail left by an earlier response
        public void prepare() {
            detail = null;
        }
    }
}
