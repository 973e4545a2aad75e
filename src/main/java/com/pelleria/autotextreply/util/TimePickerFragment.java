/*
 * Shows a TimePickerDialog preset to the current hour and minute, in the device's 12- or 24-hour
 * style, and forwards the chosen time to the TimePickerInterface passed at construction.
 */
package com.pelleria.autotextreply.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.pelleria.autotextreply.interfaces.TimePickerInterface;

import java.util.Calendar;

/**
 * Time picker dialog that opens at the current time and hands the picked time to its listener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	private TimePickerInterface timePickerInterface;

	public TimePickerFragment(TimePickerInterface timePickerInterface) {
		this.timePickerInterface = timePickerInterface;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar calendar = Calendar.getInstance();
		// The fragment is its own OnTimeSetListener, so a confirmed pick arrives in onTimeSet
		// below.
		return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// hourOfDay is always 0–23, whichever display style the dialog used, so 1:40 PM arrives as
		// 13 and 40.
		timePickerInterface.onTimePickListener(hourOfDay, minute);
	}
}
