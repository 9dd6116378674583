/*
 * Holds a 25-byte key whose content hash is computed once in the constructor and returned by both
 * hashCode and hashValue. Subclasses supply the bytes through getKeyBytes, and toWrapper wraps
 * them. equals accepts any HashableKey, compares its hash first, then unwraps its wrapper and
 * compares the contents byte by byte.
 */
package app.keys;

import android.os.RemoteException;
import android.util.Log;

import app.connect.HashableKey;
import app.connect.Preconditions;
import app.connect.ResultStub;
import apkmanager.stringen.v1.StringDecoder;
import app.dynamic.ObjectWrapper;
import app.dynamic.IObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class ByteArrayKey extends ResultStub {
    /**
     * Content-based hash of the array passed to the constructor, not of getKeyBytes; for example,
     * bytes {1,2} give 31*(31*1+1)+2 = 994.
     */
    public final int hash;

    /**
     * @param keyBytes key bytes; the length must be 25
     */
    public ByteArrayKey(byte[] keyBytes) {
        Preconditions.checkArgument(keyBytes.length==25);
        this.hash = Arrays.hashCode(keyBytes);
    }

    public static byte[] toBytes(String str) {
        try {
            // An encoding failure becomes an AssertionError, so callers never handle a checked
            // exception.
            return str.getBytes(StringDecoder.decode("").intern());
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final IObjectWrapper toWrapper() {
        return ObjectWrapper.wrap(getKeyBytes());
    }

    public abstract byte[] getKeyBytes();

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof HashableKey)) {
            return false;
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            HashableKey other = (HashableKey) obj;
            // Keys with different hashes are rejected before the other key's bytes are fetched and
            // unwrapped.
            if (other.hashValue() != hashCode()) {
                return false;
            }
            IObjectWrapper wrapped = other.toWrapper();
            if (wrapped == null) {
                return false;
            }
            return Arrays.equals(getKeyBytes(), (byte[]) ObjectWrapper.unwrap(wrapped));
        } catch (RemoteException e) {
            Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            return false;
        }
    }

    @Override
    public final int hashValue() {
        return hashCode();
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
