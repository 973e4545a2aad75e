package com.pelleria.autotextreply.app;

import android.app.Application;

import com.pelleria.autotextreply.util.Global;

/**
 * @desc This is the class for application setup and activity result keys.
 */
public class AutoTextReplyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		// The context is stored first so receivers can reach it through Global before any activity
		// starts.
		Global.setApplicationContext(this);
	}
	
	
	public interface ACTIVITY_RESULT_KEYS {
		public final static String FRIEND_ITEM = "FRIEND_ITEM";
	}
}
