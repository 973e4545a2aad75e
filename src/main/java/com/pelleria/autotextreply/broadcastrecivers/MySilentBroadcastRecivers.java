package com.pelleria.autotextreply.broadcastrecivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Toast;

import com.pelleria.autotextreply.model.SaveNumbersModel;
import com.pelleria.autotextreply.util.Global;
import com.pelleria.autotextreply.util.SharedPrefrence;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *this is the broad cast reciver which shows you the toast so it is just logic or background work which
 *runs after some specific time.
 *When alarm manager setting time is up then the broad cast reciver comes into action and set the phone to normal ring mode.
 */
public class MySilentBroadcastRecivers extends BroadcastReceiver  {

	private ArrayList<SaveNumbersModel> list;

	@Override
	public void onReceive(Context context, Intent intent) {
		// when time is up this fuction will return 
		Toast.makeText(Global.getMyApplicationContext(), "AutoText Time Over",
				Toast.LENGTH_SHORT).show();
		
		// Clearing the saved-button flag stops MyCallListner from tracking calls. Clearing the
		// silence flags and delays returns replies to their defaults.
		AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		//on autoreply off reset all settings to default and return the phone to normal ring mode
		SharedPrefrence.saveSilentPhoneRing(false);
		SharedPrefrence.saveSilentTextRing(false);
		SharedPrefrence.saveTimeDelayBeforeReply(0);
		SharedPrefrence.saveTimeBetweenEachReply(0);
		SharedPrefrence.saveIsSaveButtonClicked(false);
		// This sets the shut-off to hour 0, minute 0 of today, which is already past. After that,
		// the shut-off checks in MyCallListner fail.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		SharedPrefrence.saveAutoShutOff(calendar.getTimeInMillis());
		// back to normal ring mode
			audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
			
	}

}
