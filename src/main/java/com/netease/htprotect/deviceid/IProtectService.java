/*
 * Declares a seven-call Binder interface and the Stub and Proxy2 pair that marshals it between
 * processes. Each proxy method writes the interface token and, for the five string-taking calls,
 * one string argument, then sends a fixed transaction code. Stub.onTransact dispatches on that
 * code, verifies the token, invokes the matching abstract method and writes a no-exception header
 * followed by the result. The codes are fixed per call (getDetail 1, getStatus 2, lookup 3, scan
 * 4, fetch 5, verify 6, isEnabled 7) and must agree on both sides. Proxy2.sDefaultImpl is a static
 * fallback used when a transaction returns false.
 */
package com.netease.htprotect.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public abstract interface IProtectService extends IInterface
{
  public abstract String fetch(String paramString)
    throws RemoteException;

  public abstract String getDetail(String paramString)
    throws RemoteException;

  public abstract String getStatus()
    throws RemoteException;

  public abstract boolean isEnabled()
    throws RemoteException;

  public abstract String lookup(String paramString)
    throws RemoteException;

  public abstract String scan(String paramString)
    throws RemoteException;

  public abstract String verify(String paramString)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IProtectService
  {
    /**
     * Returns null for a null binder; otherwise it prefers an in-process object implementing
     * IProtectService and falls back to wrapping the binder in a new Proxy2.
     */
    public static IProtectService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface(StringDecoder._se_v1("").intern());
      if ((localIInterface != null) && ((localIInterface instanceof IProtectService)))
        return (IProtectService) localIInterface;
      return new Proxy2(paramIBinder);
    }

    /**
     * Exposes Proxy2.sDefaultImpl, the shared fallback that every proxy method consults; it stays
     * null until something assigns it.
     */
    public static IProtectService getDefaultImpl()
    {
      return Proxy2.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
            throws RemoteException
    {
      // The descriptor from StringDecoder._se_v1 is used both to answer INTERFACE_TRANSACTION and
      // to check the token that each call carries.
      String strInterfaceName = StringDecoder._se_v1("").intern();
      switch (paramInt1)
      {
        // Unknown codes go to Binder.onTransact, which can return false and so let a proxy fall
        // back to sDefaultImpl.
        default:
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        // INTERFACE_TRANSACTION: reply with the interface descriptor
        case 1598968902:
          paramParcel2.writeString(strInterfaceName);
          return true;
        case 2:
          // enforceInterface throws SecurityException if the caller's token differs from this
          // descriptor, so a mismatched client never reaches getStatus.
          paramParcel1.enforceInterface(strInterfaceName);
          String str3 = getStatus();
          paramParcel2.writeNoException();
          paramParcel2.writeString(str3);
          return true;
        case 1:
          paramParcel1.enforceInterface(strInterfaceName);
          // Exactly one string is read, matching the single writeString in Proxy2.getDetail.
          String str2 = getDetail(paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(str2);
          return true;
        case 4:
          paramParcel1.enforceInterface(strInterfaceName);
          String str1 = scan(paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(str1);
          return true;
        case 3:
          paramParcel1.enforceInterface(strInterfaceName);
          String result_lookup = lookup(paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(result_lookup);
          return true;
        case 7:
          paramParcel1.enforceInterface(strInterfaceName);
          boolean bool = isEnabled();
          paramParcel2.writeNoException();
          // The boolean is written as the int 1 or 0.
          paramParcel2.writeInt(bool ? 1 : 0);
          return true;
        case 5:
          paramParcel1.enforceInterface(strInterfaceName);
          // Case order in the switch has no effect; only the numeric code ties this branch to
          // Proxy2.fetch.
          String result_fetch = fetch(paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(result_fetch);
          return true;
        case 6:
          paramParcel1.enforceInterface(strInterfaceName);
          String result_verify = verify(paramParcel1.readString());
          paramParcel2.writeNoException();
          paramParcel2.writeString(result_verify);
          return true;
      }
    }

    /**
     * Client-side implementation that turns each call into one synchronous transact on mRemote and
     * owns the two parcels it obtains for that call.
     */
    public static final class Proxy2 implements IProtectService
    {
      /**
       * Shared by all Proxy2 instances; when set, it answers any call whose transact returns
       * false.
       */
      public static IProtectService sDefaultImpl;
      /**
       * The binder that all transactions go to; asBinder returns it unchanged.
       */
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
      public final String fetch(String paramString)
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          localParcel1.writeString(paramString);
          // The code 5 must equal the fetch case in Stub.onTransact; a mismatch would run a
          // different method on the server.
          if ((mRemote.transact(5, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            // Rethrows an exception the server wrote with writeException; after writeNoException
            // it just consumes the header so the string can be read.
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectService.Stub.getDefaultImpl().fetch(paramString);
          return str1;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public final String getDetail(String paramString)
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          localParcel1.writeString(paramString);
          if ((mRemote.transact(1, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectService.Stub.getDefaultImpl().getDetail(paramString);
          return str1;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public final String getStatus()
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          // getStatus takes no argument, so only the interface token is written before code 2 is
          // sent.
          if ((mRemote.transact(2, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectService.Stub.getDefaultImpl().getStatus();
          return str1;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public final boolean isEnabled()
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          if ((mRemote.transact(7, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            int i = localParcel2.readInt();
            // Any non-zero int reads as true, which matches the 1 or 0 written by Stub.
            return (i != 0);
          }
          // The fallback is reached only when transact returned false and sDefaultImpl is
          // non-null, for example when a server has no code 7 case and its Binder.onTransact
          // returns false.
          boolean bool = IProtectService.Stub.getDefaultImpl().isEnabled();
          return bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public final String lookup(String paramString)
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          localParcel1.writeString(paramString);
          if ((mRemote.transact(3, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectService.Stub.getDefaultImpl().lookup(paramString);
          return str1;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public final String scan(String paramString)
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          localParcel1.writeString(paramString);
          if ((mRemote.transact(4, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectService.Stub.getDefaultImpl().scan(paramString);
          return str1;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public final String verify(String paramString)
              throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken(StringDecoder._se_v1("").intern());
          localParcel1.writeString(paramString);
          // verify follows the same shape as the other string calls: token, one string, code 6,
          // one string back.
          if ((mRemote.transact(6, localParcel1, localParcel2, 0)) || (IProtectService.Stub.getDefaultImpl() == null))
          {
            localParcel2.readException();
            String str2 = localParcel2.readString();
            return str2;
          }
          String str1 = IProtectService.Stub.getDefaultImpl().verify(paramString);
          return str1;
        }
        finally
        {
          // The reply parcel is recycled before the request parcel, and both are released even
          // when readException or the fallback throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
