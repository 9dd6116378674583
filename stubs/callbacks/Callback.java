// Stand-in for a Play services callback binder type (a renamed copy) that one unused adapter takes.
package callbacks;

import android.os.IInterface;

public interface Callback extends IInterface {}
