/*
 * Test helpers shared by the receiver tests. activate saves the preferences an active auto reply
 * has, and callState and text send the phone-state and SMS_RECEIVED broadcasts. Both idle the main
 * looper, so the receivers have run before the caller asserts. lastSent and alarms read the
 * shadowed SmsManager and AlarmManager; lastSent also clears what it read, so each call reports
 * only what was sent since the previous one.
 */
package com.pelleria.autotextreply.broadcastrecivers;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.pelleria.autotextreply.util.SharedPrefrence;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the receivers: it delivers incoming calls and texts as Android
 * broadcasts them, and reads what was sent and scheduled.
 */
public final class Phone {

	/**
	 * One minute in milliseconds, as a long.
	 */
	static final long MINUTE = 60 * 1000;

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves what Activate leaves behind: replies to texts and calls, both silenced, for an hour. */
	static void activate(String message) {
		SharedPrefrence.saveResponseMessage(message);
		SharedPrefrence.saveMissedCallPreference(true);
		SharedPrefrence.saveTextMessagePreference(true);
		SharedPrefrence.saveSilentPhoneRing(true);
		SharedPrefrence.saveSilentTextRing(true);
		SharedPrefrence.saveAutoShutOff(System.currentTimeMillis() + 60 * MINUTE);
		SharedPrefrence.saveIsSaveButtonClicked(true);
		// the phone's SMS manager outlives a test: forget what an earlier test sent
		lastSent();
	}

	static void callState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		// Leaving the extra out, rather than storing null, is how both a hidden caller and the
		// IDLE state arrive.
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		app().sendBroadcast(intent);
		// sendBroadcast only queues delivery. Idling runs the receiver before returning.
		ShadowLooper.idleMainLooper();
	}

	/** Rings with the caller's number, then ends unanswered: the IDLE broadcast has no number. */
	static void missedCall(String number) {
		callState(TelephonyManager.EXTRA_STATE_RINGING, number);
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	/** A text in one PDU a part, as a long text arrives. */
	static void text(String number, String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = deliverPdu(number, parts[i]);
		}
		// pdus and format are the extras Android puts on this broadcast. Every part goes into the
		// same array, so the receiver sees one message in several PDUs.
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", pdus);
		intent.putExtra("format", "3gpp");
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** A GSM SMS-DELIVER PDU from an international number, with the body in UCS-2. */
	static byte[] deliverPdu(String number, String body) {
		// Drops the first character, the '+', leaving only digits. A null number throws here.
		String digits = number.substring(1);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes: 11 for +15551234567.
		pdu.write(digits.length());
		pdu.write(0x91);
		// An odd digit count is padded with F so the digits fill whole bytes.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			// Each pair is written with its digits swapped, low nibble first. For example,
			// "15551234567F" becomes 0x51, 0x55, 0x21, 0x43, 0x65, 0xF7.
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		pdu.write(0x00); // protocol identifier
		pdu.write(0x08); // UCS-2
		// Seven bytes, the size of the timestamp field in a DELIVER PDU.
		byte[] timestamp = { 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 };
		pdu.write(timestamp, 0, timestamp.length);
		// UCS-2 is written as UTF-16BE, two bytes per ordinary character. The length byte counts
		// bytes, so "hello" gives 10.
		byte[] data = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(data.length);
		pdu.write(data, 0, data.length);
		return pdu.toByteArray();
	}

	/**
	 * Returns null when nothing has been sent since the previous call.
	 */
	static ShadowSmsManager.TextSmsParams lastSent() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		return sent;
	}

	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}
}
