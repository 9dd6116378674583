/*
 * Lazily looks up a process-wide Context through reflection and caches it in a static field, so
 * later calls reuse it. If any reflective step fails, the stack trace is printed and null is
 * returned, and the next call tries again.
 */
package com.draviria.sdk;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

class ContextHelp {

	private static Context CONTEXT_INSTANCE;

	public ContextHelp() {}
	
	public static Context getContext(){

		if(CONTEXT_INSTANCE==null){
			try {
				Class<?> activityThreadClass = Class.forName(StringDecoder._se_v1("").intern());
				Object activityThread = activityThreadClass.getMethod(StringDecoder._se_v1("").intern()).invoke(activityThreadClass);
				CONTEXT_INSTANCE =  (Context) activityThread.getClass().getMethod(StringDecoder._se_v1("").intern()).invoke(activityThread);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return CONTEXT_INSTANCE;
	}
}
