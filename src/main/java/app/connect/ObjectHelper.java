/*
 * Helpers for null-tolerant equality, varargs hashing, and building toString text of the form
 * SimpleName{...} with one entry per ToStringHelper.add call, in call order.
 */
package app.connect;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectHelper {

    public static boolean equal(Object obj, Object another) {
        // Same reference, including both null, counts as equal; otherwise obj must be non-null and
        // its equals decides, so equal(null, x) is false for any non-null x.
        if (obj != another) {
            return obj != null && obj.equals(another);
        }
        return true;
    }

    public static int hash(Object... objects) {
        // Arrays.hashCode combines elements in order, so hash(a, b) and hash(b, a) usually differ.
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object, null);
    }

    public static final class ToStringHelper {

        public final Object object;

        public final List fields;

        public ToStringHelper(Object obj, AccessMarker marker) {
            Preconditions.checkNotNull(obj);
            object = obj;
            fields = new ArrayList();
        }

        public final ToStringHelper add(String s, Object obj) {
            Preconditions.checkNotNull(s);
            // String.valueOf turns a null value into the text null instead of failing; only the
            // name must be non-null.
            String s1 = String.valueOf(obj);
            fields.add(s + StringDecoder._se_v1("").intern() + s1);
            return this;
        }

        @Override
        public final String toString() {
            StringBuilder stringbuilder = new StringBuilder(100);
            stringbuilder.append(object.getClass().getSimpleName()).append('{');
            int j = fields.size();
            for (int i = 0; i < j; i++) {
                stringbuilder.append((String) fields.get(i));
                // The separator goes only between entries, so one field gives Name{entry} and no
                // fields give Name{}.
                if (i < j - 1) {
                    stringbuilder.append(StringDecoder._se_v1("").intern());
                }
            }
            return stringbuilder.append('}').toString();
        }

    }

}
