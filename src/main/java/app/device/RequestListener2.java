/*
 * Receives the ApiResponse of a request; RequestResultHandler implements it.
 */
package app.device;

public interface RequestListener2 {

    void onResponse(ApiResponse response);
}
