package listener;

import model.ParsedResult;
import model.ResponseError;

// Receives the parameters found for a wake-up link, or the error.
public interface ParseCallback {

    void onResult(ParsedResult result, ResponseError error);
}
