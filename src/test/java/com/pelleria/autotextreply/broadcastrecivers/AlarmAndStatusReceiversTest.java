/*
 * Tests the receivers that act on alarms and SMS results: a delayed reply's alarm sends the text,
 * MyMessageBroadcastReciver sends when broadcast to directly, and the shut-off alarm set by
 * Activate clears the reply settings and restores the ringer. A further test checks that the
 * sent-status PendingIntent toasts each SMS result code. Phone supplies the fake calls and texts
 * and reads back what was sent or scheduled.
 */
package com.pelleria.autotextreply.broadcastrecivers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.SmsManager;

import com.pelleria.autotextreply.MainActivity;
import com.pelleria.autotextreply.Noon;
import com.pelleria.autotextreply.R;
import com.pelleria.autotextreply.util.SharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.pelleria.autotextreply.broadcastrecivers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndStatusReceiversTest {

	@Rule
	public final Noon noon = new Noon();

	/**
	 * send() only queues the broadcast. Idling the main looper delivers it before the assertions
	 * run.
	 */
	private static void fire(PendingIntent alarm) throws Exception {
		alarm.send();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void delayedReplyIsSentWhenItsAlarmFires() throws Exception {
		activate("Busy");
		// A one-minute delay puts the reply into an alarm instead of sending it at once, so the
		// alarm must be fired to see it sent.
		SharedPrefrence.saveTimeDelayBeforeReply(1);
		missedCall("+15551234567");
		fire(alarms().getNextScheduledAlarm().operation);
		assertEquals("Your message sended with delay To:\n+15551234567", ShadowToast.getTextOfLatestToast());
		ShadowSmsManager.TextSmsParams sent = lastSent();
		assertEquals("+15551234567", sent.getDestinationAddress());
		assertEquals("Busy", sent.getText());
	}

	@Test
	public void messageAlarmReceiverSendsTheSameWay() {
		// The extras named number and message are what the receiver reads to address and fill the
		// text.
		app().sendBroadcast(new Intent(app(), MyMessageBroadcastReciver.class)
				.putExtra("number", "+15551234567").putExtra("message", "Busy"));
		ShadowLooper.idleMainLooper();
		assertEquals("Your message sended with delay To:\n+15551234567", ShadowToast.getTextOfLatestToast());
		assertEquals("Busy", lastSent().getText());
	}

	@Test
	public void shutOffAlarmSetByActivateEndsAutoReply() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activate("Busy");
		// With the flag false, the click activates rather than deactivates, using the shut-off
		// that activate saved one hour ahead. The nonzero delays make the shut-off's reset to zero
		// visible.
		SharedPrefrence.saveIsSaveButtonClicked(false);
		SharedPrefrence.saveTimeDelayBeforeReply(5);
		SharedPrefrence.saveTimeBetweenEachReply(10);
		activity.findViewById(R.id.btn_ok).performClick();

		// The only pending alarm is the shut-off, because no reply has been delayed in this test.
		fire(alarms().getNextScheduledAlarm().operation);
		assertEquals("AutoText Time Over", ShadowToast.getTextOfLatestToast());
		assertFalse(SharedPrefrence.getIsSavedButtonClicked());
		assertFalse(SharedPrefrence.getSilentPhoneRing());
		assertFalse(SharedPrefrence.getSilentTextRing());
		assertEquals(0, SharedPrefrence.getTimeDelayBeforeReply());
		assertEquals(0, SharedPrefrence.getTimeBetweenEachReply());
		Calendar shutOff = SharedPrefrence.getAutoShutOff();
		assertEquals(Calendar.getInstance().get(Calendar.DATE), shutOff.get(Calendar.DATE));
		// After shut-off the saved time is today's 00:00, a fixed local time under the Noon rule.
		assertEquals(0, shutOff.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, shutOff.get(Calendar.MINUTE));
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// Once shut off, neither a text nor a missed call is answered.
		text("+15551234567", "hi");
		missedCall("+15551234567");
		assertNull(lastSent());
	}

	@Test
	public void sendStatusToastsTheResultOfTheSentText() throws Exception {
		activate("Busy");
		text("+15551234567", "hi");
		// This PendingIntent is the one handed to SmsManager with the reply. Sending it with each
		// result code plays the radio's report back to the status receiver.
		PendingIntent sentIntent = lastSent().getSentIntent();
		int[] codes = { Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
				SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF };
		String[] toasts = { "Message sent", "Generic failure", "No service", "Null PDU", "Radio off" };
		// codes and toasts are index-aligned: each result code must produce the toast at the same
		// index.
		for (int i = 0; i < codes.length; i++) {
			sentIntent.send(app(), codes[i], null);
			ShadowLooper.idleMainLooper();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
