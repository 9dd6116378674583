/*
 * Carries a single three-string query that returns a string between processes over Binder.
 * asInterface gives callers either an in-process implementation or a Proxy2, whose query parcels
 * the interface token and the arguments under transaction code 1. On the serving side,
 * Stub.onTransact verifies the token, unpacks the strings in the same order and writes the result
 * back. A static sDefaultImpl in Proxy2 serves as a fallback when the remote side does not handle
 * the call.
 */
package com.netease.htprotect.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public abstract interface IProtectQuery extends IInterface
{
  public abstract String query(String paramString1, String paramString2, String paramString3)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IProtectQuery
  {
    public static IProtectQuery getDefaultImpl()
    {
      return Proxy2.sDefaultImpl;
    }

    public static IProtectQuery asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      // A local object is used directly only if it implements IProtectQuery; otherwise calls go
      // through a Proxy2 that parcels them.
      IInterface localIInterface = paramIBinder.queryLocalInterface(StringDecoder._se_v1("").intern());
      if ((localIInterface != null) && ((localIInterface instanceof IProtectQuery)))
        return (IProtectQuery) localIInterface;
      return new Proxy2(paramIBinder);
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
            throws RemoteException
    {
      String strInterfaceName = StringDecoder._se_v1("").intern();
      switch (paramInt1)
      {
        default:
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);

        case 1:
          paramParcel1.enforceInterface(strInterfaceName);
          // The three reads must stay in the order Proxy2.query writes them, or the arguments
          // arrive swapped.
          String str = query(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
          // Marks the reply as successful so the proxy's readException returns instead of
          // throwing.
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        // INTERFACE_TRANSACTION: reply with the interface descriptor
        case 1598968902:
          paramParcel2.writeString(strInterfaceName);
      }
      return true;
    }

    public static final class Proxy2 implements IProtectQuery
    {
      public static IProtectQuery sDefaultImpl;
      private IBinder mRemote;

      public Proxy2(IBinder paramIBinder)
      {
        mRemote = paramIBinder;
      }

      @Override
      public final IBinder asBinder()
      {
        return mRemote;
      }

      @Override
      public final String query(String paramString1, String paramString2, String paramString3)
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeString(paramString3);
          // The reply is read when the remote handled code 1 or no fallback is set; only when
          // transact returns false and sDefaultImpl is non-null does the call go to that fallback.
          if ((mRemote.transact(1, localParcel1, localParcel2, 0)) || (IProtectQuery.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectQuery.Stub.getDefaultImpl().query(paramString1, paramString2, paramString3);
          return str1;
        }
        finally
        {
          // Both parcels go back to the pool on every exit, including when readException rethrows
          // a remote error.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
