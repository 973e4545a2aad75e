/*
 * Robolectric tests that drive the settings page inside MainActivity by picking spinner positions
 * and clicking its check boxes and button, then checking the result. They read the saved values
 * back through SharedPrefrence's static getters, the device ringer mode through AudioManager, and
 * the intent recorded by the activity's shadow. Each test builds its own activity with start(),
 * and select() must drain the main looper before any saved value is read.
 */
package com.pelleria.autotextreply.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Spinner;

import com.pelleria.autotextreply.MainActivity;
import com.pelleria.autotextreply.R;
import com.pelleria.autotextreply.util.SharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/**
	 * setup() runs the activity through create, start and resume, so the page's views exist before
	 * findViewById is called.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * setSelection delivers the selection listener through the main looper, so idling it makes the
	 * listener save its value before the caller asserts.
	 */
	private static void select(MainActivity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachSpinnerPositionSavesItsMinutesAndIndex() {
		MainActivity activity = start();
		// Minutes expected for each "before reply" position: for example, position 3 must save 10
		// minutes and index 3.
		int[] before = { 0, 1, 5, 10, 20, 30, 60 };
		for (int position = 0; position < before.length; position++) {
			select(activity, R.id.dropdown_timeDelayInReply, position);
			assertEquals(before[position], SharedPrefrence.getTimeDelayBeforeReply());
			assertEquals(position, SharedPrefrence.getTimeDelayBeforeReplyIndex());
		}
		// This list is not in order: position 0 saves 100, position 7 saves 1440 and the last
		// position saves 0.
		int[] between = { 100, 5, 10, 20, 30, 60, 120, 1440, 0 };
		for (int position = 0; position < between.length; position++) {
			select(activity, R.id.dropdown_timeDelayBetweenReply, position);
			assertEquals(between[position], SharedPrefrence.getTimeBetweenEachReply());
			assertEquals(position, SharedPrefrence.getTimeDelayBetweenReplyIndex());
		}
	}

	@Test
	public void spinnersShowTheSavedIndexWhenThePageIsMadeAgain() {
		MainActivity activity = start();
		select(activity, R.id.dropdown_timeDelayInReply, 3);
		select(activity, R.id.dropdown_timeDelayBetweenReply, 7);
		// A second activity reads the indices saved above, so its spinners must come back at
		// positions 3 and 7 while the minutes stay 10 and 1440.
		activity = start();
		assertEquals(3, ((Spinner) activity.findViewById(R.id.dropdown_timeDelayInReply)).getSelectedItemPosition());
		assertEquals(7, ((Spinner) activity.findViewById(R.id.dropdown_timeDelayBetweenReply)).getSelectedItemPosition());
		assertEquals(10, SharedPrefrence.getTimeDelayBeforeReply());
		assertEquals(1440, SharedPrefrence.getTimeBetweenEachReply());
	}

	@Test
	public void silenceBoxesSilenceTheRingerUntilBothAreOff() {
		MainActivity activity = start();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		activity.findViewById(R.id.cb_callSilence).performClick();
		assertTrue(SharedPrefrence.getSilentPhoneRing());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		activity.findViewById(R.id.cb_textSilence).performClick();
		assertTrue(SharedPrefrence.getSilentTextRing());

		// The ringer stays silent while the text box is still on, and it returns to normal only
		// after both boxes are off.
		activity.findViewById(R.id.cb_callSilence).performClick();
		assertFalse(SharedPrefrence.getSilentPhoneRing());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		activity.findViewById(R.id.cb_textSilence).performClick();
		assertFalse(SharedPrefrence.getSilentTextRing());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void replyPrefixBoxSavesTheOption() {
		MainActivity activity = start();
		activity.findViewById(R.id.cb_showAutoReplyInResponse).performClick();
		assertTrue(SharedPrefrence.getShowAutoReplyText());
		// The first click turns the option on and the second turns it off, so the box must start
		// unchecked.
		activity.findViewById(R.id.cb_showAutoReplyInResponse).performClick();
		assertFalse(SharedPrefrence.getShowAutoReplyText());
	}

	@Test
	public void otherAppsOpensTheStoreAddress() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_otherApp).performClick();
		// This gets the intent the click passed to startActivity; if nothing was started it is
		// null and the next line fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/search?q=com.pelleria&hl=en", intent.getDataString());
	}
}
