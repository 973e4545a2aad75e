/*
 * Serializable wrapper around a list of saved number entries, which SharedPrefrence converts to
 * and from JSON with Gson under a single key. The getter never returns null, and a lookup tells
 * whether a number is already recorded.
 */
package com.pelleria.autotextreply.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class NumberListModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<SaveNumbersModel> numbersList;
	public NumberListModel(ArrayList<SaveNumbersModel> numbers) {
		numbersList = numbers;
	}

	public NumberListModel() {
		numbersList = new ArrayList<SaveNumbersModel>();
	}

	/**
	 * Creates an empty list on demand when the field is null, for example after
	 * setNumbersList(null) or the one-argument constructor given null.
	 */
	public ArrayList<SaveNumbersModel> getNumbersList() {

		if (numbersList == null)
			numbersList = new ArrayList<SaveNumbersModel>();

		return numbersList;
	}

	public void setNumbersList(ArrayList<SaveNumbersModel> numbers) {
		numbersList = numbers;
	}

	/**
	 * Matches by substring: true when any stored number contains the given number, so a stored
	 * "+15551234" matches a query of "5551234". A null or empty list gives false. On a non-empty
	 * list, a null number on either side throws.
	 */
	public boolean isExistInList(SaveNumbersModel contactModel) {
		boolean result = false;
		if (numbersList != null) {
			if (numbersList.size() != 0) {
				Iterator<SaveNumbersModel> iterator = numbersList.iterator();
				while (iterator.hasNext()) {
					SaveNumbersModel contact = iterator.next();
					if (contact.getContactNo().contains(contactModel.getContactNo())) {
						result = true;
						break;
					}
				}

			}
		}
		return result;
	}




}
