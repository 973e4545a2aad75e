/*
 * Auto-replies to incoming SMS. onReceive sets the ringer mode and, when the saved flag is set,
 * textListner joins the message parts and records the sender. replyIfAllowed then checks the
 * stored preferences and the shut-off time, and checkNumberExistOrNot picks a delay in minutes
 * from the settings and whether the sender is already in the stored list. Each reply is either
 * sent at once through SmsManager, with the sent status going to SendBroadcastReceiver, or
 * scheduled with AlarmManager to fire MyCallBroadcastReceiver with the number and text. The fields
 * number and currentTimeStamp are set in textListner before the later steps read them.
 */
package com.pelleria.autotextreply.broadcastrecivers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.pelleria.autotextreply.model.NumberListModel;
import com.pelleria.autotextreply.model.SaveNumbersModel;
import com.pelleria.autotextreply.util.Global;
import com.pelleria.autotextreply.util.SharedPrefrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class MyTextListener extends BroadcastReceiver {
	private String recMsgString;
	private SmsMessage recMsg;
	private String number;
	private byte[] data;
	private ArrayList<SaveNumbersModel> list;
	private AudioManager audio_mngr;
	long currentTimeStamp;
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	@Override
	public void onReceive(Context context, Intent intent) {
		audio_mngr = (AudioManager) Global.getMyApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		Calendar currentTime = Calendar.getInstance();
		Calendar autoShutOFFTime = SharedPrefrence.getAutoShutOff();

		// Calendar.compareTo returns 1 when now is after the shut-off time, so the ringer is only
		// changed up to that time and is left alone afterwards.
		if (!(currentTime.compareTo(autoShutOFFTime) == 1)) {
			if (SharedPrefrence.getSilentTextRing()) {
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else {
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}
		// The ringer change above happens for every message, but replies are only handled once the
		// saved flag is set.
		if (SharedPrefrence.getIsSavedButtonClicked() == true) {
			textListner(intent);
		}

	}

	private void textListner(Intent intent) {
		Bundle bundle = intent.getExtras();

		if (null != bundle) {
			// A message split into several PDUs is read part by part and answered once, after the
			// last part.
			Object smsObj[] = (Object[]) bundle.get("pdus");
			for (int i = 0; i < smsObj.length; i++) {
				recMsg = SmsMessage.createFromPdu((byte[]) smsObj[i]);

				try {
					data = recMsg.getUserData();
				} catch (Exception e) {
				}
				if (null != data) {
					// Each user-data byte is cast straight to a char and appended to recMsgString.
					for (int index = 0; index < data.length; ++index) {
						recMsgString += Character.toString((char) data[index]);
					}
				}
				if (i < smsObj.length - 1) {
					continue;
				}

				TelephonyManager tm = (TelephonyManager) Global
						.getMyApplicationContext().getSystemService(
								Context.TELEPHONY_SERVICE);

				String myPhnNo = tm.getLine1Number();
				// The sender comes from the last part and stays in a field, together with
				// currentTimeStamp, for checkTheNoExistance and the send methods.
				number = recMsg.getOriginatingAddress();
				// the own line number is often unavailable and comes back null
				if (myPhnNo != null && myPhnNo.equals(number)) {
					showToast("You have message yourself \nAuto reply is active if you are free \nplease deactivate auto text reply"
							+ number);
				} else {
					if (null != number) {
						Calendar currentTime = Calendar.getInstance();
						currentTimeStamp = currentTime.getTimeInMillis();
						showToast("You have got message from :" + number);
						replyIfAllowed();
					}
				}
			}
		}
	}

	/**
	 * The sender list is only read and updated when every check passes, so a message that arrives
	 * outside these conditions does not record its sender.
	 */
	private void replyIfAllowed() {
		Calendar currentTime = Calendar.getInstance();

		Calendar autoShutOFFTime = SharedPrefrence.getAutoShutOff();
		// reply only while message replying is on and the current time
		// has not passed the auto shut-off time.
		if (SharedPrefrence.getMessagePreference()) {

			if (!(currentTime.compareTo(autoShutOFFTime) == 1)) {

				// silent text ring must be on as well
				if (SharedPrefrence.getSilentTextRing()) {

					checkNumberExistOrNot();
				}
			}
		}
	}

	/**
	 * Delays are in minutes, because sendSMSWithDelay multiplies them by 60 000, and a gap of 100
	 * blocks repeat replies to a known sender.
	 */
	private void checkNumberExistOrNot() {

		int timeDelayBeforeReply = SharedPrefrence
				.getTimeDelayBeforeReply();
		int timeBetweenEachReply = SharedPrefrence.getTimeBetweenEachReply();
		// On a first contact checkTheNoExistance stores the sender, so the next message from that
		// number takes the ALREADY branch. The else-if below calls it a second time, which reads
		// and prunes the list again.
		if (checkTheNoExistance().equals("NOT_EXITS")) {
			// the number is not in the list yet, so only the delay
			// before the first reply matters.
			if (timeDelayBeforeReply == 0) {
				// no delay set, the response can be sent right away.
				if (SharedPrefrence.getShowAutoReplyText()) {
					// prefix the reply with the auto reply text when
					// that option is on.
					sendSmsWithAuto(timeDelayBeforeReply);

				} else {
					sendSmsWithoutAuto(timeDelayBeforeReply);
				}

			} else if (!(timeDelayBeforeReply == 0)) {

				showToast("Delay : " + timeDelayBeforeReply);
				if (SharedPrefrence.getShowAutoReplyText()) {

					sendSmsWithAuto(timeDelayBeforeReply);

				} else {
					sendSmsWithoutAuto(timeDelayBeforeReply);
				}

			}
		} else if (checkTheNoExistance().equals("ALREADY")) {
			// the number already exists, so the delay between two
			// replies has to be taken into account too.
			if ((timeDelayBeforeReply == 0)) {

				// both delays zero: no timing needed
				if (timeBetweenEachReply == 0) {
					if (SharedPrefrence.getShowAutoReplyText()) {

						sendSmsWithAuto(timeDelayBeforeReply);
					} else {
						sendSmsWithoutAuto(timeDelayBeforeReply);
					}

				} else if (!(timeBetweenEachReply == 0)
						&& !(timeBetweenEachReply == 100)) {

					// With no initial delay, a known sender waits for the gap time. If the gap is
					// 100 here, no branch matches, so nothing is sent and no toast is shown.
					if (SharedPrefrence.getShowAutoReplyText()) {
						sendSmsWithAuto(timeBetweenEachReply);
					} else {
						sendSmsWithoutAuto(timeBetweenEachReply);

					}

				}

			} else if (!(timeDelayBeforeReply == 0)) {
				// both delays set: the larger one is used.

				if (timeBetweenEachReply == 0) {

					if (SharedPrefrence.getShowAutoReplyText()) {
						sendSmsWithAuto(timeDelayBeforeReply);
					} else {
						sendSmsWithoutAuto(timeDelayBeforeReply);

					}
				} else if (!(timeBetweenEachReply == 0)
						&& !(timeBetweenEachReply == 100)) {

					if (SharedPrefrence.getShowAutoReplyText()) {
						// The larger of the two values is used. For example, a delay of 5 and a
						// gap of 3 schedule the reply after 5 minutes.
						if (timeBetweenEachReply >= timeDelayBeforeReply) {
							sendSmsWithAuto(timeBetweenEachReply);
						}
						else {
							sendSmsWithAuto(timeDelayBeforeReply) ;
						}

					} else {
						if (timeBetweenEachReply >= timeDelayBeforeReply) {
							sendSmsWithoutAuto(timeBetweenEachReply);

						}
						else {
							sendSmsWithoutAuto(timeDelayBeforeReply);
						}

					}

				}

				else if (timeBetweenEachReply == 100) {
					// 100 means no repeated reply to the same number
					showToast("Not send again from same no.");
				}

			}

		}

	}

	private void sendSmsWithoutAuto(int timeDelayBeforeReply) {
		// A zero delay sends at once. Any other value goes through sendSMSWithDelay, which drops
		// the reply if it would fire after shut-off.
		if (timeDelayBeforeReply == 0) {
			sendSMS(number, SharedPrefrence.getResponseMessage());
		} else {
			sendSMSWithDelay(number, SharedPrefrence.getResponseMessage(),
					timeDelayBeforeReply);
		}

	}

	private void sendSmsWithAuto(int timeDelayBeforeReply) {

		if (timeDelayBeforeReply == 0) {
			// Same routing as sendSmsWithoutAuto, but the stored response gets the "Auto Reply :"
			// prefix.
			sendSMS(number, "Auto Reply :"
					+ SharedPrefrence.getResponseMessage());
		} else {
			sendSMSWithDelay(number, "Auto Reply :"
					+ SharedPrefrence.getResponseMessage(),
					timeDelayBeforeReply);
		}

	}

	private String checkTheNoExistance() {
		// The list is pruned before the membership test, so a sender whose entry has expired
		// counts as new and is added again with the current timestamp.
		list = updatedPreferancedNumbersList();
		SaveNumbersModel newNumberModel = new SaveNumbersModel();
		newNumberModel.setContactNo(number);
		newNumberModel.setArrivedTimeStamp(currentTimeStamp);
		String returnStatus;
		if ((newNumberModel.iscontainedBy(list))) {
			returnStatus = "ALREADY";
		} else {
			NumberListModel numberListModel = new NumberListModel();
			list.add(newNumberModel);
			numberListModel.setNumbersList(list);
			SharedPrefrence.saveNumbers(numberListModel);
			returnStatus = "NOT_EXITS";
		}
		return returnStatus;

	}

	/**
	 * Each branch ends up returning the stored gap value unchanged, whether it is 0, 100 or
	 * anything else.
	 */
	private int checkDelayBetweenReply() {
		int returnValue = 0;
		if (SharedPrefrence.getTimeBetweenEachReply() == 0) {
			returnValue = 0;
		} else if (SharedPrefrence.getTimeBetweenEachReply() == 100) {
			returnValue = 100;
		} else if (!(SharedPrefrence.getTimeBetweenEachReply() == 0)
				&& !(SharedPrefrence.getTimeBetweenEachReply() == 100)) {
			returnValue = SharedPrefrence.getTimeBetweenEachReply();
		}
		return returnValue;
	}

	/**
	 * Keeps the entries whose isExpiredNumber is false, writes that list back to preferences and
	 * returns it. A null stored list produces, and saves, an empty list.
	 */
	public ArrayList<SaveNumbersModel> updatedPreferancedNumbersList() {
		ArrayList<SaveNumbersModel> listToReturn = new ArrayList<>();
		list = SharedPrefrence.getNumbers();
		if (null != list) {
			Iterator<SaveNumbersModel> numberList = list.iterator();

			while (numberList.hasNext()) {
				SaveNumbersModel model = numberList.next();
				if (!(model.isExpiredNumber())) {
					listToReturn.add(model);
				}

			}

		}
		NumberListModel listModel = new NumberListModel();
		listModel.setNumbersList(listToReturn);
		SharedPrefrence.saveNumbers(listModel);
		return listToReturn;

	}

	private void sendSMS(String phoneNumber, String message) {
		Intent intent = new Intent(Global.getMyApplicationContext(),
				SendBroadcastReceiver.class);
		// The sent PendingIntent lets SendBroadcastReceiver report the outcome. No delivery intent
		// is passed.
		PendingIntent pi = PendingIntent.getBroadcast(
				Global.getMyApplicationContext(), 0, intent, 0);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, pi, null);

	}

	private void showToast(String Msg) {
		Toast.makeText(Global.getMyApplicationContext(), Msg, Toast.LENGTH_LONG)
				.show();

	}

	private void sendSMSWithDelay(String phoneNumber, String message,
			int timeDelayBeforeReply) {
		Intent myIntent = new Intent(Global.getMyApplicationContext(),
				MyCallBroadcastReceiver.class);
		myIntent.putExtra("number", phoneNumber);
		myIntent.putExtra("message", message);
		// A random request code gives each scheduled reply its own PendingIntent. With a shared
		// code, FLAG_UPDATE_CURRENT would overwrite the number and message of an earlier pending
		// reply.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				Global.getMyApplicationContext(),
				(int) new Random().nextLong(), myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// If the reply would fire after the shut-off time, no alarm is set and the reply is never
		// sent.
		if (checkDelay(timeDelayBeforeReply)) {
			AlarmManager alarmManager = (AlarmManager) Global
					.getMyApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			// Converts minutes to milliseconds, so a delay of 5 fires 300 000 ms from now.
			// RTC_WAKEUP wakes the device if it is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ (timeDelayBeforeReply * 60 * 1000),
					pendingIntent);
		}
	}

	private boolean checkDelay(int timeDelayBeforeReply) {
		Calendar currentTime = Calendar.getInstance();
		Calendar stopTime = SharedPrefrence.getAutoShutOff();

		boolean toNotify;
		// True when the time left before shut-off is at least the delay. For example, shut-off in
		// 10 minutes with a delay of 15 compares 600 000 against 900 000 and gives false.
		if ((stopTime.getTimeInMillis() - currentTime.getTimeInMillis()) >= (timeDelayBeforeReply * 60 * 1000)) {
			toNotify = true;
		} else {
			toNotify = false;
		}

		return toNotify;

	}

}
