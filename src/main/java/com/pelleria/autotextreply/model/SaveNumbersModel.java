/*
 * Entry for one phone number and the time it arrived, kept in NumberListModel lists. It decides
 * whether the number's wait window has passed, using the minutes from
 * SharedPrefrence.getTimeBetweenEachReply. It also tests case-insensitive membership in a list.
 */
package com.pelleria.autotextreply.model;

import com.pelleria.autotextreply.util.SharedPrefrence;

import java.util.ArrayList;
import java.util.Calendar;

public class SaveNumbersModel implements Comparable<NumberListModel>{

	private String contactNo;
	/**
	 * Epoch milliseconds, compared against Calendar.getTimeInMillis in isExpiredNumber.
	 */
	long arrivedTimeStamp;

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public long getArrivedTimeStamp() {
		return arrivedTimeStamp;
	}

	public void setArrivedTimeStamp(long arrivedTimeStamp) {
		this.arrivedTimeStamp = arrivedTimeStamp;
	}

	@Override
	public int compareTo(NumberListModel another) {

		return 0;
	}

	public boolean isExpiredNumber() {
		boolean result = false;

		Calendar calendar = Calendar.getInstance();
		// Minutes become milliseconds: a saved 5 gives 300000, so an entry stamped at T expires
		// once the clock passes T + 300000, and with the default 0 it expires as soon as the clock
		// moves past T. The product is computed in int before widening, so values above 35791
		// minutes overflow.
		long wasTime = (arrivedTimeStamp + (SharedPrefrence.getTimeBetweenEachReply()*60*1000));

		// Strictly greater, so at exactly the boundary instant the entry still counts as not
		// expired.
		if(calendar.getTimeInMillis()>wasTime){
			result = true;
		}
		return result;
	}


	/**
	 * Exact match ignoring case, unlike the substring test in NumberListModel.isExistInList; a
	 * null list or a null number on this entry throws.
	 */
	public boolean iscontainedBy(ArrayList<SaveNumbersModel> list) {

		for (SaveNumbersModel saveNumberModel : list) {



			if (this.contactNo.equalsIgnoreCase(saveNumberModel.contactNo)) {

				return true;
			}

		}


		return false;
	}

}
