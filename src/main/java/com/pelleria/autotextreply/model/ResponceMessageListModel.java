/*
 * Bean holding a list of strings, which SharedPrefrence stores as Gson JSON and reads back through
 * the getter.
 */
package com.pelleria.autotextreply.model;

import java.util.ArrayList;

public class ResponceMessageListModel {
	ArrayList<String> autoCompleteList;

	public ArrayList<String> getAutoCompleteList() {
		return autoCompleteList;
	}

	public void setAutoCompleteList(ArrayList<String> autoCompleteList) {
		this.autoCompleteList = autoCompleteList;
	}
}
