package com.pelleria.autotextreply.activity;

import android.support.v4.app.FragmentActivity;

/**
 * @desc This is base class for the activities in the app.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected boolean isFirstTime;

	/**
	 * Subclasses handle the IAction codes here.
	 */
	protected abstract void performUserAction(int action);
}
