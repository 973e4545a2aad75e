/*
 * JUnit rule that installs a fixed-offset default time zone before each test and restores the
 * previous default afterwards, including when the test fails.
 */
package com.pelleria.autotextreply;

import org.junit.rules.ExternalResource;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Sets the default time zone so that the local time is 12:00:00 when a test starts, so that the
 * app's times of day (picked shut-offs, today's 00:00) are known to the test.
 */
public class Noon extends ExternalResource {

	/**
	 * One hour in milliseconds; it is a long so the products below do not overflow int.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	private TimeZone saved;

	@Override
	protected void before() {
		saved = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// The offset is noon minus the current UTC time of day. For example, 09:30 UTC gives +2.5
		// h and 15:00 UTC gives −3 h. Since now % 24 h lies in [0, 24 h), the offset stays within
		// ±12 h, which fits the int cast.
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % (24 * HOUR)), "Noon"));
	}

	@Override
	protected void after() {
		TimeZone.setDefault(saved);
	}
}
