/*
 * Tests MyCallListner through phone-state broadcasts. A ring followed by idle is a missed call and
 * gets the saved message, while an answered call, a hidden number, or call silence turned off gets
 * no reply. Each ring also sets the ringer mode from the call silence setting while the shut-off
 * is pending.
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

@RunWith(RobolectricTestRunner.class)
public class MyCallListnerTest {

	@Test
	public void missedCallIsAnsweredWithTheSavedMessage() {
		activate("Busy, call you back");
		// call silence alone gates the call reply
		SharedPrefrence.saveSilentTextRing(false);
		missedCall("+15551234567");
		assertEquals("Missed call from : +15551234567", ShadowToast.getTextOfLatestToast());
		ShadowSmsManager.TextSmsParams sent = lastSent();
		assertEquals("+15551234567", sent.getDestinationAddress());
		assertEquals("Busy, call you back", sent.getText());
	}

	@Test
	public void answeredCallOrCallSilenceOffGetsNoReply() {
		activate("Busy");
		// RINGING, then OFFHOOK, then IDLE is an answered call. The listener has to carry the
		// call's state across separate broadcasts to tell it apart from a missed one.
		callState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// a second IDLE broadcast for the same answered call
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(lastSent());

		SharedPrefrence.saveSilentPhoneRing(false);
		missedCall("+15551234567");
		assertNull(lastSent());
	}

	@Test
	public void missedCallFromAHiddenNumberGetsNoReply() {
		activate("Busy");
		// The ringing broadcast carries no EXTRA_INCOMING_NUMBER. Nothing is sent, and the saved
		// number list stays empty.
		missedCall(null);
		assertNull(lastSent());
		assertEquals(0, SharedPrefrence.getNumbers().size());
	}

	@Test
	public void ringingSetsTheRingerByCallSilenceWhileShutOffIsPending() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		activate("Busy");
		callState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
		// activate saved a shut-off one hour ahead, so with call silence on, a ring silences the
		// phone.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		SharedPrefrence.saveSilentPhoneRing(false);
		// Each ring applies the current setting, so turning call silence off restores normal mode
		// on the next ring.
		callState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
