/*
 * Callback that reports a yes/no answer to an alert, tagged with one of three alert type codes.
 */
package com.pelleria.autotextreply.interfaces;

public interface TextCallAlertListener {
	int TEXT_ALERT = 1;
	int CALL_ALERT = 2;
	int AUTO_SHUT_OFF = 3;
	void alertResponse(boolean value, int alertType);
}
