/*
 * Receives the sent-status broadcast for replies that MyTextListener sends directly and shows the
 * result in a short toast. getResultCode holds the code that SmsManager set for the sent
 * PendingIntent, and each known code is mapped to its own text.
 */
package com.pelleria.autotextreply.broadcastrecivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SendBroadcastReceiver extends BroadcastReceiver {

	 private final String DEBUG_TAG = this.getClass().getSimpleName();

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Any result code that no case matches keeps this default text.
	        String s = "Unknown Error";

	        // Every branch, the default included, shows exactly one toast, so each send result
	        // produces one message on screen.
	        switch (getResultCode()) {
	            case Activity.RESULT_OK:
	                s = "Message sent";
	                // notify the user with the message
	                Toast.makeText(context,
	                        s,
	                        Toast.LENGTH_SHORT).show();
	                break;
	            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	                s = "Generic failure";
	                // notify user
	                Toast.makeText(context,
	                        s,
	                        Toast.LENGTH_SHORT).show();
	                break;
	                case SmsManager.RESULT_ERROR_NO_SERVICE:
	                s = "No service";
	                // notify user
	                Toast.makeText(context,
	                        s,
	                        Toast.LENGTH_SHORT).show();
	                break;
	            case SmsManager.RESULT_ERROR_NULL_PDU:
	                s = "Null PDU";
	                // notify user
	                Toast.makeText(context,
	                        s,
	                        Toast.LENGTH_SHORT).show();
	                break;
	            case SmsManager.RESULT_ERROR_RADIO_OFF:
	                s = "Radio off";
	                // notify user
	                Toast.makeText(context,
	                        s,
	                        Toast.LENGTH_SHORT).show();
	                break;
	            default:
	                // any other result code, e.g. a limit exceeded
	                Toast.makeText(context,
	                        s,
	                        Toast.LENGTH_SHORT).show();
	                break;
	        }

	    }
			}
