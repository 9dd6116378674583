/*
 * Server-side binder stub that answers two queries from its subclass: code 2 returns hashValue as
 * an int and code 1 returns toWrapper as an interface.
 */
package app.connect;

import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;
import app.dynamic.IObjectWrapper;
import app.location.StubBase;
import app.location.ParcelUtil;

public abstract class ResultStub extends StubBase implements HashableKey {

    public ResultStub() {
        super(StringDecoder._se_v1("").intern());
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel reqparcel, Parcel replyparcel, int flags) {
        switch (code) {
            case 2:
                int c = hashValue();
                // writeNoException precedes the payload because the caller reads the exception
                // header first.
                replyparcel.writeNoException();
                replyparcel.writeInt(c);
                break;

            case 1:
                IObjectWrapper wrapper = toWrapper();
                replyparcel.writeNoException();
                ParcelUtil.writeInterface(replyparcel, wrapper);
                break;

            default:
                // Unknown codes return false with nothing written to the reply.
                return false;
        }
        return true;
    }

}
