/*
 * Callback that hands back a picked time as hour and minute.
 */
package com.pelleria.autotextreply.interfaces;

public interface TimePickerInterface {
	void onTimePickListener(int hr, int min);
}
