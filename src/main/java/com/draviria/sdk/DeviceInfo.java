/*
 * Gathers device and app attributes as strings and numbers. GetInfo calls most of the getters and
 * stores each result in a JSONObject under decoded keys, then returns the JSON text;
 * getNetworkType is not part of it. Most getters catch their own failures and return a decoded
 * fallback, often followed by the exception text, or 0 for the numeric ones, so one failed lookup
 * does not stop the others.
 */
package com.draviria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfo {

	public DeviceInfo() {}

	public String GetInfo(Context ctx) {

		JSONObject jo = new JSONObject();

		String str = null;
		try {
			jo.put(StringDecoder._se_v1("").intern(),getPhoneModel());
			jo.put(StringDecoder._se_v1("").intern(),getOS());
			jo.put(StringDecoder._se_v1("").intern(), getScreen(ctx));
			jo.put(StringDecoder._se_v1("").intern(), getAndroidID(ctx));
			jo.put(StringDecoder._se_v1("").intern(), getDeviceID(ctx));
			jo.put(StringDecoder._se_v1("").intern(), getDeviceName(ctx));
			jo.put(StringDecoder._se_v1("").intern(), getNetworkOperator(ctx));
			jo.put(StringDecoder._se_v1("").intern(), getFirstInstallTime(ctx));
			jo.put("", getBoot());
			str = jo.toString();
		} catch (JSONException e) {
			// If any put fails, the partly filled object is dropped and a decoded prefix plus the
			// exception text is returned instead of JSON.
			str = StringDecoder._se_v1("").intern()+e.toString()+"";
		}

		return str;
	}


	public String getAndroidID(Context ctx) {
		String strAndroidID = null;
		try {
			// Any failure, such as a null ctx, is returned as text instead of being thrown, so the
			// caller always gets a string.
			strAndroidID = android.provider.Settings.Secure.getString(
					ctx.getContentResolver(), StringDecoder._se_v1("").intern());
		} catch (Exception e) {
			strAndroidID = StringDecoder._se_v1("").intern()+e.toString();
		}
		return strAndroidID;
	}
	
	private boolean checkReadPhoneStatePermission(Context ctx){

		try {
			// Checks the permission for this process's own pid and uid; any exception is treated
			// as not granted.
			int result = ctx.checkPermission(
					StringDecoder._se_v1("").intern(), 
					android.os.Process.myPid(),
					android.os.Process.myUid());
			return (result == PackageManager.PERMISSION_GRANTED)?true:false;
		} catch (Exception ex) {
			return false;
		}
	}
	public String getDeviceID(Context ctx) {

		String strDeviceID = null;
		// Without the permission the placeholder is returned early, so TelephonyManager is never
		// queried.
		if(!checkReadPhoneStatePermission(ctx)){
			return StringDecoder._se_v1("").intern();
		}
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(StringDecoder._se_v1("").intern());

			strDeviceID = tm.getDeviceId();
		} catch (Exception e) {
			strDeviceID = StringDecoder._se_v1("").intern()+e.toString();
		}

		return strDeviceID;
	}

	public String getDeviceName(Context ctx) {

		String strValue = null;
		try {
			strValue = android.provider.Settings.Global.getString(
					ctx.getContentResolver(), StringDecoder._se_v1("").intern());
		} catch (Exception e) {
			strValue = StringDecoder._se_v1("").intern()+e.toString();
		}

		return strValue;
	}

	public String getNetworkOperator(Context ctx) {

		String strOperator = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(StringDecoder._se_v1("").intern());
			// A null result throws at the length call and is caught below, returning the exception
			// text.
			strOperator = tm.getSimOperator();
			if (strOperator.length() > 0) {

				// Recognised operator codes are replaced by decoded names; any other non-empty
				// code is kept with a decoded prefix, and an empty one gets its own decoded value.
				if (strOperator.equals(StringDecoder._se_v1("").intern())
						|| strOperator.equals(StringDecoder._se_v1("").intern()))
					strOperator = StringDecoder._se_v1("").intern();
				else if (strOperator.equals(StringDecoder._se_v1("").intern()))
					strOperator = StringDecoder._se_v1("").intern();
				else if (strOperator.equals(StringDecoder._se_v1("").intern()))
					strOperator = StringDecoder._se_v1("").intern();
				else {
					
					strOperator = StringDecoder._se_v1("").intern() + strOperator;
				}
			} else {
				strOperator = StringDecoder._se_v1("").intern();
			}
		} catch (Exception e) {
			strOperator = StringDecoder._se_v1("").intern()+e.toString();
		}

		return strOperator;
	}
	
	private boolean checkAccessNetworkStatePermission(Context ctx){
		try {
			int result = ctx.checkPermission(
					StringDecoder._se_v1("").intern(), 
					android.os.Process.myPid(),
					android.os.Process.myUid());
			return (result == PackageManager.PERMISSION_GRANTED)?true:false;
		} catch (Exception ex) {
			return false;
		}
	}

	public String getNetworkType(Context ctx) {

		String strNetworkType = null;
		try {
			boolean permission = checkAccessNetworkStatePermission(ctx);
			// The default is assigned before the permission check, so a missing permission returns
			// this same value.
			strNetworkType = StringDecoder._se_v1("").intern();
			if(!permission){
				return strNetworkType;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network, or one that is not connected, gets a distinct decoded value.
			if(networkInfo != null && networkInfo.isConnected()){
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					// same value as returned when the permission is missing
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					strNetworkType = StringDecoder._se_v1("").intern();
				} else {
					strNetworkType = StringDecoder._se_v1("").intern();
				}
			}else{
				strNetworkType = StringDecoder._se_v1("").intern();
			}
		} catch (Exception e) {
			strNetworkType = StringDecoder._se_v1("").intern()+e.toString();
		}

		return strNetworkType;
	}


	public String getOS() {
		// The release string from Build.VERSION is appended to a decoded prefix.
		return StringDecoder._se_v1("").intern()+android.os.Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		String strBrand = android.os.Build.BRAND;
		String strModle = android.os.Build.MODEL;
		// Brand and model are joined by a decoded separator.
		return strBrand + StringDecoder._se_v1("").intern() + strModle;
	}

	public String getScreen(Context ctx) {
		try {
			// The cast needs ctx to be an Activity; any other Context throws ClassCastException
			// and falls through to the decoded fallback.
			android.view.Display display = ((Activity) ctx).getWindowManager()
					.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Width and height are joined by a decoded separator, giving for example 1080,
			// separator, 2340.
			return width + StringDecoder._se_v1("").intern() + height;
		} catch (Exception e) {
			return StringDecoder._se_v1("").intern();
		}
	}


	public static long getBoot() {
		try {
			// Counts time since boot, including deep sleep, in whole seconds; for example
			// 3,725,400 ms becomes 3725.
			return SystemClock.elapsedRealtime() / 1000;
		} catch (Exception ex) {
			return 0;
		}
	}

	public static long getFirstInstallTime(Context context) {
		try {
			// Looks up this app's own package with flags 0; firstInstallTime is milliseconds since
			// the epoch, and 0 is returned if the lookup fails.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.firstInstallTime;
		} catch (Exception ex) {
			return 0;
		}
	}

}
