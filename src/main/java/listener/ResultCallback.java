package listener;

import model.ParsedResult;
import model.ResponseError;

// Receives the install parameters, or the error.
public interface ResultCallback {

    void onResult(ParsedResult result, ResponseError error);
}
