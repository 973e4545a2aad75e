/*
 * Base for the app's pages: after the superclass runs, each resume calls populateView and each
 * pause calls refreshData.
 */
package com.pelleria.autotextreply.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	public abstract void populateView();

	public abstract void refreshData();

	@Override
	public void onResume() {
		super.onResume();
		populateView();
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshData();
	}
}
