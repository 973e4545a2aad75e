package com.pelleria.autotextreply.broadcastrecivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.pelleria.autotextreply.util.Global;

/**
 *this is the broad cast reciver which shows you the toast so it is just logic or background work which
 *runs after some specific time.
 *When alarm manager setting time is up then the broad cast reciver comes into action and send the auto reply sms.
 */
public class MyCallBroadcastReceiver extends BroadcastReceiver{

	/**
	 * This fires from the alarm set in MyCallListner.sendSMSWithDelay. It reads the "number" and
	 * "message" extras put there, shows a toast and sends the text with no sent or delivery
	 * intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// when time is up this fuction will return 
		String phoneNo = intent.getStringExtra("number");
		String message = intent.getStringExtra("message");
		Toast.makeText(Global.getMyApplicationContext(),
				"Your message sended with delay To:\n" + phoneNo,
				Toast.LENGTH_SHORT).show();
		//after the toast the sms is sent
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNo, null, message, null, null);
	
	}

}
