/*
 * Runs each reply rule against a missed call and a text, from separate numbers, through the shared
 * receive and scheduledMinutes helpers. The rules covered are: the optional reply prefix; a delay
 * that becomes an alarm only when it ends before shut-off; the between-replies setting for a
 * repeated number; expiry of a saved number's entry; and silence after shut-off.
 */
package com.pelleria.autotextreply.broadcastrecivers;

import android.content.Intent;

import com.pelleria.autotextreply.model.NumberListModel;
import com.pelleria.autotextreply.model.SaveNumbersModel;
import com.pelleria.autotextreply.util.SharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

import static com.pelleria.autotextreply.broadcastrecivers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply rules that MyCallListner and MyTextListener each hold: every case runs for a missed
 * call (sender 0) and for a text (sender 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

	/**
	 * One number per sender, so the saved entry from one sender's reply cannot block the other's.
	 */
	private static final String[] NUMBER = { "+15550000001", "+15550000002" };

	private static void receive(int sender) {
		if (sender == 0) {
			missedCall(NUMBER[0]);
		} else {
			text(NUMBER[1], "hello");
		}
	}

	/** Minutes from now of the next scheduled reply, which must carry the sender's number. */
	private static long scheduledMinutes(int sender, String message) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// Delayed replies from either listener go to MyCallBroadcastReceiver, with the number and
		// message as extras.
		assertEquals(MyCallBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(NUMBER[sender], intent.getStringExtra("number"));
		assertEquals(message, intent.getStringExtra("message"));
		// Rounded to whole minutes to absorb the milliseconds between scheduling and this read.
		// For example, 299,950 ms rounds to 5.
		return Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / (double) MINUTE);
	}

	@Test
	public void replyStartsWithThePrefixWhenChosen() {
		activate("Busy");
		SharedPrefrence.saveShowAutoReplyText(true);
		for (int sender = 0; sender < 2; sender++) {
			receive(sender);
			assertEquals("Auto Reply :Busy", lastSent().getText());
		}
	}

	@Test
	public void delayBeforeReplySchedulesItOnlyWhenItFallsBeforeShutOff() {
		activate("Busy");
		SharedPrefrence.saveTimeDelayBeforeReply(5);
		for (int sender = 0; sender < 2; sender++) {
			receive(sender);
			assertNull(lastSent());
			assertEquals(5, scheduledMinutes(sender, "Busy"));
		}
		// Clears the saved numbers from the first round, so both senders count as first contact
		// again.
		SharedPrefrence.saveNumbers(null);
		// Shut-off is three minutes ahead, so a five-minute delay would land after it; neither a
		// send nor an alarm follows.
		SharedPrefrence.saveAutoShutOff(System.currentTimeMillis() + 3 * MINUTE);
		for (int sender = 0; sender < 2; sender++) {
			receive(sender);
			assertNull(lastSent());
			assertNull(alarms().getNextScheduledAlarm());
		}
	}

	@Test
	public void repeatNumberFollowsTheBetweenRepliesSetting() {
		activate("Busy");
		for (int sender = 0; sender < 2; sender++) {
			// never again
			SharedPrefrence.saveTimeBetweenEachReply(100);
			receive(sender);
			assertNotNull(lastSent());
			// The same number within the window gets no reply.
			receive(sender);
			assertNull(lastSent());
			// the longer of the two delays
			SharedPrefrence.saveTimeBetweenEachReply(10);
			SharedPrefrence.saveTimeDelayBeforeReply(5);
			receive(sender);
			// Between-replies of 10 beats a delay of 5, so the repeat is scheduled 10 minutes out.
			assertEquals(10, scheduledMinutes(sender, "Busy"));
			// every time
			SharedPrefrence.saveTimeBetweenEachReply(0);
			SharedPrefrence.saveTimeDelayBeforeReply(0);
			receive(sender);
			assertNotNull(lastSent());
			receive(sender);
			assertNotNull(lastSent());
		}
	}

	@Test
	public void numberIsNewAgainOnceItsEntryExpires() {
		activate("Busy");
		SharedPrefrence.saveTimeBetweenEachReply(5);
		for (int sender = 0; sender < 2; sender++) {
			// An entry four minutes old under a five-minute window is still live. The reply is
			// scheduled the full five minutes out, not the one minute that remains.
			answeredMinutesAgo(sender, 4);
			receive(sender);
			assertNull(lastSent());
			assertEquals(5, scheduledMinutes(sender, "Busy"));

			// At six minutes the entry has expired, so the number is new and gets an immediate
			// reply.
			answeredMinutesAgo(sender, 6);
			receive(sender);
			assertEquals(NUMBER[sender], lastSent().getDestinationAddress());
		}
	}

	private static void answeredMinutesAgo(int sender, int minutes) {
		SaveNumbersModel answered = new SaveNumbersModel();
		answered.setContactNo(NUMBER[sender]);
		// MINUTE is a long, so minutes * MINUTE is computed in long arithmetic.
		answered.setArrivedTimeStamp(System.currentTimeMillis() - minutes * MINUTE);
		ArrayList<SaveNumbersModel> list = new ArrayList<SaveNumbersModel>();
		list.add(answered);
		// Replaces the whole saved list with this single entry.
		SharedPrefrence.saveNumbers(new NumberListModel(list));
	}

	@Test
	public void nothingIsSentAfterTheShutOff() {
		activate("Busy");
		// With the shut-off one minute past, both kinds of contact are ignored.
		SharedPrefrence.saveAutoShutOff(System.currentTimeMillis() - MINUTE);
		for (int sender = 0; sender < 2; sender++) {
			receive(sender);
			assertNull(lastSent());
		}
	}
}
