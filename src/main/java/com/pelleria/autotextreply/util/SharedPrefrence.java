/*
 * Static accessors that keep the app's settings in one private SharedPreferences file, with each
 * call fetching the file through Global's application context. Flags, times and the reply text are
 * stored as primitives. The reply-message list and the saved numbers are serialized to JSON with
 * Gson and parsed back on read. Every save uses commit, and every getter supplies a default when
 * its key is absent.
 */
package com.pelleria.autotextreply.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.pelleria.autotextreply.model.NumberListModel;
import com.pelleria.autotextreply.model.ResponceMessageListModel;
import com.pelleria.autotextreply.model.SaveNumbersModel;

import java.util.ArrayList;
import java.util.Calendar;

public class SharedPrefrence {

	/**
	 * Name of the single preferences file that all methods here read and write.
	 */
	public static final String PREF_USER_INFO = "PELLERIA_HELP_ME";

	/**
	 * Each save/get pair must use the same key here; renaming a key orphans the value already
	 * stored under the old one.
	 */
	public interface PREF_KEYS {

		String IS_FIRST_TIME = "IS_FIRST_TIME";
		String MISSED_PHONE_CALLS_PREFF = "MISSED_PHONE_CALLS_PREFF";
		String TEXT_MESSAGE_PREF = "TEXT_MESSAGE_PREF";
		String AUTO_SHUT_OFF = "AUTO_SHUT_OFF";
		String RESPONCE_MESSAGE = "RESPONCE_MESSAGE";
		String SILENT_PHONE_RING = "SILENT_PHONE_RING";
		String SILENT_TEXT_RING = "SILENT_TEXT_RING";
		/**
		 * These two keys are used by the between-each-reply pair and the delay-before-reply pair
		 * respectively, not by pairs named after SMS or calls.
		 */
		String TIME_DELAY_SMS_REPLY = "TIME_DELAY_SMS_REPLY";
		String TIME_DELAY_CALL_REPLY = "TIME_DELAY_CALL_REPLY";
		String SHOW_AUTO_REPLY_IN_RESPONCE = "SHOW_AUTO_REPLY_IN_RESPONCE";
		String RESPONCE_MESSAGES_LIST = "RESPONCE_MESSAGES_LIST";
		String NUMBERS = "NUMBERS";
		String FLAG_SAVEBUTTON = "FLAG_SAVEBUTTON";

		String DELAY_BEFORE_REPLY = "DELAY_BEFORE_REPLY";
		String DELAY_BETWEEN_REPLY = "DELAY_BETWEEN_REPLY";

	}

	public static void saveIsFirstTime(Boolean value) {
		final SharedPreferences info = Global.getMyApplicationContext().getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.IS_FIRST_TIME, value);
		// commit writes synchronously and returns a success flag, which this and every other save
		// here ignores.
		editor.commit();
	}

	public static boolean getIsFirstTime() {
		final SharedPreferences info = Global.getMyApplicationContext().getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reads as first time until saveIsFirstTime(false) is
		// stored.
		return info.getBoolean(PREF_KEYS.IS_FIRST_TIME, true);
	}

	public static void saveMissedCallPreference(Boolean value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.MISSED_PHONE_CALLS_PREFF, value);
		editor.commit();
	}

	public static boolean getMissedCallPreference() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Missed-call replies default to on, as do text-message replies below.
		return info.getBoolean(PREF_KEYS.MISSED_PHONE_CALLS_PREFF, true);
	}

	public static void saveTextMessagePreference(Boolean value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.TEXT_MESSAGE_PREF, value);
		editor.commit();
	}

	public static boolean getMessagePreference() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		return info.getBoolean(PREF_KEYS.TEXT_MESSAGE_PREF, true);
	}

	/**
	 * Takes epoch milliseconds, the form that getAutoShutOff converts back into a Calendar.
	 */
	public static void saveAutoShutOff(long value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putLong(PREF_KEYS.AUTO_SHUT_OFF, value);
		editor.commit();
	}

	public static Calendar getAutoShutOff() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// With nothing saved the default 0 makes the returned Calendar sit at the epoch itself,
		// not at the current time.
		long data= info.getLong(PREF_KEYS.AUTO_SHUT_OFF, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data);
		return calendar;
	}

	public static void saveResponseMessage(String value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putString(PREF_KEYS.RESPONCE_MESSAGE, value);
		editor.commit();
	}

	public static String getResponseMessage() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Returns an empty string when no reply text has been saved.
		return info.getString(PREF_KEYS.RESPONCE_MESSAGE, "");
	}

	public static void saveSilentPhoneRing(Boolean value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.SILENT_PHONE_RING, value);
		editor.commit();
	}

	public static boolean getSilentPhoneRing() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Both silent-ring flags default to off.
		return info.getBoolean(PREF_KEYS.SILENT_PHONE_RING, false);
	}

	public static void saveSilentTextRing(Boolean value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.SILENT_TEXT_RING, value);
		editor.commit();
	}

	public static boolean getSilentTextRing() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		return info.getBoolean(PREF_KEYS.SILENT_TEXT_RING, false);
	}

	public static void saveTimeBetweenEachReply(int value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		// Stored under TIME_DELAY_SMS_REPLY; SaveNumbersModel.isExpiredNumber treats the value as
		// minutes.
		editor.putInt(PREF_KEYS.TIME_DELAY_SMS_REPLY, value);
		editor.commit();
	}

	public static int getTimeBetweenEachReply() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// A default of 0 means a saved number's window expires immediately after its arrival
		// stamp.
		return info.getInt(PREF_KEYS.TIME_DELAY_SMS_REPLY, 0);
	}

	public static void saveTimeDelayBeforeReply(int value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		// Stored under TIME_DELAY_CALL_REPLY; 0 when unset.
		editor.putInt(PREF_KEYS.TIME_DELAY_CALL_REPLY, value);
		editor.commit();
	}

	public static int getTimeDelayBeforeReply() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		return info.getInt(PREF_KEYS.TIME_DELAY_CALL_REPLY, 0);
	}

	public static void saveShowAutoReplyText(Boolean value) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.SHOW_AUTO_REPLY_IN_RESPONCE, value);
		editor.commit();
	}

	public static boolean getShowAutoReplyText() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Defaults to false when never saved.
		return info.getBoolean(PREF_KEYS.SHOW_AUTO_REPLY_IN_RESPONCE, false);
	}

	public static void saveResponseList(ResponceMessageListModel pList) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO,Context.MODE_PRIVATE);
		Editor editor = info.edit();
		Gson gson = new Gson();
		// Serializes the whole model, so the JSON is an object with an autoCompleteList field
		// rather than a bare array.
		String json = gson.toJson(pList, ResponceMessageListModel.class);
		editor.putString(PREF_KEYS.RESPONCE_MESSAGES_LIST, json);
		editor.commit();
	}

	public static ArrayList<String> getResponseList() {
		ArrayList<String> list = null;
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO,Context.MODE_PRIVATE);
		// NO_ITEM marks an absent key; the check below compares ignoring case, so its spelling
		// No_ITEM still matches.
		String json = info.getString(PREF_KEYS.RESPONCE_MESSAGES_LIST, "NO_ITEM");
		ResponceMessageListModel listModel = new ResponceMessageListModel();
		if (!json.equalsIgnoreCase("No_ITEM")) {

			Gson gson = new Gson();
			listModel = gson.fromJson(json, ResponceMessageListModel.class);
			// The list comes from the parsed model, so it is null if the saved model had no list.
			list = listModel.getAutoCompleteList();
		} else if (json.equalsIgnoreCase("No_ITEM")) {
		}
		// Returns null when nothing was ever saved, so callers must check before iterating.
		return list;
	}

	public static void saveNumbers(NumberListModel pList) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		Gson gson = new Gson();
		// Written as the wrapper object; getNumbers parses the same shape back.
		String json = gson.toJson(pList, NumberListModel.class);
		editor.putString(PREF_KEYS.NUMBERS, json);
		editor.commit();
	}

	public static ArrayList<SaveNumbersModel> getNumbers() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		String json = info.getString(PREF_KEYS.NUMBERS, "NO_ITEM");
		NumberListModel numberListModel = new NumberListModel();
		// Skips parsing for the absent-key sentinel and for the text null, which Gson writes when
		// saveNumbers receives a null model. Both cases fall to the empty list below.
		if (!json.equalsIgnoreCase("null") && !json.equalsIgnoreCase("No_ITEM")) {

			Gson gson = new Gson();
			numberListModel = gson.fromJson(json, NumberListModel.class);
		} else {
			numberListModel.setNumbersList(new ArrayList<SaveNumbersModel>());
		}
		// The getter replaces a null field with an empty list, so a successful parse never returns
		// null.
		return numberListModel.getNumbersList();
	}

	public static void saveIsSaveButtonClicked(boolean clicked) {
		final SharedPreferences info = Global.getMyApplicationContext().getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putBoolean(PREF_KEYS.FLAG_SAVEBUTTON, clicked);
		editor.commit();
	}

	public static boolean getIsSavedButtonClicked() {
		final SharedPreferences info = Global.getMyApplicationContext().getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Defaults to false until saveIsSaveButtonClicked(true) is stored.
		return info.getBoolean(PREF_KEYS.FLAG_SAVEBUTTON, false);
	}

	/**
	 * Stores the index under DELAY_BEFORE_REPLY, a key separate from the delay value kept by
	 * saveTimeDelayBeforeReply, so the two must be saved together to stay in step.
	 */
	public static void saveTimeDelayBeforeReplyIndex(int delayBeforeReplyIndex) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt(PREF_KEYS.DELAY_BEFORE_REPLY, delayBeforeReplyIndex);
		editor.commit();
	}

	public static int getTimeDelayBeforeReplyIndex() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Unset means index 0.
		return info.getInt(PREF_KEYS.DELAY_BEFORE_REPLY, 0);

	}

	/**
	 * Same pattern as the before-reply index, under DELAY_BETWEEN_REPLY and independent of
	 * TIME_DELAY_SMS_REPLY.
	 */
	public static void saveTimeDelayBetweenReplyIndex(int delayBetweenReplyIndex) {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		Editor editor = info.edit();
		editor.putInt(PREF_KEYS.DELAY_BETWEEN_REPLY, delayBetweenReplyIndex);
		editor.commit();
	}

	public static int getTimeDelayBetweenReplyIndex() {
		final SharedPreferences info = Global.getMyApplicationContext()
				.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
		// Unset means index 0.
		return info.getInt(PREF_KEYS.DELAY_BETWEEN_REPLY, 0);
	}

}
