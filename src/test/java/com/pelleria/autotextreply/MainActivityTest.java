package com.pelleria.autotextreply;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.pelleria.autotextreply.fragment.AutoReplyFragment;
import com.pelleria.autotextreply.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnAutoReplyPageWithBothPagesFoundByTag() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		FragmentManager fragments = activity.getSupportFragmentManager();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(fragments.findFragmentByTag(AutoReplyFragment.TAG) instanceof AutoReplyFragment);
		assertTrue(fragments.findFragmentByTag(SettingFragment.TAG) instanceof SettingFragment);
		assertNotNull(pager.findViewWithTag(SettingFragment.TAG));
	}
}
