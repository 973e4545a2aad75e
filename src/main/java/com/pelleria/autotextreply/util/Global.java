/*
 * Static holder for the application Context that every SharedPrefrence call reads.
 * setApplicationContext has to run before any preference access, otherwise the getter returns null
 * and those calls throw.
 */
package com.pelleria.autotextreply.util;

import android.content.Context;

public class Global {

	public static boolean isRecived = true;
	private static Context applicationContext;


	public static void setApplicationContext(Context applicationContext) {
		Global.applicationContext = applicationContext;
	}
	public static Context getMyApplicationContext() {
		return Global.applicationContext;

	}

	public interface ACTIVITY_RESULT_KEYS {
		String FRIEND_ITEM = "FRIEND_ITEM";

	}




}
