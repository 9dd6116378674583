// Stand-in for Play services' internal Handler subclass (a renamed copy of its looper handler): a
// Handler bound to an explicit looper, optionally with a callback.
package app.base;

import android.os.Handler;
import android.os.Looper;

public class BaseHandler extends Handler {
    public BaseHandler(Looper looper) {
        super(looper);
    }

    public BaseHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
