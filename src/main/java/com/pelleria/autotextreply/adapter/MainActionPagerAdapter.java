/*
 * Supplies a ViewPager with two fragment pages by building one shared FragmentTransaction across
 * the instantiateItem and destroyItem calls of a pager update and committing it once in
 * finishUpdate. instantiateItem reattaches a fragment the manager already holds under the page's
 * tag, and destroyItem detaches rather than removes, so an off-screen page keeps its fragment and
 * state in the manager. isViewFromObject matches a page through the fragment's own view.
 */
package com.pelleria.autotextreply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelleria.autotextreply.fragment.AutoReplyFragment;
import com.pelleria.autotextreply.fragment.SettingFragment;

/**
 * Holds the two pages: 0 is the auto reply page, 1 the settings page. Each fragment is added under
 * its TAG, so MainActivity can find the settings page with findFragmentByTag.
 */
public class MainActionPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	/**
	 * Open transaction for the current pager update. It is null between updates and is created by
	 * whichever of instantiateItem or destroyItem runs first.
	 */
	private FragmentTransaction transaction;

	public MainActionPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = position == 0 ? AutoReplyFragment.TAG : SettingFragment.TAG;
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// a fragment kept by the manager is attached again, else a new one is added
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = position == 0 ? new AutoReplyFragment() : new SettingFragment();
			transaction.add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detach keeps the fragment registered under its tag, which lets instantiateItem find it
		// again instead of adding a second copy.
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Executes at once rather than being queued, so the pages' views exist when the pager
			// next matches them. The state-loss variant does not throw when an update comes after
			// the activity has saved its state.
			transaction.commitNowAllowingStateLoss();
			// Reset so the next update starts a fresh transaction instead of reusing one that has
			// already been committed.
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view must be the fragment's own root view. A fragment whose view is not yet
		// created returns null and matches no view.
		return ((Fragment) object).getView() == view;
	}
}
