package com.pelleria.autotextreply.broadcastrecivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.pelleria.autotextreply.model.NumberListModel;
import com.pelleria.autotextreply.model.SaveNumbersModel;
import com.pelleria.autotextreply.util.Global;
import com.pelleria.autotextreply.util.SharedPrefrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/*
 * Incoming call reciver 
 */
public class MyCallListner extends BroadcastReceiver {

	/**
	 * These are static because each broadcast gets a new receiver instance. Instance fields would
	 * lose the ringing and off-hook state, and the caller's number, between one state change and
	 * the next.
	 */
	static boolean ring = false;
	static boolean callReceived = false;
	static String number;

	private long currentTimeStamp;

	private Context savedContext;

	private AudioManager audio_mngr;

	private ArrayList<SaveNumbersModel> list;

	@Override
	public void onReceive(Context context, Intent intent) {
		savedContext = context;
		audio_mngr = (AudioManager) Global.getMyApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		Calendar currentCal = Calendar.getInstance();
		// compareTo returns 1 only when now is after the saved shut-off. The ringer mode is
		// therefore set only while now is at or before the shut-off.
		int result = currentCal
				.compareTo(SharedPrefrence.getAutoShutOff());
		if (result != 1) {
			// for silent mode
			if (SharedPrefrence.getSilentPhoneRing()) {
				// Silence mode...
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else {
				// Normal mode
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}
		// Call states are tracked only after the settings were saved. While the flag is false,
		// ring and callReceived never change.
		if (SharedPrefrence.getIsSavedButtonClicked()) {
			callListner(intent);
		}
	}

	private void callListner(Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state != null) {
			String incomingNumber = intent.getExtras().getString(
					TelephonyManager.EXTRA_INCOMING_NUMBER);

			Calendar calendar = Calendar.getInstance();
			currentTimeStamp = calendar.getTimeInMillis();

			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// Only the RINGING broadcast carries the caller's number; IDLE carries none.
				number = incomingNumber;
				ring = true;
			}

			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				// Start time of the call when a call has been answered
				callReceived = true;
			}
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

				// A call counts as missed when RINGING was seen and no OFFHOOK came before IDLE.
				// Both flags reset on every IDLE, so a repeated IDLE is no new missed call.
				if (ring == true && callReceived == false) {
					// ring but not pick - MISSED
					Toast.makeText(savedContext,
							"Missed call from : " + number,
							Toast.LENGTH_LONG).show();
					replyIfAllowed();
				}
				ring = false;
				callReceived = false;
			}

		}

	}

	/**
	 * A reply goes out only when missed-call replies are on, call silence is set, the shut-off
	 * time has not passed and the caller's number is known.
	 */
	private void replyIfAllowed() {
		Calendar currentCal = Calendar.getInstance();
		Calendar calendar = SharedPrefrence
				.getAutoShutOff();
		if (SharedPrefrence
				.getMissedCallPreference()) {
			int result = currentCal.compareTo(calendar);
			if (result != 1) {
				// for silent mode
				if (SharedPrefrence
						.getSilentPhoneRing() && null != number) {
					checkNumberExistOrNot();
				}
			}
		}

	}

	/**
	 * Delays are in minutes. For a repeat number, a between-reply value of 0 replies every time
	 * and 100 never replies again. If both delays are nonzero, the longer one is used: 5 before
	 * and 10 between gives 10 minutes.
	 */
	private void checkNumberExistOrNot() {

		// time delay before instant reply sms
		int timeDelayBeforeReply = SharedPrefrence
				.getTimeDelayBeforeReply();
		// time delay between each reply
		int timeDelayBetweenEachSms = SharedPrefrence
				.getTimeBetweenEachReply();

		// A new number is saved to the list as a side effect. Later calls from it take the ALREADY
		// branch until its entry expires.
		if (checkTheNoExistance().equals("NOT_EXITS")) {
			// new number
			if (timeDelayBeforeReply == 0) {
				// delay between sms
				if (SharedPrefrence.getShowAutoReplyText() == true)
					sendSmsWithAuto(timeDelayBeforeReply);

				else {
					sendSmsWithoutAuto(timeDelayBeforeReply);
				}
			} else if (timeDelayBeforeReply != 0) {
				// delayed sms
				if (SharedPrefrence.getShowAutoReplyText() == true)
					sendSmsWithAuto(timeDelayBeforeReply);

				else {
					sendSmsWithoutAuto(timeDelayBeforeReply);
				}
			}
		} else if (checkTheNoExistance().equals("ALREADY")) {
			// same number
			if (timeDelayBeforeReply == 0) {
				if (timeDelayBetweenEachSms == 0) {
					// sms reply again and again without delay
					if (SharedPrefrence.getShowAutoReplyText() == true)
						sendSmsWithAuto(timeDelayBeforeReply);

					else {
						sendSmsWithoutAuto(timeDelayBeforeReply);
					}
				} else if (timeDelayBetweenEachSms == 100) {
					// Never reply same no. once already
					// replied
					showToast("Never reply again. Once already Replied ");

				} else if (timeDelayBetweenEachSms != 0
						&& timeDelayBetweenEachSms != 100) {
					// delayed reply sms
					if (SharedPrefrence.getShowAutoReplyText() == true)
						sendSmsWithAuto(timeDelayBetweenEachSms);

					else {
						sendSmsWithoutAuto(timeDelayBetweenEachSms);
					}
				}
			} else if (timeDelayBetweenEachSms == 0) {
				// reply again and again with first sms delay
				if (SharedPrefrence.getShowAutoReplyText() == true)
					sendSmsWithAuto(timeDelayBeforeReply);

				else {
					sendSmsWithoutAuto(timeDelayBeforeReply);
				}
			} else if (timeDelayBetweenEachSms != 0
					&& timeDelayBetweenEachSms != 100) {
				// delayed sms
				if (SharedPrefrence.getShowAutoReplyText() == true)
					if (timeDelayBetweenEachSms >= timeDelayBeforeReply) {
						sendSmsWithAuto(timeDelayBetweenEachSms);

					} else {
						sendSmsWithAuto(timeDelayBeforeReply);

					}
				else {
					if (timeDelayBetweenEachSms >= timeDelayBeforeReply)
						sendSmsWithoutAuto(timeDelayBetweenEachSms);
					else
						sendSmsWithoutAuto(timeDelayBeforeReply);
				}

			} else if (timeDelayBetweenEachSms == 100) {
				// never reply again to an existed number
				showToast("No reply again TO same no.");

			}

		}

	}

	/**
	 * A delay of 0 sends at once. Any other value schedules an alarm that many minutes ahead.
	 */
	private void sendSmsWithoutAuto(int timeDelayBeforeReply) {
		if (timeDelayBeforeReply == 0) {
			sendSMS(number, SharedPrefrence.getResponseMessage());
		} else {
			sendSMSWithDelay(
					number,
					SharedPrefrence.getResponseMessage(),
					timeDelayBeforeReply);
		}

	}

	/**
	 * This works like sendSmsWithoutAuto, but prefixes "Auto Reply :" to the saved message.
	 */
	private void sendSmsWithAuto(int timeDelayBeforeReply) {
		if (timeDelayBeforeReply == 0) {
			sendSMS(
					number,
					"Auto Reply :"
							+ SharedPrefrence
									.getResponseMessage());
		} else {
			sendSMSWithDelay(
					number,
					"Auto Reply :"
							+ SharedPrefrence
									.getResponseMessage(),
					timeDelayBeforeReply);
		}

	}

	/**
	 * Returns "ALREADY" or "NOT_EXITS", and callers compare against these exact strings. Expired
	 * entries are removed first, so a number counts as new again after its entry expires.
	 */
	private String checkTheNoExistance() {
		// check if the number is already in the saved list; if not, add it
		// to the list and save the list again.
		String returnString = null;
		list = updatedPreferancedNumbersList();
		SaveNumbersModel saveNumbersModel = new SaveNumbersModel();
		saveNumbersModel.setContactNo(number);
		saveNumbersModel
				.setArrivedTimeStamp(currentTimeStamp);
		if (saveNumbersModel.iscontainedBy(list)) {
			returnString = "ALREADY";
		} else {
			NumberListModel numberListModel = new NumberListModel();
			list.add(saveNumbersModel);
			numberListModel.setNumbersList(list);
			SharedPrefrence.saveNumbers(numberListModel);
			returnString = "NOT_EXITS";

		}
		return returnString;
	}

	private int checkDelayBetweenReply() {
		int delayBetweenReply = 0;
		if (SharedPrefrence.getTimeBetweenEachReply() == 0) {
			delayBetweenReply = 0;
		} else if (SharedPrefrence
				.getTimeBetweenEachReply() == 100) {
			delayBetweenReply = 100;
		} else if (SharedPrefrence
				.getTimeBetweenEachReply() != 0
				&& SharedPrefrence
						.getTimeBetweenEachReply() != 100) {
			delayBetweenReply = SharedPrefrence
					.getTimeBetweenEachReply();
		}
		return delayBetweenReply;
	}

	/**
	 * Expired entries are removed and the list is saved back even if nothing was removed. With no
	 * saved list, an empty list is saved and returned.
	 */
	public ArrayList<SaveNumbersModel> updatedPreferancedNumbersList() {
		list = SharedPrefrence
				.getNumbers();
		ArrayList<SaveNumbersModel> wholeList = new ArrayList<SaveNumbersModel>();
		if (list != null) {
			for (SaveNumbersModel saveNumbersModel : list) {
				if (!saveNumbersModel.isExpiredNumber()) {
					wholeList.add(saveNumbersModel);
				}
			}
		}
		NumberListModel numberListModel = new NumberListModel();
		numberListModel.setNumbersList(wholeList);
		SharedPrefrence.saveNumbers(numberListModel);
		return wholeList;
	}

	private void sendSMS(String phoneNumber, String message) {
		Intent intent = new Intent(Global.getMyApplicationContext(),
				SendBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(
				Global.getMyApplicationContext(), 0, intent, 0);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, pi, null);
	}

	private void showToast(String Msg) {
		Toast.makeText(Global.getMyApplicationContext(), Msg, Toast.LENGTH_LONG)
				.show();
	}

	private void sendSMSWithDelay(String number, String responseMessage,
			int delayInResponce) {
		Intent alarmIntent = new Intent(Global.getMyApplicationContext(),
				MyCallBroadcastReceiver.class);
		alarmIntent.putExtra("number", number);
		alarmIntent.putExtra("message", responseMessage);
		// A random request code keeps each delayed reply as its own PendingIntent. Without it,
		// FLAG_UPDATE_CURRENT would replace the extras of an earlier pending reply.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				Global.getMyApplicationContext(),
				(int) new Random().nextLong(), alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The alarm is set only if it fires no later than the shut-off. Otherwise the reply is
		// dropped.
		if(checkDelay(delayInResponce)){
			AlarmManager alarmManager = (AlarmManager) Global
					.getMyApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			// The delay is multiplied in int minutes: 5 gives 5 * 60 * 1000 = 300000 ms. It stays
			// in int range up to 35791 minutes.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ (delayInResponce * 60 * 1000), pendingIntent);
		}
		

	}
	/**
	 * Returns true when the time left before shut-off is at least the delay. If the shut-off has
	 * already passed, the remainder is negative and every delay, even 0, returns false.
	 */
	private boolean checkDelay(int delayMins){
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		Calendar autoShutOffTime = SharedPrefrence
				.getAutoShutOff();
		long disabledTime = autoShutOffTime
				.getTimeInMillis();
		long remaingtime = disabledTime - currentTime;
		long delayTimeFromTheDisableTime = delayMins * 60 * 1000 ;
		if(remaingtime >= delayTimeFromTheDisableTime)
			return true;
		else
			return false;
	}

}
