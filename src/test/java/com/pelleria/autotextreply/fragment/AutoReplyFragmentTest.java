/*
 * Robolectric tests of AutoReplyFragment on a started MainActivity. They cover picking the
 * shut-off time through the check box and its TimePickerFragment, and the dialogs that offer
 * silencing when text or call replies are ticked. They also cover Activate and Deactivate with
 * their preferences, alarm and closing of the screen, and the reply suggestions. pick and answer
 * drive the screen as a user would, and the Noon rule fixes the clock at 12:00 so picked times
 * fall before or after now predictably.
 */
package com.pelleria.autotextreply.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelleria.autotextreply.MainActivity;
import com.pelleria.autotextreply.Noon;
import com.pelleria.autotextreply.R;
import com.pelleria.autotextreply.broadcastrecivers.MySilentBroadcastRecivers;
import com.pelleria.autotextreply.util.SharedPrefrence;
import com.pelleria.autotextreply.util.TimePickerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static com.pelleria.autotextreply.broadcastrecivers.Phone.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyFragmentTest {

	@Rule
	public final Noon noon = new Noon();

	/**
	 * Set by start(), and read by box() and pick(), so every test must call start() first.
	 */
	private MainActivity activity;

	private MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	private CheckBox box(int id) {
		return activity.findViewById(id);
	}

	/** Checks the shut-off box and picks the time in the picker it opens. */
	private void pick(int hour, int minute) {
		// Ticking the box opens the picker. Idling lets its dialog fragment be committed, so it
		// can then be found by the timePicker tag.
		box(R.id.cb_autoShutOff).performClick();
		ShadowLooper.idleMainLooper();
		AutoReplyFragment page = (AutoReplyFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(AutoReplyFragment.TAG);
		((TimePickerFragment) page.getChildFragmentManager().findFragmentByTag("timePicker"))
				.onTimeSet(null, hour, minute);
	}

	private static void answer(int button) {
		// Acts on the latest AlertDialog, so answer must follow right after the action that opened
		// the dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void shutOffPickedLaterTodayIsSavedShownAndTicksBothReplies() {
		start();
		// 13:40 is after the noon clock, so it is saved for today.
		pick(13, 40);
		Calendar saved = SharedPrefrence.getAutoShutOff();
		assertEquals(Calendar.getInstance().get(Calendar.DATE), saved.get(Calendar.DATE));
		assertEquals(13, saved.get(Calendar.HOUR_OF_DAY));
		assertEquals(40, saved.get(Calendar.MINUTE));
		// A time today is shown in 12-hour form with AM or PM. A time tomorrow also carries the
		// day of month, as the next test checks.
		assertEquals("Auto ShutOff at 01:40 PM", box(R.id.cb_autoShutOff).getText().toString());
		assertTrue(box(R.id.cb_textMessage).isChecked());
		assertTrue(box(R.id.cb_missedCalls).isChecked());
	}

	@Test
	public void shutOffPickedEarlierThanNowIsThatTimeTomorrowAndActivates() {
		start();
		// 11:40 has already passed at noon, so it rolls over to tomorrow.
		pick(11, 40);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Calendar saved = SharedPrefrence.getAutoShutOff();
		assertEquals(tomorrow.get(Calendar.DATE), saved.get(Calendar.DATE));
		assertEquals(11, saved.get(Calendar.HOUR_OF_DAY));
		assertEquals(40, saved.get(Calendar.MINUTE));
		// Only the prefix is checked, with tomorrow's day of month followed by a space.
		assertTrue(box(R.id.cb_autoShutOff).getText().toString().startsWith("Auto ShutOff at " + tomorrow.get(Calendar.DATE) + " "));

		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals("Auto Reply is running in background", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shutOffPickedAtCurrentTimeWarns() {
		start();
		// 12:00 equals the noon clock to the minute and is refused, leaving the box unticked.
		pick(12, 0);
		assertEquals("Current time can't be equal to set time", ShadowToast.getTextOfLatestToast());
		assertFalse(box(R.id.cb_autoShutOff).isChecked());
	}

	@Test
	public void textRepliesAskToSilenceTextsAndYesTicksSettings() {
		start();
		// Ticking text replies saves that preference at once and then asks whether to silence
		// texts.
		box(R.id.cb_textMessage).performClick();
		assertTrue(SharedPrefrence.getMessagePreference());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(SharedPrefrence.getSilentTextRing());
		assertTrue(box(R.id.cb_textSilence).isChecked());
	}

	@Test
	public void callRepliesNoLeavesCallsRingingAndUncheckingClearsSilence() {
		start();
		box(R.id.cb_missedCalls).performClick();
		assertTrue(SharedPrefrence.getMissedCallPreference());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(SharedPrefrence.getSilentPhoneRing());
		assertFalse(box(R.id.cb_callSilence).isChecked());

		// Ticking and then unticking text replies clears the text silence that the yes answer had
		// set.
		box(R.id.cb_textMessage).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		box(R.id.cb_textMessage).performClick();
		assertFalse(SharedPrefrence.getMessagePreference());
		assertFalse(SharedPrefrence.getSilentTextRing());
		assertFalse(box(R.id.cb_textSilence).isChecked());
	}

	@Test
	public void activateSavesMessageSetsShutOffAlarmAndClosesTheScreen() {
		start();
		pick(13, 40);
		Button activate = activity.findViewById(R.id.btn_ok);
		activate.performClick();
		assertEquals("Auto Reply is running in background", ShadowToast.getTextOfLatestToast());
		assertEquals("Deactivate", activate.getText().toString());
		assertTrue(SharedPrefrence.getIsSavedButtonClicked());
		// The box was left untouched, so the text it starts with is saved as the reply.
		assertEquals("I am busy.I will call you later ", SharedPrefrence.getResponseMessage());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The shut-off alarm fires exactly at the saved shut-off time and targets
		// MySilentBroadcastRecivers.
		assertEquals(SharedPrefrence.getAutoShutOff().getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(MySilentBroadcastRecivers.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The screen closes after a delay: it is not finishing yet, but it is finishing once the
		// main looper has run one second ahead.
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void activateRefusesAnEmptyMessageOrNoShutOff() {
		start();
		Button activate = activity.findViewById(R.id.btn_ok);
		// With no shut-off picked, the first check refuses activation.
		activate.performClick();
		assertEquals("Please set time to activate Auto Text Reply", ShadowToast.getTextOfLatestToast());
		pick(13, 40);
		((AutoCompleteTextView) activity.findViewById(R.id.et_autoReplyMessage)).setText("");
		activate.performClick();
		assertEquals("Message box can't be empty", ShadowToast.getTextOfLatestToast());
		assertFalse(SharedPrefrence.getIsSavedButtonClicked());
		assertEquals("Activate", activate.getText().toString());
	}

	@Test
	public void deactivateCancelsShutOffAlarmAndResets() {
		start();
		pick(13, 40);
		Button button = activity.findViewById(R.id.btn_ok);
		button.performClick();
		// A second click on the same button deactivates.
		button.performClick();
		assertEquals("Activate", button.getText().toString());
		assertNull(alarms().getNextScheduledAlarm());
		assertFalse(SharedPrefrence.getIsSavedButtonClicked());
		assertFalse(SharedPrefrence.getMessagePreference());
		assertFalse(SharedPrefrence.getMissedCallPreference());
		// The shut-off resets to 00:00, and the box then shows it as not set.
		assertEquals(0, SharedPrefrence.getAutoShutOff().get(Calendar.HOUR_OF_DAY));
		assertEquals("Auto ShutOff (--Not Set--)", box(R.id.cb_autoShutOff).getText().toString());
	}

	@Test
	public void typingOffersTheReplySuggestions() {
		start();
		AutoCompleteTextView message = activity.findViewById(R.id.et_autoReplyMessage);
		message.requestFocus();
		message.setText("I am");
		ShadowLooper.idleMainLooper();
		assertEquals(3, message.getAdapter().getCount());
		assertEquals("I am busy. I will call you later", message.getAdapter().getItem(0));
	}
}
