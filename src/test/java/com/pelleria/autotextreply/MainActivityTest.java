/*
 * Robolectric tests of MainActivity's pager and start-up. They check that both pages are reachable
 * by tag, that the header buttons and page changes recolour the buttons and refresh the settings
 * page, and that the welcome dialog shows on first start and then only after the saved shut-off
 * has passed. Each test builds a fresh activity with start(), and the Noon rule fixes the local
 * time of day.
 */
package com.pelleria.autotextreply;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelleria.autotextreply.fragment.AutoReplyFragment;
import com.pelleria.autotextreply.fragment.SettingFragment;
import com.pelleria.autotextreply.util.SharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final Noon noon = new Noon();

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int color(MainActivity activity, int button) {
		// Assumes each header button's background is a plain ColorDrawable; any other drawable
		// fails the cast.
		return ((ColorDrawable) activity.findViewById(button).getBackground()).getColor();
	}

	@Test
	public void startsOnAutoReplyPageWithBothPagesFoundByTag() {
		MainActivity activity = start();
		ViewPager pager = activity.findViewById(R.id.pager);
		FragmentManager fragments = activity.getSupportFragmentManager();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(fragments.findFragmentByTag(AutoReplyFragment.TAG) instanceof AutoReplyFragment);
		assertTrue(fragments.findFragmentByTag(SettingFragment.TAG) instanceof SettingFragment);
		assertNotNull(pager.findViewWithTag(SettingFragment.TAG));
	}

	@Test
	public void buttonsAndSwipeSwitchPageColorAndRefreshSettings() {
		MainActivity activity = start();
		ViewPager pager = activity.findViewById(R.id.pager);
		// bg_color marks the selected page's button, and primary_black marks the other one.
		int selected = activity.getResources().getColor(R.color.bg_color);
		int other = activity.getResources().getColor(R.color.primary_black);
		// saved elsewhere while the settings page is already made
		SharedPrefrence.saveSilentPhoneRing(true);

		activity.findViewById(R.id.btn_settingsSettings).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, color(activity, R.id.btn_settingsSettings));
		assertEquals(other, color(activity, R.id.btn_autoReplySettings));
		// The box shows the value saved after the page was built, so moving to the settings page
		// must reread the preferences.
		assertTrue(((CheckBox) activity.findViewById(R.id.cb_callSilence)).isChecked());

		// a swipe back ends in onPageSelected
		pager.setCurrentItem(0);
		assertEquals(selected, color(activity, R.id.btn_autoReplySettings));
		assertEquals(other, color(activity, R.id.btn_settingsSettings));

		activity.findViewById(R.id.btn_autoReplySettings).performClick();
		// The click goes to page 0 and the setCurrentItem to page 1, yet the settings button ends
		// up coloured. This shows the colouring follows the last page change, not the last button
		// pressed.
		pager.setCurrentItem(1);
		assertEquals(selected, color(activity, R.id.btn_settingsSettings));
	}

	@Test
	public void welcomeShowsOnFirstStart() {
		start();
		ShadowAlertDialog welcome = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Welcome To AutoTest Reply!! ", welcome.getTitle().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void welcomeShowsAgainOnlyOnceShutOffHasPassed() {
		start();
		// Counts the dialogs shown so far, so each later start can be measured as adding none or
		// exactly one.
		int shown = ShadowDialog.getShownDialogs().size();
		// A shut-off one hour ahead is still pending, so the next start adds no welcome.
		SharedPrefrence.saveAutoShutOff(System.currentTimeMillis() + 60 * 60 * 1000);
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// A shut-off one minute in the past makes the next start show the welcome again, adding
		// exactly one dialog.
		SharedPrefrence.saveAutoShutOff(System.currentTimeMillis() - 60 * 1000);
		start();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}
}
