/*
 * Reaches WorkSource methods through reflection, so one code path works whatever the running
 * platform exposes. The static initializer resolves each Method once, some behind DeviceVersion
 * checks, and stores null when a lookup is skipped or fails. The helpers test these fields for
 * null and catch invocation failures, logging them rather than throwing. addToWorkSource prefers
 * the (int, String) form over (int), and isEmptyWorkSource prefers a direct boolean query over
 * getWorkSourceSize.
 */
package app.feature;

import android.os.WorkSource;
import android.util.Log;

import apkmanager.stringen.v1.H9f741363;

import java.lang.reflect.Method;

import app.connect.Preconditions;

@SuppressWarnings("WeakerAccess")
public abstract class WorkSourceCompat
{
  public static final int uid = android.os.Process.myUid();
  public static final Method intArgMethod;
  public static final Method intStringArgMethod;
  public static final Method noArgMethod;
  public static final Method intArgMethodAlt;
  public static final Method intArgMethodFallback;
  public static final Method noArgMethodChecked;
  public static final Method forNameMethod;
  public static final Method noArgAccessibleMethod;
  public static Boolean cachedResult = null;

  /**
   * Each lookup fills a local first and then copies it into its field, because a static final
   * field must be assigned exactly once and cannot be set in both a try and its catch.
   */
  static
  {
    Method intStringArgMethod61;
    Method intArgMethodNew;
    Method noArgMethodCheckedNew;
    Method forNameMethod61;
    Method noArgAccessibleMethodNew;
    Method intArgMethod60 = null;
    Method noArgMethod60 = null;
    Method intArgMethodAlt60 = null;

    // The same method name is looked up with (int) and (int, String) parameters.
    final String addMethodName = H9f741363._se_v1("").intern();
    final String TAG = H9f741363._se_v1("").intern();

    // One array serves all three (int) lookups below.
    final Class<?>[] intArgMethodParamTypes =
     new Class[] {int.class};
    try
    {
      intArgMethod60 = WorkSource.class.getMethod(
       addMethodName, intArgMethodParamTypes);
    } catch (final Exception ignored)
    {
    }
    intArgMethod = intArgMethod60;

    // When this check fails the (int, String) form is not looked up at all, which leaves
    // addToWorkSource on the (int) form.
    if (DeviceVersion.hasNamedWorkSources())
    {
      try
      {
        @SuppressWarnings("UnnecessaryLocalVariable") final Class<?>[] intStringParamTypes =
         new Class[] {int.class, String.class};

        intStringArgMethod61 = WorkSource.class.getMethod(
         addMethodName, intStringParamTypes);
      } catch (final Exception ignored)
      {
        intStringArgMethod61 = null;
      }
    } else
    {
      intStringArgMethod61 = null;
    }
    intStringArgMethod = intStringArgMethod61;

    try
    {
      noArgMethod60 = WorkSource.class.getMethod(
       H9f741363._se_v1("").intern());
    } catch (final Exception ignored)
    {
    }
    noArgMethod = noArgMethod60;

    try
    {
      intArgMethodAlt60 = WorkSource.class.getMethod(
       H9f741363._se_v1("").intern(),
       intArgMethodParamTypes);
    } catch (final Exception ignored)
    {
    }
    intArgMethodAlt = intArgMethodAlt60;

    if (DeviceVersion.hasNamedWorkSources())
    {
      try
      {
        intArgMethodNew = WorkSource.class.getMethod(
         H9f741363._se_v1("").intern(),
         intArgMethodParamTypes);
      } catch (final Exception ignored)
      {
        intArgMethodNew = null;
      }
    } else
    {
      intArgMethodNew = null;
    }
    intArgMethodFallback = intArgMethodNew;

    // Failures of this lookup and of the Class.forName lookup below are logged as warnings; the
    // other lookups discard their exceptions.
    if (DeviceVersion.hasExtendedWorkSourceApi())
    {
      try
      {
        noArgMethodCheckedNew = WorkSource.class.getMethod(
         H9f741363._se_v1("").intern());
      } catch (final Exception e)
      {
        Log.w(TAG, H9f741363._se_v1("").intern(), e);
        noArgMethodCheckedNew = null;
      }
    } else
    {
      noArgMethodCheckedNew = null;
    }
    noArgMethodChecked = noArgMethodCheckedNew;

    if (DeviceVersion.hasExtendedWorkSourceApi())
    {
      try
      {
        // Looks the method up on a class loaded by name, not on WorkSource; a missing class and a
        // missing method both end in the catch.
        forNameMethod61 =
         Class.forName(H9f741363._se_v1("").intern())
     .getMethod(H9f741363._se_v1("").intern(), int.class, String.class);
      } catch (final Exception e)
      {
        Log.w(TAG, H9f741363._se_v1("").intern(), e);
        forNameMethod61 = null;
      }
    } else
    {
      forNameMethod61 = null;
    }
    forNameMethod = forNameMethod61;

    if (DeviceVersion.hasExtendedWorkSourceApi())
    {
      try
      {
        noArgAccessibleMethodNew = WorkSource.class
         .getMethod(H9f741363._se_v1("").intern());
        // The method is kept even if it cannot be made accessible.
        try
        {
          noArgAccessibleMethodNew.setAccessible(true);
        } catch (final Exception ignored)
        {
        }
      } catch (final Exception ignored)
      {
        noArgAccessibleMethodNew = null;
      }
    } else
    {
      noArgAccessibleMethodNew = null;
    }
    noArgAccessibleMethod = noArgAccessibleMethodNew;
  }

  /**
   * The uid parameter hides the static field of the same name, so the caller's value is added. If
   * neither lookup succeeded the call does nothing, and an invocation failure is caught and passed
   * to Log.wtf.
   */
  public static void addToWorkSource(final WorkSource workSource, final int uid, final String name)
  {
    final String message = H9f741363._se_v1("").intern();
    final String tag = H9f741363._se_v1("").intern();

    if (intStringArgMethod != null)
    {
      try
      {
        // A null name becomes the empty string before the (int, String) call.
        final String nonNullName = (name == null) ? "" : name;
        intStringArgMethod.invoke(workSource, uid, nonNullName);
      } catch (final Exception e)
      {
        Log.wtf(tag, message, e);
      }
    } else if (intArgMethod != null)
    {
      try
      {
        intArgMethod.invoke(workSource, uid);
      } catch (final Exception e)
      {
        Log.wtf(tag, message, e);
      }
    }
  }

  /**
   * If the direct query is missing or throws, the result falls back to whether getWorkSourceSize
   * reports 0, so a failed size lookup also counts as empty.
   */
  public static boolean isEmptyWorkSource(final WorkSource workSource)
  {
    if (noArgAccessibleMethod != null)
    {
      try
      {
        final Object ret = noArgAccessibleMethod.invoke(workSource);

        // A null result is never returned, because at the latest the Boolean unboxing below throws
        // and the catch falls back to the size check.
        Preconditions.checkNotNull(ret);

        //noinspection RedundantCast
        return ((Boolean) ret).booleanValue();
      } catch (final Exception e)
      {
        Log.e(H9f741363._se_v1("").intern(),
         H9f741363._se_v1("").intern(), e);
      }
    }

    return getWorkSourceSize(workSource) == 0;
  }

  /**
   * Keeps 0 when the size method is missing, throws, returns null or returns something other than
   * an Integer, so 0 means either empty or unknown.
   */
  public static int getWorkSourceSize(final WorkSource workSource)
  {
    int size = 0;

    if (noArgMethod != null)
    {
      try
      {
        final Object sizeObj = noArgMethod.invoke(workSource);

        Preconditions.checkNotNull(sizeObj);
        //noinspection RedundantCast
        size = ((Integer) sizeObj).intValue();
      } catch (final Exception e)
      {
        Log.wtf(H9f741363._se_v1("").intern(),
         H9f741363._se_v1("").intern(), e);
      }
    }

    return size;
  }
}
