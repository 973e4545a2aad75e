/*
 * Runs the main auto-reply page: the user types a reply message, ticks text-message and
 * missed-call replying, picks a shut-off time, and presses the button to activate or deactivate.
 * All state lives in SharedPrefrence and is shared with the settings page: the activation flag,
 * the reply message, the shut-off time, the two reply preferences and the two silent-ring flags.
 * Activating stores the message and schedules a MySilentBroadcastRecivers broadcast at the
 * shut-off time. Deactivating, or unticking shut-off, cancels that broadcast and runs
 * resetAutoShutOff. An unset shut-off is stored as 00:00 of the reset day, and the lifecycle
 * callbacks keep re-syncing the boxes, button label and ringer against whether that time is past.
 */
package com.pelleria.autotextreply.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleria.autotextreply.MainActivity;
import com.pelleria.autotextreply.R;
import com.pelleria.autotextreply.broadcastrecivers.MySilentBroadcastRecivers;
import com.pelleria.autotextreply.interfaces.TextCallAlertListener;
import com.pelleria.autotextreply.interfaces.TimePickerInterface;
import com.pelleria.autotextreply.util.Global;
import com.pelleria.autotextreply.util.IAction;
import com.pelleria.autotextreply.util.MyDialogs;
import com.pelleria.autotextreply.util.SharedPrefrence;
import com.pelleria.autotextreply.util.TimePickerFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Handles its own clicks, box changes, time picks, silent-mode dialog answers and text changes, so
 * every listener registered in onCreateView points back at this instance.
 */
public class AutoReplyFragment extends BaseFragment implements View.OnClickListener, TimePickerInterface,
		CompoundButton.OnCheckedChangeListener, TextCallAlertListener, TextWatcher {

	public static String TAG = "AutoReplyFragment";

	private Button activateButton;
	private CheckBox textMessageCB;
	private CheckBox missedPhoneCallsCB;
	private CheckBox autoShutOffCB;
	private AutoCompleteTextView autoReplyMessage;
	/**
	 * Read before onCreateView stores false, so it is true only while the stored value was still
	 * true before this creation.
	 */
	private boolean isFirstTime;
	/**
	 * Counter for picks equal to the current minute; it rests at 1 between picks.
	 */
	private int flag = 1;
	TextView selectionTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The read comes before the save below; in the reverse order the welcome dialog would
		// never see a first run.
		isFirstTime = SharedPrefrence.getIsFirstTime();
		View root = inflater.inflate(R.layout.auto_reply_fragment_root_view, container, false);
		root.setTag(TAG);
		SharedPrefrence.saveIsFirstTime(false);

		final Calendar calendar = Calendar.getInstance();
		Calendar autoShutOffTime = SharedPrefrence.getAutoShutOff();

		// Calendar.compareTo gives 1 when now is after the stored shut-off. Because a reset stores
		// 00:00 of its day, an unset shut-off is almost always past, so the welcome dialog shows
		// whenever no shut-off is set, as well as on first run.
		if (calendar.compareTo(autoShutOffTime) == 1 || isFirstTime) {

			MyDialogs.showPositiveDialog("Welcome To AutoTest Reply!! ",
					"This is an app for Auto Texting. Press Activate button for activating the app If you are busy and not able to pick the call or reply to message. Set time and activate app when ever you are busy and You will be able to send auto text  on missed calls and Text messages. And you can set silent text message notification as well as call ring tone",
					"OK", getActivity());

		}
		activateButton = root.findViewById(R.id.btn_ok);
		textMessageCB = root.findViewById(R.id.cb_textMessage);
		missedPhoneCallsCB = root.findViewById(R.id.cb_missedCalls);
		autoShutOffCB = root.findViewById(R.id.cb_autoShutOff);
		autoReplyMessage = root.findViewById(R.id.et_autoReplyMessage);
        // The field always starts with this fixed text, not with the stored response message.
        autoReplyMessage.setText("I am busy.I will call you later ");
		// Autocomplete suggestions for the message field come from a string-array resource.
		String[] suggestions = getResources().getStringArray(R.array.list_of_countries);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				suggestions);
		autoReplyMessage.setAdapter(adapter);
		// The boxes are restored before their listeners are attached, so this restore raises no
		// silent-mode dialog and writes nothing back.
		textMessageCB.setChecked(SharedPrefrence.getMessagePreference());
		missedPhoneCallsCB.setChecked(SharedPrefrence.getMissedCallPreference());
		textMessageCB.setOnCheckedChangeListener(this);
		missedPhoneCallsCB.setOnCheckedChangeListener(this);
		autoShutOffCB.setOnCheckedChangeListener(this);
		activateButton.setOnClickListener(this);
		autoReplyMessage.addTextChangedListener(this);

		// Deactivate shows only while activation is stored and the shut-off is not past; otherwise
		// the stored reply message is cleared.
		if (SharedPrefrence.getIsSavedButtonClicked() && calendar.compareTo(autoShutOffTime) != 1) {
			activateButton.setText("Deactivate");
		} else {
			activateButton.setText("Activate");
			SharedPrefrence.saveResponseMessage("");
		}

		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_ok:
			// The button toggles on the stored activation flag, not on its label.
			final String message = autoReplyMessage.getText().toString();
			if (!SharedPrefrence.getIsSavedButtonClicked()) {
				if (message != null && !message.isEmpty()) {
					final Calendar calendar = Calendar.getInstance();
					Calendar autoShutOffTime = SharedPrefrence.getAutoShutOff();

					// Activation needs a shut-off that is not past. With no shut-off set, the
					// 00:00 marker is past, so the user is told to set a time instead.
					if (calendar.compareTo(autoShutOffTime) != 1) {
						SharedPrefrence.saveIsSaveButtonClicked(true);
						SharedPrefrence.saveResponseMessage(message);
						showLongToast("Auto Reply is running in background");
						activateButton.setText("Deactivate");
						// Schedules the broadcast at the stored shut-off time, which was just
						// checked as not past.
						registerBroadcastCheckIsSilent();

						// Finishing one second later leaves the toast on screen after the screen
						// closes. A screen the user left already has no activity.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						}, 1000);
					} else {
						showToast("Please set time to activate Auto Text Reply");
					}
				} else {
					showToast("Message box can't be empty");
				}

			} else {
				activateButton.setText("Activate");
				// Deactivation cancels the alarm, resets every stored option and unticks shut-off;
				// if the box was ticked, its listener runs the reset path a second time.
				unRegisterBroadcastCheckIsSilent();
				resetAutoShutOff();
				autoShutOffCB.setChecked(false);
				SharedPrefrence.saveIsSaveButtonClicked(false);
			}

			break;

		default:
			break;
		}

	}

	private void showLongToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();

	}

	/**
	 * This Callback will call from our time picker fragment
	 * 
	 */
	@Override
	public void onTimePickListener(int hour, int minute) {

		final Calendar calendar = Calendar.getInstance();
		// A pick earlier than now counts as that time tomorrow. For example, at 14:30 a pick of
		// 13:40 lands here.
		if (calendar.get(Calendar.HOUR_OF_DAY) > hour
				|| (calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar.get(Calendar.MINUTE) > minute)) {

			calendar.add(Calendar.DATE, 1);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			// The label shows the day of month and the full English month name, e.g. "Auto ShutOff
			// at 5 March", rather than a clock time.
			autoShutOffCB.setText("Auto ShutOff at " + calendar.get(Calendar.DATE) + " "
					+ String.format(Locale.US, "%tB", calendar));
			SharedPrefrence.saveAutoShutOff(calendar.getTimeInMillis());
			// This branch writes both reply preferences directly. Ticking the boxes also fires
			// their listeners, which ask about silent mode if a box was unticked.
			SharedPrefrence.saveTextMessagePreference(true);
			SharedPrefrence.saveMissedCallPreference(true);
			textMessageCB.setChecked(true);
			missedPhoneCallsCB.setChecked(true);

		} else if (calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar.get(Calendar.MINUTE) == minute) {
			// An equal time warns on every pick: flag goes to 2 (toast), then back to 1.
			flag++;
			if (flag == 2) {
				Toast.makeText(getActivity(), "Current time can't be equal to set time", Toast.LENGTH_SHORT).show();
				autoShutOffCB.setChecked(false);
				flag = 1;

			}

		} else {

			// Picks later than now stay on today's date. In either branch, seconds and
			// milliseconds keep now's values.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			// The hour is printed in 12-hour form with an AM/PM suffix, e.g. 14:05 gives "02:05
			// PM".
			if (calendar.get(Calendar.AM_PM) == Calendar.AM) {

				autoShutOffCB.setText(String.format("Auto ShutOff at %02d:%02d AM", hour, minute));
			} else {
				// A noon pick keeps 12, giving for example "12:05 PM".
				autoShutOffCB.setText(String.format("Auto ShutOff at %02d:%02d PM", hour > 12 ? hour - 12 : hour, minute));
			}

			SharedPrefrence.saveAutoShutOff(calendar.getTimeInMillis());

			// Here the preferences are saved only through the box listeners, which fire only when
			// a box actually changes.
			textMessageCB.setChecked(true);
			missedPhoneCallsCB.setChecked(true);

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		// Ticking asks whether to silence text alerts; the answer comes back through alertResponse
		// with TEXT_ALERT.
		case R.id.cb_textMessage:

			SharedPrefrence.saveTextMessagePreference(isChecked);
			if (isChecked) {
				MyDialogs.alertForTextAndCall("Auto Text Reply!!",
						"Do You Want To activate silent Mode At Text Message ??\nFor more see settings page", "Yes",
						"No", getActivity(), this, TEXT_ALERT);

				// If either silent flag is already stored, the ringer is silenced at once, without
				// waiting for the dialog's answer.
				if (SharedPrefrence.getSilentPhoneRing() || SharedPrefrence.getSilentTextRing()) {

					AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
							Context.AUDIO_SERVICE);
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			} else {
				// Unticking clears the silent-text flag and lets the activity act on it.
				SharedPrefrence.saveSilentTextRing(false);
				((MainActivity) getActivity()).performUserAction(IAction.SILENT_TEXT_RING);
			}

			break;
		case R.id.cb_missedCalls:
			SharedPrefrence.saveMissedCallPreference(isChecked);

			// Same flow as the text box, using CALL_ALERT and the silent-phone flag.
			if (isChecked) {
				MyDialogs.alertForTextAndCall("Auto Text Reply!!",
						"Do You Want To activate silent Mode At Missed call ??" + " \nFor more see settings page",
						"Yes", "No", getActivity(), this, CALL_ALERT);

				if (SharedPrefrence.getSilentPhoneRing() || SharedPrefrence.getSilentTextRing()) {

					AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
							Context.AUDIO_SERVICE);
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			} else {
				SharedPrefrence.saveSilentPhoneRing(false);
				((MainActivity) getActivity()).performUserAction(IAction.SILENT_PHONE_RING);
			}
			break;
		case R.id.cb_autoShutOff:

			// The picker opens only when the stored time is the 00:00 reset marker. setAutoshutOff
			// ticks this box for a real stored time, and this check keeps that from reopening the
			// picker.
			if (autoShutOffCB.isChecked()) {
				Calendar calendar = SharedPrefrence.getAutoShutOff();
				
				if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
					DialogFragment newFragment = new TimePickerFragment(this);
					newFragment.show(getChildFragmentManager(), "timePicker");
				}
			} else {
				// Unticking clears every stored option. The two setChecked(false) calls fire their
				// listeners, which clear the silent flags and notify the activity again.
				resetAutoShutOff();
				missedPhoneCallsCB.setChecked(false);
				textMessageCB.setChecked(false);
				unRegisterBroadcastCheckIsSilent();
				
			}
			break;
		default:
			break;
		}

	}

	private void showToast(String Msg) {
		Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPause() {
		// This runs before super.onPause. BaseFragment.onPause then calls refreshData, which runs
		// silentCheckWithoutRestore.
		silentCheck();
		super.onPause();
	}

	@Override
	public void onResume() {
		// super.onResume runs populateView first, which syncs the shut-off box and ringer before
		// the boxes below are restored.
		super.onResume();
		// Listeners are attached by now, so a box that flips to ticked here shows the silent-mode
		// dialog.
		missedPhoneCallsCB.setChecked(SharedPrefrence.getMissedCallPreference());
		textMessageCB.setChecked(SharedPrefrence.getMessagePreference());
		SharedPrefrence.saveIsFirstTime(false);
		Calendar calendar = Calendar.getInstance();
		Calendar autoShutOffTime = SharedPrefrence.getAutoShutOff();

		// Same label rule as onCreateView, but the stored message is not cleared.
		if (SharedPrefrence.getIsSavedButtonClicked() && calendar.compareTo(autoShutOffTime) != 1) {
			activateButton.setText("Deactivate");
		} else {
			activateButton.setText("Activate");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Syncs the shut-off box first. A past shut-off resets everything and sets the ringer to
		// normal before silentCheck runs.
		setAutoshutOff();
		silentCheck();

	}

	@Override
	public void populateView() {
		// Called after each resume: syncs the shut-off box, then silences the ringer if a silent
		// flag is on and the shut-off is not past.
		setAutoshutOff();
		silentCheckWithoutRestore();
	}

	@Override
	public void refreshData() {
		// Called after each pause; unlike silentCheck, it never restores the normal ringer.
		silentCheckWithoutRestore();

	}

	/**
	 * The type matches the last argument given to alertForTextAndCall: TEXT_ALERT or CALL_ALERT.
	 */
	@Override
	public void alertResponse(boolean isSet, int type) {
		// isSet is the dialog's answer. It is saved to the flag for that alert type, and the
		// activity is told to act on it.
		if (type == TEXT_ALERT) {
			SharedPrefrence.saveSilentTextRing(isSet);
			((MainActivity) getActivity()).performUserAction(IAction.SILENT_TEXT_RING);
		} else if (type == CALL_ALERT) {
			SharedPrefrence.saveSilentPhoneRing(isSet);
			((MainActivity) getActivity()).performUserAction(IAction.SILENT_PHONE_RING);
		}

	}

	/**
	 * Syncs the box with the stored shut-off. While it is not past, the box is checked and
	 * labelled, e.g. 21:15 gives "Auto ShutOff at 09:15 PM". Once past, everything is reset.
	 */
	private void setAutoshutOff() {
		Calendar calendar = Calendar.getInstance();
		Calendar autoShutOffTime = SharedPrefrence.getAutoShutOff();
		int hoursP = autoShutOffTime.get(Calendar.HOUR_OF_DAY);

		int minutesP = autoShutOffTime.get(Calendar.MINUTE);
		
		if (calendar.compareTo(autoShutOffTime) != 1) {
			autoShutOffCB.setChecked(true);
			if (autoShutOffTime.get(Calendar.AM_PM) == Calendar.AM) {
				autoShutOffCB.setText(String.format("Auto ShutOff at %02d:%02d AM", hoursP, minutesP));
			} else {
				autoShutOffCB.setText(String.format("Auto ShutOff at %02d:%02d PM", hoursP > 12 ? hoursP - 12 : hoursP, minutesP));
			}

		} else {
			resetAutoShutOff();
		}
	}

	/**
	 * The text watcher callbacks do nothing; the message is read only when the button is pressed.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Acts only when a silent flag is stored: it silences the ringer until the shut-off passes,
	 * then sets it back to normal.
	 */
	private void silentCheck() {
		if (SharedPrefrence.getSilentPhoneRing() || SharedPrefrence.getSilentTextRing()) {
			final Calendar calendar = Calendar.getInstance();
			Calendar autoShutOffTime = SharedPrefrence.getAutoShutOff();
			AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
					Context.AUDIO_SERVICE);

			if (calendar.compareTo(autoShutOffTime) != 1) {
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else {
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}
	}

	/**
	 * Like silentCheck, but it only silences; once the shut-off is past it leaves the ringer as it
	 * is.
	 */
	private void silentCheckWithoutRestore() {
		if (SharedPrefrence.getSilentPhoneRing() || SharedPrefrence.getSilentTextRing()) {
			final Calendar calendar = Calendar.getInstance();
			Calendar autoShutOffTime = SharedPrefrence.getAutoShutOff();
			AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
					Context.AUDIO_SERVICE);

			if (calendar.compareTo(autoShutOffTime) != 1) {
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		}
	}

	private void registerBroadcastCheckIsSilent() {
		Intent intent = new Intent(getActivity(), MySilentBroadcastRecivers.class);
		// The request code and intent match those in unRegisterBroadcastCheckIsSilent, so cancel
		// finds this same PendingIntent. Setting it again replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Global.getMyApplicationContext(), 234324243, intent, 0);
		AlarmManager alarmManager = (AlarmManager) Global.getMyApplicationContext().getSystemService(
				Context.ALARM_SERVICE);
		// RTC does not wake the device; the broadcast is delivered at or after the shut-off time,
		// once the device is awake.
		alarmManager.set(AlarmManager.RTC, SharedPrefrence.getAutoShutOff().getTimeInMillis(), pendingIntent);

	}

	private void unRegisterBroadcastCheckIsSilent() {
		Intent intent = new Intent(getActivity(), MySilentBroadcastRecivers.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(Global.getMyApplicationContext(), 234324243, intent, 0);
		AlarmManager alarmManager = (AlarmManager) Global.getMyApplicationContext().getSystemService(
				Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}

	private void resetAutoShutOff() {

		// The reset marker is today at 00:00, keeping now's seconds. The auto shut-off listener
		// treats that hour and minute as not set.
		Calendar resetTime = Calendar.getInstance();
		resetTime.set(Calendar.HOUR_OF_DAY,0);
		resetTime.set(Calendar.MINUTE,0);
		autoShutOffCB.setText("Auto ShutOff (--Not Set--)");
		SharedPrefrence.saveAutoShutOff(resetTime.getTimeInMillis());
		SharedPrefrence.saveMissedCallPreference(false);
		SharedPrefrence.saveTextMessagePreference(false);
		SharedPrefrence.saveSilentTextRing(false);
		SharedPrefrence.saveSilentPhoneRing(false);
		// Clears activation and relabels the button only when activation was stored.
		if (SharedPrefrence.getIsSavedButtonClicked()) {
			SharedPrefrence.saveIsSaveButtonClicked(false);
			activateButton.setText("Activate");

		}
		
		AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		// The ringer goes back to normal even if no silent flag was set.
		audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		SharedPrefrence.saveNumbers(null);
	}

}
