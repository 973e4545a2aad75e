/*
 * Tests MyTextListener with SMS_RECEIVED broadcasts built by Phone.text. A text gets the saved
 * reply, and a text split over several PDUs is answered only once. A text from the phone's own
 * line number only warns, and each text sets the ringer from the text silence setting.
 */
package com.pelleria.autotextreply.broadcastrecivers;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.pelleria.autotextreply.util.SharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static com.pelleria.autotextreply.broadcastrecivers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTextListenerTest {

	@Test
	public void textIsAnsweredWithTheSavedMessage() {
		activate("Driving, reply soon");
		text("+15551234567", "Where are you?");
		assertEquals("You have got message from :+15551234567", ShadowToast.getTextOfLatestToast());
		ShadowSmsManager.TextSmsParams sent = lastSent();
		assertEquals("+15551234567", sent.getDestinationAddress());
		assertEquals("Driving, reply soon", sent.getText());
	}

	@Test
	public void textInTwoPartsIsAnsweredOnce() {
		activate("Busy");
		// Two PDUs in one broadcast form a single message, so exactly one toast and one reply
		// follow.
		text("+15551234567", "first half, ", "second half");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("+15551234567", lastSent().getDestinationAddress());
	}

	@Test
	public void textFromTheOwnNumberOnlyWarns() {
		activate("Busy");
		// Makes the sender equal the phone's own number as TelephonyManager reports it.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550000000");
		text("+15550000000", "note to self");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have message yourself"));
		assertNull(lastSent());
	}

	@Test
	public void textSetsTheRingerByTextSilenceWhileShutOffIsPending() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		activate("Busy");
		text("+15551234567", "hi");
		// With the shut-off one hour ahead and text silence on, an incoming text silences the
		// phone.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		SharedPrefrence.saveSilentTextRing(false);
		// The next text applies the changed setting and brings back normal ringing.
		text("+15551234567", "hi");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
